package com.alsara.rocks.models;

import com.alsara.rocks.dataapi.PlayerCurrentRanks;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class to store a list of player ranks
 */

public class PlayerCurrentRanksList {
    /**
     * Starts as an empty list, so callers get an empty list rather than null unless the JSON sets
     * the key to null.
     */
    List<PlayerCurrentRanks> playerCurrentRanks = new ArrayList<>();

    public List<PlayerCurrentRanks> getPlayerCurrentRanks() {
        return playerCurrentRanks;
    }
}
