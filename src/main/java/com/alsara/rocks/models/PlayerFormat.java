/*
 * Groups batting, bowling and allrounder rank lists. There are no setters or initializers, so each
 * list is null until set.
 */
package com.alsara.rocks.models;

/**
 * Model class to store batsman, bowler, allrounder in format
 */

public class PlayerFormat {
    private PlayerCurrentRanksList batting;
    private PlayerCurrentRanksList bowling;
    private PlayerCurrentRanksList allrounder;

    public PlayerCurrentRanksList getBatting() {
        return batting;
    }

    public PlayerCurrentRanksList getBowling() {
        return bowling;
    }

    public PlayerCurrentRanksList getAllrounder() {
        return allrounder;
    }
}
