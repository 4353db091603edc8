package com.alsara.rocks.exoplayer;

import android.content.Context;
import android.net.Uri;

/**
 * Hands a SmoothStreaming url to DemoPlayer; the platform player handles the format and its DRM
 * itself, so the callback is not used.
 */
public class SmoothStreamingRendererBuilder extends ExtractorRendererBuilder {

    public SmoothStreamingRendererBuilder(Context context, String userAgent, String url,
                                          SmoothStreamingTestMediaDrmCallback drmCallback) {
        super(context, userAgent, Uri.parse(url));
    }
}
