package com.alsara.rocks.exoplayer;

import android.content.Context;
import android.net.Uri;

/**
 * Hands a SmoothStreaming url to DemoPlayer; the platform player handles the format and its DRM
 * itself, so the callback is not used.
 */
public class SmoothStreamingRendererBuilder implements DemoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String url;

    public SmoothStreamingRendererBuilder(Context context, String userAgent, String url,
                                          SmoothStreamingTestMediaDrmCallback drmCallback) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void buildRenderers(DemoPlayer player) {
        player.setStream(context, Uri.parse(url), userAgent);
    }
}
