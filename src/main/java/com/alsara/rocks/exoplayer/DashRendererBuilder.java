package com.alsara.rocks.exoplayer;

import android.content.Context;
import android.net.Uri;

/**
 * Hands a DASH url to DemoPlayer; the platform player handles the format and its DRM itself, so
 * the callback is not used.
 */
public class DashRendererBuilder implements DemoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String url;

    public DashRendererBuilder(Context context, String userAgent, String url,
                               WidevineTestMediaDrmCallback drmCallback) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void buildRenderers(DemoPlayer player) {
        player.setStream(context, Uri.parse(url), userAgent);
    }
}
