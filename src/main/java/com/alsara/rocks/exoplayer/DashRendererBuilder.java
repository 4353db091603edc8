package com.alsara.rocks.exoplayer;

import android.content.Context;
import android.net.Uri;

/**
 * Hands a DASH url to DemoPlayer; the platform player handles the format and its DRM itself, so
 * the callback is not used.
 */
public class DashRendererBuilder extends ExtractorRendererBuilder {

    public DashRendererBuilder(Context context, String userAgent, String url,
                               WidevineTestMediaDrmCallback drmCallback) {
        super(context, userAgent, Uri.parse(url));
    }
}
