package com.alsara.rocks.models;

/**
 * Model class to hold the details of one photo gallery
 */
public class EventDetails {
    /**
     * Base address that the gallery's image urls are relative to.
     */
    private String base;

    public String getBase() {
        return base;
    }
}
