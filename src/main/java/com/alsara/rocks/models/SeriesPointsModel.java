package com.alsara.rocks.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class to hold the series that have a points table
 */
public class SeriesPointsModel {
    private List<PointsTableBean> pointsTable = new ArrayList<>();

    public List<PointsTableBean> getPointsTable() {
        return pointsTable;
    }

    public static class PointsTableBean {
        private String seriesName;
        /**
         * Address of the series' own points table.
         */
        private String url;

        public String getSeriesName() {
            return seriesName;
        }

        public String getUrl() {
            return url;
        }
    }
}
