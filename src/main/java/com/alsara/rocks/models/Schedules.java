/*
 * Holds a series' schedule as a list of ScheduleBean. Each bean describes one match: its two teams
 * by id and name, ground, city, description, status and start time. The list starts empty, so it
 * is never null when the key is absent.
 */
package com.alsara.rocks.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class to hold the match schedule of a series
 */
public class Schedules {
    /**
     * The list order is kept as it arrives; nothing here sorts it by start time.
     */
    private List<ScheduleBean> schedule = new ArrayList<>();

    public List<ScheduleBean> getSchedule() {
        return schedule;
    }

    public static class ScheduleBean {
        private String matchDesc;
        private String ground;
        private String city;
        private String team1Id;
        private String team2Id;
        private String team1Name;
        private String team2Name;
        /**
         * Empty when the match has no status yet.
         */
        private String status = "";
        /**
         * Start time in epoch milliseconds.
         */
        private long startDate;

        public String getMatchDesc() {
            return matchDesc;
        }

        public String getGround() {
            return ground;
        }

        public String getCity() {
            return city;
        }

        public String getTeam1Id() {
            return team1Id;
        }

        public String getTeam2Id() {
            return team2Id;
        }

        public String getTeam1Name() {
            return team1Name;
        }

        public String getTeam2Name() {
            return team2Name;
        }

        public String getStatus() {
            return status;
        }

        public long getStartDate() {
            return startDate;
        }
    }
}
