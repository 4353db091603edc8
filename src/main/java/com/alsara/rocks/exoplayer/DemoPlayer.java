/*
 * Wraps one platform MediaPlayer behind an ExoPlayer-style interface. The call order is:
 * construct, add listeners, set a surface, then call prepare(). The RendererBuilder then calls
 * setStream, which starts an asynchronous prepare, and onPrepared applies any pending seek and the
 * stored play flag. playWhenReady and seekPosition are held in fields, so calls made before
 * preparation take effect once it finishes. The MediaPlayerControl view reads those same fields.
 * Every state report passes through setState, which drops repeats.
 */
package com.alsara.rocks.exoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one stream on the platform MediaPlayer and reports it in ExoPlayer.STATE_* terms:
 * PREPARING on prepare(), BUFFERING while the MediaPlayer buffers, READY once prepared, ENDED on
 * completion and IDLE after an error. Listeners hear only changes of state or playWhenReady.
 */
public class DemoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnBufferingUpdateListener {

    /**
     * Finds the stream for prepare() and hands it to the player through setStream, at once or
     * later.
     */
    public interface RendererBuilder {
        /**
         * prepare() has already reported PREPARING by the time this runs, and the stream may be
         * handed over during the call or later.
         */
        void buildRenderers(DemoPlayer player);
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        /**
         * This player always passes 0 for rotation and 1 for the ratio, because MediaPlayer
         * reports only width and height.
         */
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                float pixelWidthHeightRatio);
    }

    /**
     * Hears the MediaPlayer's info codes.
     */
    public interface InfoListener {
        void onInfo(int what, int extra);
    }

    /**
     * Hears the MediaPlayer's error codes; the listeners then get the error as an Exception.
     */
    public interface InternalErrorListener {
        void onInternalError(int what, int extra);
    }

    private final RendererBuilder rendererBuilder;
    /**
     * Copy-on-write lets a callback add a listener while the list is being iterated, without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private InfoListener infoListener;
    private InternalErrorListener internalErrorListener;
    private Surface surface;
    private int state = ExoPlayer.STATE_IDLE;
    /**
     * Holds the playWhenReady value last sent to listeners, so setState can report a change to the
     * flag alone even when the state is unchanged.
     */
    private boolean reportedPlayWhenReady;
    /**
     * True only from onPrepared until the next prepare, fail or release; it keeps control calls
     * away from a MediaPlayer that cannot take them yet.
     */
    private boolean prepared;
    private boolean playWhenReady;
    private boolean backgrounded;
    /**
     * Holds the last requested position in ms. onPrepared applies it when it is above 0, and
     * getCurrentPosition reports it before preparation.
     */
    private int seekPosition;
    private int bufferPercentage;

    private final MediaController.MediaPlayerControl playerControl = new MediaController.MediaPlayerControl() {
        @Override
        public void start() {
            setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            return prepared ? mediaPlayer.getDuration() : 0;
        }

        @Override
        public int getCurrentPosition() {
            return prepared ? mediaPlayer.getCurrentPosition() : seekPosition;
        }

        @Override
        public void seekTo(int pos) {
            DemoPlayer.this.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            // This reports the requested flag rather than the MediaPlayer's own, so the controls
            // show playing while the stream is still buffering.
            return playWhenReady;
        }

        @Override
        public int getBufferPercentage() {
            return bufferPercentage;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return mediaPlayer.getAudioSessionId();
        }
    };

    public DemoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
        internalErrorListener = listener;
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return playerControl;
    }

    /**
     * Before the stream is prepared the position is kept and applied once it is.
     */
    public void seekTo(long positionMs) {
        // MediaPlayer takes an int, so the position is narrowed. A seekTo(30000) before
        // preparation is stored and applied by onPrepared.
        seekPosition = (int) positionMs;
        if (prepared) {
            mediaPlayer.seekTo(seekPosition);
        }
    }

    public void prepare() {
        prepared = false;
        // PREPARING is reported before the builder runs. A builder that fails at once then yields
        // PREPARING, then onError, then IDLE, in that order.
        setState(ExoPlayer.STATE_PREPARING);
        rendererBuilder.buildRenderers(this);
    }

    /**
     * Called by the RendererBuilder with the stream; the user agent is sent as a header.
     */
    void setStream(Context context, Uri uri, String userAgent) {
        if (mediaPlayer == null) {
            // Released while its builder held the stream back.
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgent);
        try {
            mediaPlayer.setDataSource(context, uri, headers);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        // While backgrounded, the surface is only stored; setBackgrounded(false) attaches it
        // later.
        if (!backgrounded) {
            mediaPlayer.setSurface(surface);
        }
    }

    /**
     * MediaPlayer lets go of the surface before setSurface returns, so nothing is left to wait for.
     */
    public void blockingClearSurface() {
        surface = null;
        mediaPlayer.setSurface(null);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        // The state passed is unchanged, so listeners are told only if the flag differs from the
        // one last reported. Going from READY/false to true gives one onStateChanged(true, READY),
        // and repeating the call gives none.
        setState(state);
    }

    public boolean getBackgrounded() {
        return backgrounded;
    }

    /**
     * A backgrounded player keeps playing without its surface.
     */
    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
        mediaPlayer.setSurface(backgrounded ? null : surface);
    }

    public void release() {
        mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // A value of 0 means no pending seek. The last requested position stays stored, so
        // preparing again after a failure resumes there.
        if (seekPosition > 0) {
            mp.seekTo(seekPosition);
        }
        if (playWhenReady) {
            mp.start();
        }
        setState(ExoPlayer.STATE_READY);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (infoListener != null) {
            infoListener.onInfo(what, extra);
        }
        // BUFFERING_END moves the state to READY only once prepared, so an early buffering end
        // cannot claim READY before onPrepared does.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(ExoPlayer.STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && prepared) {
            setState(ExoPlayer.STATE_READY);
        }
        // Returning true marks every info code as handled.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercentage = percent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(ExoPlayer.STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (internalErrorListener != null) {
            internalErrorListener.onInternalError(what, extra);
        }
        // For example, what 1 and extra 2 give the message "MediaPlayer error 1, extra 2".
        fail(new IOException("MediaPlayer error " + what + ", extra " + extra));
        // Returning true stops the MediaPlayer from calling onCompletion after the error.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (Listener listener : listeners) {
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    /**
     * Resets the MediaPlayer, so a later prepare() starts over, and reports the error, then IDLE.
     */
    private void fail(Exception e) {
        // prepared is cleared before reset, so control calls stop reaching the MediaPlayer. reset
        // returns it to its idle state, so a later setStream can set a data source again.
        // Listeners hear the error before IDLE.
        prepared = false;
        mediaPlayer.reset();
        for (Listener listener : listeners) {
            listener.onError(e);
        }
        setState(ExoPlayer.STATE_IDLE);
    }

    private void setState(int state) {
        // When both the state and the flag match what was last reported, nothing is sent. From
        // READY/true, setState(READY) is silent, while setState(BUFFERING) sends one call.
        if (this.state != state || reportedPlayWhenReady != playWhenReady) {
            this.state = state;
            reportedPlayWhenReady = playWhenReady;
            for (Listener listener : listeners) {
                listener.onStateChanged(playWhenReady, state);
            }
        }
    }
}
