package com.alsara.rocks.dataapi;

import java.util.ArrayList;
import java.util.List;

public class StreamingApi {
    /**
     * The user's ip address as the server sees it; null when the JSON has no ip key.
     */
    private String ip;
    private List<Streaming> content = new ArrayList<>();

    public String getIp() {
        return ip;
    }

    public List<Streaming> getContent() {
        return content;
    }

    /**
     * One stream. type is "exclusive", "others" or "default"; content is "m3u8" or "youtube".
     */
    public static class Streaming {
        private String type;
        private String content;
        private String url;
        private String title;
        private String description;
        private String image;

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }
    }
}
