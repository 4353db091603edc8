package com.alsara.rocks.exoplayer;

/**
 * Carries the content id of a Widevine-protected DASH stream.
 */
public class WidevineTestMediaDrmCallback {

    private final String contentId;

    public WidevineTestMediaDrmCallback(String contentId) {
        this.contentId = contentId;
    }
}
