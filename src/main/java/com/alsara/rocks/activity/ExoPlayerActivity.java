/*
 * Plays one live stream full-screen from the "url" intent extra, building a DemoPlayer through
 * getRendererBuilder and drawing it into a SurfaceView. Lifecycle callbacks and a phone-call
 * listener share a "playerpauseLive" flag kept in Paper: pauseCall sets it and stops playback, and
 * resumeCall reads it and, when set, asks through a dialog whether to continue, which restarts
 * playback via startVideo. Player state callbacks show and dismiss the busy dialog, and restart
 * the stream when it falls idle after having buffered. Teardown runs through exit, which stops
 * call listening, releases the player and finishes the activity 100 ms later.
 */
package com.alsara.rocks.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.util.Util;
import com.alsara.rocks.R;
import com.alsara.rocks.application.MyApplication;
import com.alsara.rocks.exoplayer.DashRendererBuilder;
import com.alsara.rocks.exoplayer.DemoPlayer;
import com.alsara.rocks.exoplayer.EventLogger;
import com.alsara.rocks.exoplayer.ExtractorRendererBuilder;
import com.alsara.rocks.exoplayer.HlsRendererBuilder;
import com.alsara.rocks.exoplayer.SmoothStreamingRendererBuilder;
import com.alsara.rocks.exoplayer.SmoothStreamingTestMediaDrmCallback;
import com.alsara.rocks.exoplayer.WidevineTestMediaDrmCallback;
import com.alsara.rocks.utils.BusyDialog;
import com.alsara.rocks.utils.NetInfo;
import com.alsara.rocks.utils.Print;

import io.paperdb.Paper;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class ExoPlayerActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener, DemoPlayer.Listener, AudioCapabilitiesReceiver.Listener {

    /**
     * These values pick the renderer builder in getRendererBuilder; startVideo always sets
     * TYPE_HLS.
     */
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    /**
     * The extension constants are matched only by inferContentType, against an explicit extension
     * or the URI's last path segment.
     */
    private static final String CONTENT_EXT_EXTRA = "type";
    private static final String EXT_DASH = ".mpd";
    private static final String EXT_HLS = ".m3u8";
    private static final String EXT_SS = ".ism";


    private TelephonyManager telephonyMgr = null;
    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;
    String currentUrl_;
    private Uri contentUri;
    private int contentType;

    private BusyDialog busy = null;
    private String bitrate = "NORMAL";
    private String url_;
    private Context con;
    AlertDialog alertDialog;
    private String normalUrl_;
    private String highUrl_;
    private MyApplication apps;
    private String channelID_ = "";
    private boolean exitCheck = false;
    private String tag_normal, tag_high;
    private final String TAG = "PlayerActivity";
    private TeleListener tlListener_;

    private EventLogger eventLogger;
    private AspectRatioFrameLayout videoFrame;
    private CookieManager defaultCookieManager;
    private SurfaceView surfaceView;
    private DemoPlayer player;
    private boolean playerNeedsPrepare;

    /**
     * Seek target for a newly built player; releasePlayer resets it to 0, so every rebuilt player
     * starts from position 0.
     */
    private long playerPosition;

    private MediaController mediaController;


    private LinearLayout stateBar;
    private String contentId = "test";
    private boolean enableBackgroundAudio;
    /**
     * Posted by stateBarVisibility to hide the state bar 10000 ms after it was last shown.
     */
    Handler handler_stateBar = new Handler();
    private Runnable sendData_stateBar = new Runnable() {
        @Override
        public void run() {
            try {
                showHideView(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Taken from HlsRendererBuilder when each stream starts; endTime is always startTime plus 7200
     * in the same units, so a start of 1000 gives an end of 8200.
     */
    long startTime;
    long endTime = 0;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Print.message("on..1Create");
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_exo_player);

        // Relaxes StrictMode to allow every operation on this thread, so blocking work on the UI
        // thread raises no StrictMode violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame_live);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view_live);
        // Registering the callback lets surfaceCreated and surfaceDestroyed attach and detach the
        // player's output surface.
        surfaceView.getHolder().addCallback(this);
        mediaController = new MediaController(this);

        // Installed as the process-wide default CookieHandler, which java.net HTTP connections
        // consult; only cookies from the original server are accepted.
        defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }

        // The receiver calls onAudioCapabilitiesChanged when audio output changes; onDestroy
        // unregisters it.
        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(this, this);
        audioCapabilitiesReceiver.register();

        con = this;
        stateBar = (LinearLayout) findViewById(R.id.stateBar);
        busy = new BusyDialog(con, true, getString(R.string.pleaseWaitVideoLoading));
        apps = (MyApplication) getApplication();
        // Resetting the flag stops a "true" left from an earlier session from opening the continue
        // dialog on the first onResume.
        Paper.book().write("playerpauseLive", "false");
        bitrate = "NORMAL";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url_ = getIntent().getStringExtra("url");
            // An empty URL shows an error dialog instead of starting playback.
            if (url_.equalsIgnoreCase("")) {
                alartboxBackBtn("ERROR", "No vode available, try again later");
            } else {
                // Playback starts with bufferPause(true); pauseCall later passes false.
                HlsRendererBuilder.bufferPause(true);
                startVideo(url_);
                stateBarVisibility(true);
            }
        }

        tlListener_ = new TeleListener();
        telephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Call state changes reach TeleListener until exit switches listening to LISTEN_NONE.
        telephonyMgr.listen(tlListener_, PhoneStateListener.LISTEN_CALL_STATE);
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Print.message("on..1Resume");
        resumeCall();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Print.message("on..1Pause");
        pauseCall();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Print.message("on..1destroy");
        // Removing the pending hide keeps it from touching the state bar after destruction.
        handler_stateBar.removeCallbacks(sendData_stateBar);
        audioCapabilitiesReceiver.unregister();
        Paper.book().write("playerpauseLive", "false");
        exit();
    }

    /**
     * Reads the flag as a String, which relies on onCreate having written the key; clearing it
     * afterwards means a second resume without an intervening pause shows no dialog.
     */
    public void resumeCall() {
        if (((String) Paper.book().read("playerpauseLive")).equalsIgnoreCase("true")) {

            if (alertDialog != null) {
                // alertDialog is the continue dialog shown last, so one still on screen is not
                // shown twice.
                if (!alertDialog.isShowing()) {
                    dialog_playContinue();
                }
            } else {
                dialog_playContinue();
            }

            Paper.book().write("playerpauseLive", "false");
        }
    }

    /**
     * The flag is set even when no player exists, so the next resume still asks to continue;
     * playback is stopped only while exitCheck is false.
     */
    public void pauseCall() {
        Paper.book().write("playerpauseLive", "true");
        if (player != null) {
            HlsRendererBuilder.bufferPause(false);
            if (!exitCheck) {
                if (player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                }
            }
        }
        if (busy != null) {
            busy.dismis();
        }
    }


    /**
     * Call listening is stopped and the player released before finish, which is posted on the UI
     * thread to run 100 ms later.
     */
    public void exit() {

        if (telephonyMgr != null) {
            telephonyMgr.listen(tlListener_, PhoneStateListener.LISTEN_NONE);
            telephonyMgr = null;
        }
        releasePlayer();

        Runtime.getRuntime().gc();
        runOnUiThread(new Runnable() {
            public void run() {

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
            }
        });
    }


    private void showHideView(boolean stat) {
        int visibility = stat ? View.VISIBLE : View.GONE;
        stateBar.setVisibility(visibility);
    }

    /**
     * Removing the pending hide before reposting means only the latest call's 10000 ms timer
     * fires.
     */
    private void stateBarVisibility(boolean bol) {
        showHideView(bol);
        handler_stateBar.removeCallbacks(sendData_stateBar);
        handler_stateBar.postDelayed(sendData_stateBar, 10000);
    }

    /**
     * The busy dialog shown here stays up until STATE_READY, onError or pauseCall dismisses it.
     */
    private void startVideo(String url) {

        if (!NetInfo.isOnline(con)) {
            alartboxBackBtn(getString(R.string.app_name), getString(R.string.internetConnectionError));
        }

        busy.show();
        startTime = HlsRendererBuilder.getStartTimeData();
        endTime = startTime + 7200;

        currentUrl_ = url;
        contentUri = Uri.parse(url);
        // The content type is fixed to HLS whatever the URL's extension.
        contentType = TYPE_HLS;
        // A new player, or one that onError marked as needing a prepare, is prepared through
        // preparePlayer; otherwise the existing one is un-backgrounded and played again. An
        // existing player keeps its stream; the new URL is not applied to it.
        if (player == null || playerNeedsPrepare) {
            preparePlayer(true);
        } else {
            player.setBackgrounded(false);
            player.setPlayWhenReady(true);
        }

    }

    /**
     * Rebuilds the player for new audio capabilities, carrying over play-when-ready and
     * backgrounded state; since releasePlayer zeroes playerPosition, the rebuilt player starts
     * from 0.
     */
    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        if (player == null) {
            return;
        }
        boolean backgrounded = player.getBackgrounded();
        boolean playWhenReady = player.getPlayWhenReady();
        releasePlayer();
        preparePlayer(playWhenReady);
        player.setBackgrounded(backgrounded);
    }

    // Internal methods

    private DemoPlayer.RendererBuilder getRendererBuilder() {
        // Every renderer builder receives the same user agent, built by ExoPlayer's Util from this
        // context and the given name.
        String userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        switch (contentType) {
            case TYPE_SS:
                return new SmoothStreamingRendererBuilder(this, userAgent, contentUri.toString(),
                        new SmoothStreamingTestMediaDrmCallback());
            case TYPE_DASH:
                return new DashRendererBuilder(this, userAgent, contentUri.toString(),
                        new WidevineTestMediaDrmCallback(contentId));
            case TYPE_HLS:
                return new HlsRendererBuilder(this, userAgent, contentUri.toString());
            case TYPE_OTHER:
                return new ExtractorRendererBuilder(this, userAgent, contentUri);
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }
    }

    /**
     * Creates and wires a player only when none exists, prepares it only while playerNeedsPrepare
     * is set, and on every call reattaches the surface and applies playWhenReady.
     */
    private void preparePlayer(boolean playWhenReady) {
        if (player == null) {
            player = new DemoPlayer(getRendererBuilder());
            player.addListener(this);
            // The seek is applied before prepare, so playback begins at playerPosition.
            player.seekTo(playerPosition);
            playerNeedsPrepare = true;
            mediaController.setMediaPlayer(player.getPlayerControl());
            // The controller gets the player's control interface but stays disabled.
            mediaController.setEnabled(false);
            eventLogger = new EventLogger();
            eventLogger.startSession();
            player.addListener(eventLogger);
            player.setInfoListener(eventLogger);
            player.setInternalErrorListener(eventLogger);
            Log.e("player", "null");
        }
        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
            Log.e("player", "player");
        }

        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(playWhenReady);
        // Ends by flipping the controller: it is hidden if showing and otherwise shown with no
        // timeout.
        toggleControlsVisibility();

    }

    private void releasePlayer() {
        if (player != null) {
            // The surface is cleared and the player released before eventLogger is closed;
            // eventLogger exists whenever preparePlayer created the player.
            player.blockingClearSurface();
            playerPosition = 0;
            player.release();
            player = null;
            eventLogger.endSession();
            eventLogger = null;
        }
    }


    /**
     * PREPARING clears sourceFound and BUFFERING sets it, so IDLE can tell the two apart:
     * PREPARING then IDLE shows the "No Video" alert, while PREPARING, BUFFERING, then IDLE
     * restarts through startVideo.
     */
    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == ExoPlayer.STATE_ENDED) {
            showControls();
        }
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                if (busy != null) {
                    busy.show();
                }
                // Reaching buffering marks the source as found, so a later IDLE restarts instead
                // of alerting.
                sourceFound = true;

                Print.message("STATE_BUFFERING.." + bufferCount);


                text += "buffering";
                break;
            case ExoPlayer.STATE_ENDED:
                text += "ended";
                Print.message("STATE_ENDED..");
                break;
            case ExoPlayer.STATE_IDLE:
                text += "idle";
                if (sourceFound) {
                    startVideo(currentUrl_);
                } else {
                    alartboxBackBtn(getString(R.string.app_name), "No Video, please try again later");
                }
                Print.message("STATE_IDLE..");
                break;
            case ExoPlayer.STATE_PREPARING:
                text += "preparing";
                Print.message("STATE_PREPARING..");
                sourceFound = false;
                bufferCount = 0;

                break;
            case ExoPlayer.STATE_READY:
                text += "ready";
                if (busy != null) {
                    // The surface background becomes transparent once frames are ready, and only
                    // when busy exists.
                    busy.dismis();
                    surfaceView.setBackgroundColor(Color.TRANSPARENT);
                }

                Print.message("STATE_READY.." + text);


                break;
            default:
                text += "unknown";
                Print.message("STATE_unknown..");
                break;
        }

    }

    @Override
    public void onError(Exception e) {
        if (e instanceof UnsupportedDrmException) {
            // Special case DRM failures.
            UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
            int stringId = Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? R.string.error_drm_not_supported
                    : unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown;
        }
        // Setting playerNeedsPrepare makes the next startVideo call prepare the existing player
        // again rather than just resuming it.
        playerNeedsPrepare = true;
        if (busy != null) {
            busy.dismis();
        }
        Print.message("STATE_onError");
        showControls();


    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
    }

    // User controls

    @Override
    public void onClick(View view) {
    }

    private void toggleControlsVisibility() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            showControls();
        }
    }

    private void showControls() {
        // A timeout of 0 keeps the controller visible until hide is called.
        mediaController.show(0);
    }

    // SurfaceHolder.Callback implementation

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Clearing the surface while its holder is being destroyed stops the player from
            // rendering into it.
            player.blockingClearSurface();
        }
    }

    /**
     * sourceFound starts true; bufferCount is only reset in PREPARING and logged in BUFFERING.
     */
    private boolean sourceFound = true;
    private int bufferCount = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getActionMasked()) {
            // Each touch-down toggles the media controller; the event still goes on to the
            // superclass.
            case MotionEvent.ACTION_DOWN:
                toggleControlsVisibility();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * An explicit extension wins and gets a leading dot, so "m3u8" gives ".m3u8" and TYPE_HLS;
     * otherwise the last path segment is matched, so a path ending "live.mpd" gives TYPE_DASH, and
     * a null segment gives TYPE_OTHER.
     */
    private static int inferContentType(Uri uri, String fileExtension) {
        String lastPathSegment = !TextUtils.isEmpty(fileExtension) ? "." + fileExtension
                : uri.getLastPathSegment();
        if (lastPathSegment == null) {
            return TYPE_OTHER;
        } else if (lastPathSegment.endsWith(EXT_DASH)) {
            return TYPE_DASH;
        } else if (lastPathSegment.endsWith(EXT_SS)) {
            return TYPE_SS;
        } else if (lastPathSegment.endsWith(EXT_HLS)) {
            return TYPE_HLS;
        } else {
            return TYPE_OTHER;
        }
    }


    /**
     * Ringing and off-hook both pause playback and set callStateFirsttime; IDLE resumes only when
     * that flag is set, so an IDLE report with no ring or off-hook before it, such as one given at
     * registration, does nothing.
     */
    class TeleListener extends PhoneStateListener {
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (callStateFirsttime) {
                        callStateFirsttime = false;
                        resumeCall();
                        Print.message("on..CALL_STATE_IDLE call end ..Live");
                    }

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    callStateFirsttime = true;
                    pauseCall();
                    Print.message("on..CALL_STATE_OFFHOOK call receive ..Live");
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    callStateFirsttime = true;
                    pauseCall();
                    Print.message("on..CALL_STATE_RINGING ..Live");

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set by a ringing or off-hook state and cleared by the next IDLE, so each call leads to at
     * most one resumeCall.
     */
    private boolean callStateFirsttime = false;

    // --------------------- alert -----------------------
    public void dialog_playContinue() {
        // alertDialog keeps the dialog that is shown, so resumeCall can tell it is still up.
        AlertDialog.Builder dialog_playPausePopup = new AlertDialog.Builder(this);
        dialog_playPausePopup.setTitle("POWERPLAY");
        // The dialog cannot be cancelled, so the user must pick "Yes", which restarts the stream
        // with bufferPause(true), or "Go Back", which exits.
        dialog_playPausePopup.setCancelable(false);
        dialog_playPausePopup.setMessage("Do you want to continue ?");
        dialog_playPausePopup.setIcon(R.mipmap.ic_launcher);
        dialog_playPausePopup.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HlsRendererBuilder.bufferPause(true);
                startVideo(currentUrl_);
            }
        });
        dialog_playPausePopup.setNegativeButton("Go Back", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exit();
            }
        });
        alertDialog = dialog_playPausePopup.show();
    }

    /**
     * The local builder hides the alertDialog field, so resumeCall does not track this dialog; the
     * message is upper-cased, "Yes" exits and "Not Yet" only dismisses.
     */
    public void alartboxBackBtn(String title, String message) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(title);
        alertDialog.setCancelable(false);

        alertDialog.setMessage(message.toUpperCase());

        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exit();
            }
        });

        alertDialog.setNegativeButton("Not Yet", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
