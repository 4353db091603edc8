package com.alsara.rocks.activity;

/**
 * Plays the HLS "url" extra exactly as ExoPlayerActivity does; the "ip" extra is not used.
 */
public class CustomExoPlayerActivity extends ExoPlayerActivity {
}
