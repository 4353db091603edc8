/*
 * Holds one team's players as SquadsBean entries of id and name, read only through getters; the
 * squads field starts as an empty list, not null.
 */
package com.alsara.rocks.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class to hold the players of one team
 */
public class TeamSquad {
    private List<SquadsBean> squads = new ArrayList<>();

    public List<SquadsBean> getSquads() {
        return squads;
    }

    public static class SquadsBean {
        private String player_id;
        private String player_name;

        public String getPlayer_id() {
            return player_id;
        }

        public String getPlayer_name() {
            return player_name;
        }
    }
}
