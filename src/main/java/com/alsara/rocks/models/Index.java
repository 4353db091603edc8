package com.alsara.rocks.models;

/**
 * Model class to hold the rank information
 */

public class Index {
    /**
     * A count missing from the JSON stays 0; the string fields stay null.
     */
    private int count;
    private String match;
    private String img;

    public int getCount() {
        return count;
    }

    public String getMatch() {
        return match;
    }

    public String getImg() {
        return img;
    }
}
