/*
 * A plain stand-in for the ExoPlayer 1.x library's named members; playback runs on the platform
 * MediaPlayer in DemoPlayer.
 */
package com.google.android.exoplayer;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
}
