/*
 * Read-only record of one player's current and highest rank and rating, with country, match type
 * and text fields for average, difference and trend. It has no setters or value-taking
 * constructor, so its private fields can only be filled by reflection, and other code only reads
 * it.
 */
package com.alsara.rocks.dataapi;

public class PlayerCurrentRanks {

    /**
     * Numeric fields are primitive int, so a value absent from the source stays 0 and cannot be
     * told from a real zero.
     */
    private int id;
    private String name;
    private String shortName;
    private String country;
    private int countryId;
    private int currentRank;
    private int currentRating;
    private String currentRankOn;
    private int highestRank;
    private int highestRating;
    private String highestRatingAgainst;
    private String highestRatingOn;
    private int matchTypeId;
    /**
     * These three are kept as text; callers parse them if they need numbers.
     */
    private String avg;
    private String difference;
    private String trend;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getCountry() {
        return country;
    }

    public int getCountryId() {
        return countryId;
    }

    public int getCurrentRank() {
        return currentRank;
    }

    public int getCurrentRating() {
        return currentRating;
    }

    public String getCurrentRankOn() {
        return currentRankOn;
    }

    public int getHighestRank() {
        return highestRank;
    }

    public int getHighestRating() {
        return highestRating;
    }

    public String getHighestRatingAgainst() {
        return highestRatingAgainst;
    }

    public String getHighestRatingOn() {
        return highestRatingOn;
    }

    public int getMatchTypeId() {
        return matchTypeId;
    }

    public String getAvg() {
        return avg;
    }

    public String getDifference() {
        return difference;
    }

    public String getTrend() {
        return trend;
    }
}
