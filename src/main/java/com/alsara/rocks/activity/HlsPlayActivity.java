/*
 * Sets up a VideoView with a MediaController anchored to it. It then registers a prepared listener
 * that starts playback and an error listener that reports through AlertMessage. Only after that
 * does it hand the intent's url to the view, so both listeners are in place before loading begins.
 */
package com.alsara.rocks.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alsara.rocks.R;
import com.alsara.rocks.utils.AlertMessage;

/**
 * Plays the "url" extra with the platform VideoView, starting as soon as it is prepared.
 */
public class HlsPlayActivity extends AppCompatActivity {
    private Context context;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hls_play);
        context = this;

        videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(context);
        // Anchoring places the play, pause and seek controls over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AlertMessage.showMessage_closeActivity(context, HlsPlayActivity.this, "ERROR", "Video not available, try again later");
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and no completion callback follows.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
    }
}
