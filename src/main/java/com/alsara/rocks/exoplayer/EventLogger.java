/*
 * One object implements all three DemoPlayer listener interfaces, so it can be registered for
 * every callback and write each one to logcat under a single tag. startSession sets the zero point
 * for the printed seconds. Before it is called, sessionStartTimeMs is 0, so times count from boot,
 * since elapsedRealtime counts from boot.
 */
package com.alsara.rocks.exoplayer;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs what DemoPlayer reports, each line stamped with the seconds since startSession().
 */
public class EventLogger implements DemoPlayer.Listener, DemoPlayer.InfoListener,
        DemoPlayer.InternalErrorListener {

    private static final String TAG = "EventLogger";

    private long sessionStartTimeMs;

    public void startSession() {
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0]");
    }

    public void endSession() {
        Log.d(TAG, "end [" + getSessionTime() + "]");
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
        Log.d(TAG, "state [" + getSessionTime() + ", " + playWhenReady + ", " + state + "]");
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "playerFailed [" + getSessionTime() + "]", e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        // This is the only event line printed without a session time.
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + "]");
    }

    @Override
    public void onInfo(int what, int extra) {
        Log.d(TAG, "info [" + getSessionTime() + ", " + what + ", " + extra + "]");
    }

    @Override
    public void onInternalError(int what, int extra) {
        Log.e(TAG, "internalError [" + getSessionTime() + ", " + what + ", " + extra + "]");
    }

    private String getSessionTime() {
        // 1234 ms since the session start gives 1.234f, which is formatted as "1.23".
        return String.format("%.2f", (SystemClock.elapsedRealtime() - sessionStartTimeMs) / 1000f);
    }
}
