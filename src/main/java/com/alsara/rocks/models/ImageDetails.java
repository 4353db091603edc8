/*
 * Holds one image's id, URLs at three sizes, size values and text, all as strings. There are no
 * setters and no initializers, so a field is null until something outside these methods sets it.
 */
package com.alsara.rocks.models;

/**
 * Model class to hold image details
 */

public class ImageDetails {
    private String id;
    private String url;
    private String urlLarge;
    private String urlXLarge;
    /**
     * Width and height are strings; callers must parse them before using them as numbers.
     */
    private String wth;
    private String ht;
    private String wthLarge;
    private String htLarge;
    private String cap;
    private String hline;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlLarge() {
        return urlLarge;
    }

    public String getUrlXLarge() {
        return urlXLarge;
    }

    public String getWth() {
        return wth;
    }

    public String getHt() {
        return ht;
    }

    public String getWthLarge() {
        return wthLarge;
    }

    public String getHtLarge() {
        return htLarge;
    }

    public String getCap() {
        return cap;
    }

    public String getHline() {
        return hline;
    }

}
