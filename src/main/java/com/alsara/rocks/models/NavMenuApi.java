package com.alsara.rocks.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class of the navigation menu sent by the server (or the bundled default menu).
 */
public class NavMenuApi {
    /**
     * "1" for success, "0" for failure.
     */
    private String status;
    private List<Menu> menu = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public List<Menu> getMenu() {
        return menu;
    }

    /**
     * One menu item. type names the screen it opens (live, news, gallery, streaming, quotes,
     * ranking, schedule, points, teams); url2 is set for teams only.
     */
    public static class Menu {
        private String title;
        private String type;
        private String url;
        private String url2;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getUrl2() {
            return url2;
        }
    }
}
