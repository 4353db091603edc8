/*
 * Groups team ranking lists by format, TEST, ODI and T20, each a TeamCurrentRanksList; only
 * getters exist, so the fields stay null unless set by reflection.
 */
package com.alsara.rocks.dataapi;

import com.alsara.rocks.models.TeamCurrentRanksList;

public class TeamRankingApi {
    private TeamCurrentRanksList TEST;
    private TeamCurrentRanksList ODI;
    private TeamCurrentRanksList T20;

    public TeamCurrentRanksList getTEST() {
        return TEST;
    }

    public TeamCurrentRanksList getODI() {
        return ODI;
    }

    public TeamCurrentRanksList getT20() {
        return T20;
    }
}
