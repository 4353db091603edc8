package com.alsara.rocks.models;

import com.alsara.rocks.dataapi.TeamCurrentRanks;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class to store data for teams
 */

public class TeamCurrentRanksList {
    /**
     * Defaults to an empty list.
     */
    private List<TeamCurrentRanks> teamCurrentRanks = new ArrayList<>();

    public List<TeamCurrentRanks> getTeamCurrentRanks() {
        return teamCurrentRanks;
    }
}
