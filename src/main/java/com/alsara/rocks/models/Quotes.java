/*
 * Holds a quote's comment, context and image strings. There are only getters, so each value is
 * null until set.
 */
package com.alsara.rocks.models;

/**
 * Model class to hold the quotes
 */

public class Quotes {
    private String comment;
    private String context;
    private String image;

    public String getComment() {
        return comment;
    }

    public String getContext() {
        return context;
    }

    public String getImage() {
        return image;
    }
}
