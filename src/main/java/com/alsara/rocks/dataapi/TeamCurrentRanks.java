/*
 * Read-only record of one team's ranking entry, reached only through getters; every field,
 * numeric-looking or not, is a String.
 */
package com.alsara.rocks.dataapi;

public class TeamCurrentRanks {

    /**
     * Rank, points and matches arrive as text, so sorting or comparing them needs parsing first;
     * sorted as strings, "10" would come before "9".
     */
    private String id;
    private String name;
    private String currentRating;
    private String currentPoints;
    private String currentRank;
    private String matches;
    private String matchTypeId;
    private String lastUpdatedOn;
    private String currentRankOn;

    public String getCurrentRank() {
        return currentRank;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getCurrentPoints() {
        return currentPoints;
    }

    public String getCurrentRating() {
        return currentRating;
    }

    public String getMatches() {
        return matches;
    }

    public String getMatchTypeId() {
        return matchTypeId;
    }

    public String getCurrentRankOn() {
        return currentRankOn;
    }

    public String getLastUpdatedOn() {
        return lastUpdatedOn;
    }
}
