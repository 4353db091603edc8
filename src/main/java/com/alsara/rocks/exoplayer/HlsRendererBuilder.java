package com.alsara.rocks.exoplayer;

import android.content.Context;
import android.net.Uri;

/**
 * Hands an HLS url to DemoPlayer. While bufferPause(false) holds loading, the stream of the
 * latest builder waits and is handed on when bufferPause(true) releases it.
 */
public class HlsRendererBuilder extends ExtractorRendererBuilder {

    private static boolean load = true;
    private static Runnable waiting;
    /**
     * Seconds since the epoch when the latest stream was handed on, 0 before the first.
     */
    private static long startTimeData;

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        super(context, userAgent, Uri.parse(url));
    }

    @Override
    public void buildRenderers(final DemoPlayer player) {
        waiting = new Runnable() {
            @Override
            public void run() {
                startTimeData = System.currentTimeMillis() / 1000;
                HlsRendererBuilder.super.buildRenderers(player);
            }
        };
        if (load) {
            handOn();
        }
    }

    /**
     * false holds loading; true allows it and hands on a stream that was held.
     */
    public static void bufferPause(boolean load) {
        HlsRendererBuilder.load = load;
        if (load && waiting != null) {
            handOn();
        }
    }

    public static long getStartTimeData() {
        return startTimeData != 0 ? startTimeData : System.currentTimeMillis() / 1000;
    }

    private static void handOn() {
        Runnable stream = waiting;
        waiting = null;
        stream.run();
    }
}
