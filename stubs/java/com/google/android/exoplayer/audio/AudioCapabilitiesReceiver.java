/*
 * A plain stand-in for the ExoPlayer 1.x library's named members; playback runs on the platform
 * MediaPlayer in DemoPlayer.
 */
package com.google.android.exoplayer.audio;

import android.content.Context;

/**
 * The platform player picks its audio output itself, so the capabilities never change and the
 * listener is never called.
 */
public class AudioCapabilitiesReceiver {

    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
    }

    public AudioCapabilities register() {
        return new AudioCapabilities();
    }

    public void unregister() {
    }
}
