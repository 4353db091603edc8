/*
 * Holds a news list and, per NewsBean, one article's image, title, date, view count and details,
 * all as strings. There are no setters, so the fields are set only by field-level deserialization.
 * news starts as an empty list, so it is never null when the key is absent.
 */
package com.alsara.rocks.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class to hold the news list
 */
public class MainNewsModel {
    private List<NewsBean> news = new ArrayList<>();

    public List<NewsBean> getNews() {
        return news;
    }

    public static class NewsBean {
        private String image;
        private String title;
        private String pub_date;
        private String total_view;
        private String details;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getPub_date() {
            return pub_date;
        }

        public String getTotal_view() {
            return total_view;
        }

        public String getDetails() {
            return details;
        }
    }
}
