/*
 * A plain stand-in for the ExoPlayer 1.x library's named members; playback runs on the platform
 * MediaPlayer in DemoPlayer.
 */
package com.google.android.exoplayer.drm;

public class UnsupportedDrmException extends Exception {

    public static final int REASON_UNSUPPORTED_SCHEME = 1;

    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }
}
