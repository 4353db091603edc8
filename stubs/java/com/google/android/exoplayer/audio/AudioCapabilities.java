/*
 * A plain stand-in for the ExoPlayer 1.x library's named members; playback runs on the platform
 * MediaPlayer in DemoPlayer.
 */
package com.google.android.exoplayer.audio;

public class AudioCapabilities {
}
