package com.alsara.rocks.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class to hold the list of teams
 */
public class SquadModel {
    private List<SquadsBean> squads = new ArrayList<>();

    public List<SquadsBean> getSquads() {
        return squads;
    }

    public static class SquadsBean {
        private String teamId;
        private String teamName;
        /**
         * Sent as the id parameter of the team's squad request.
         */
        private String squadId;

        public String getTeamId() {
            return teamId;
        }

        public String getTeamName() {
            return teamName;
        }

        public String getSquadId() {
            return squadId;
        }
    }
}
