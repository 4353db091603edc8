/*
 * Holds one match entry's id, name, URL, dt, size and image as strings. There are only getters,
 * and every field is null until set from outside.
 */
package com.alsara.rocks.models;

/**
 * Model class to hold the match details
 */

public class MatchDetails {
    private String id;
    private String name;
    private String url;
    private String dt;
    private String wth;
    private String ht;
    private String img;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDt() {
        return dt;
    }

    public String getId() {
        return id;
    }

    public String getWth() {
        return wth;
    }

    public String getHt() {
        return ht;
    }

    public String getImg() {
        return img;
    }
}
