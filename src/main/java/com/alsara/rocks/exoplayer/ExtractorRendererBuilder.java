/*
 * Stores the context, user agent and uri given to the constructor and passes them unchanged to
 * DemoPlayer.setStream on each buildRenderers call, so the stream is handed over at once.
 */
package com.alsara.rocks.exoplayer;

import android.content.Context;
import android.net.Uri;

/**
 * Hands a plain media uri to DemoPlayer.
 */
public class ExtractorRendererBuilder implements DemoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(DemoPlayer player) {
        player.setStream(context, uri, userAgent);
    }
}
