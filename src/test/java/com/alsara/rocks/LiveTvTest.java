/*
 * Exercises the live streams list and the player screens it opens, under Robolectric, with one
 * feed server shared by the class. openLive builds the list screen and idles until the adapter has
 * rows. tap scrolls a row into view before clicking, since only laid-out rows have view holders.
 * Routing is checked by reading the intent each tap starts. Player tests register
 * ShadowMediaPlayer media info before building the activity so the created player finds it, then
 * advance the looper clock to drive preparation, buffering and errors.
 */
package com.alsara.rocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alsara.rocks.activity.CustomExoPlayerActivity;
import com.alsara.rocks.activity.ExoPlayerActivity;
import com.alsara.rocks.activity.HlsPlayActivity;
import com.alsara.rocks.activity.LiveActivity;
import com.alsara.rocks.activity.YoutubeActivity;
import com.alsara.rocks.exoplayer.HlsRendererBuilder;
import com.alsara.rocks.standin.FeedStandIn;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {
    /**
     * HOST is the base of the hosted app files the feed server answers; the stream lists and
     * channels hang off it.
     */
    private static final String HOST = "https://app-host.example/cricket/";
    /** The default menu's "streaming" item. */
    private static final String STREAMS = HOST + "json/streams.json";
    /**
     * CHANNEL2 is the stream the list routes to ExoPlayerActivity, and the one the player tests
     * give media info to.
     */
    private static final String CHANNEL2 = HOST + "live/channel2/index.m3u8";

    /**
     * Its request log grows across tests, so the refresh check reads only entries added after its
     * own start point.
     */
    private static FeedStandIn feed;

    @BeforeClass
    public static void startFeed() throws Exception {
        feed = FeedStandIn.start();
    }

    @AfterClass
    public static void stopFeed() {
        feed.stop();
    }

    @Before
    public void allowLoading() {
        // Set before every test so each starts with bufferPause on, whatever an earlier test
        // changed.
        HlsRendererBuilder.bufferPause(true);
    }

    private static LiveActivity openLive(String url) throws InterruptedException {
        // The intent has no component; buildActivity points it at LiveActivity.
        Intent intent = new Intent().putExtra("title", "Live TV").putExtra("url", url);
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) live.findViewById(R.id.listStreaming);
        // The list fills only after the answer reaches the main looper.
        Idle.until(() -> list.getAdapter().getItemCount() > 0);
        return live;
    }

    /** Brings the row into view and taps it. */
    private static void tap(LiveActivity live, int position) {
        RecyclerView list = (RecyclerView) live.findViewById(R.id.listStreaming);
        list.scrollToPosition(position);
        // Idling lets the scroll lay the row out, so a view holder exists for the position.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void liveTvListsStreamsAndRefreshesOnPull() throws Exception {
        LiveActivity live = openLive(STREAMS);

        // The toolbar shows the title extra passed in.
        assertEquals("Live TV", ((Toolbar) live.findViewById(R.id.toolbar)).getTitle());
        // The blank-list message stays hidden once rows have arrived.
        assertEquals(View.GONE, live.findViewById(R.id.blankText).getVisibility());
        RecyclerView list = (RecyclerView) live.findViewById(R.id.listStreaming);
        assertEquals(5, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Channel One", ((TextView) row.findViewById(R.id.tvStreamingTitle)).getText().toString());
        assertEquals("Exclusive live stream", ((TextView) row.findViewById(R.id.tvStreamingDesc)).getText().toString());
        ImageView image = (ImageView) row.findViewById(R.id.contentImage);
        // Row images load on their own requests, so the drawable is polled for.
        Idle.until(() -> image.getDrawable() != null);
        assertNotNull("row image not loaded", image.getDrawable());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) live.findViewById(R.id.swipeContainer);
        assertFalse(swipe.isRefreshing());
        int before = feed.requests().size();
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Only log entries added after the pull count, so the load made at startup cannot satisfy
        // the check.
        Idle.until(() -> feed.requests().subList(before, feed.requests().size()).contains("GET " + STREAMS));
        assertTrue(feed.requests().subList(before, feed.requests().size()).contains("GET " + STREAMS));
        // Refreshing replaces the rows rather than appending to them, so the count stays five.
        assertEquals(5, list.getAdapter().getItemCount());

        // A row recycled for the last stream, which has no image, shows no picture, not the one it held.
        RecyclerView.ViewHolder recycled = list.findViewHolderForAdapterPosition(0);
        ImageView held = (ImageView) recycled.itemView.findViewById(R.id.contentImage);
        Idle.until(() -> held.getDrawable() != null);
        // Rebinding the holder that showed position 0 to position 4 mimics recycling without
        // scrolling.
        list.getAdapter().bindViewHolder(recycled, 4);
        assertNull(held.getDrawable());
    }

    @Test
    public void tapRoutesEachStreamByTypeAndContent() throws Exception {
        LiveActivity live = openLive(STREAMS);
        List<String> opened = new ArrayList<>();
        // Taps each of the five rows in turn; each tap's intent is removed from the queue before
        // the next.
        for (int i = 0; i < 5; i++) {
            tap(live, i);
            Intent next = shadowOf(live).getNextStartedActivity();
            // The ip extra is appended only when present, so streams that take none compare on
            // class and url alone.
            opened.add(next.getComponent().getShortClassName() + " " + next.getStringExtra("url")
                    + (next.hasExtra("ip") ? " " + next.getStringExtra("ip") : ""));
        }
        // Expected routing per row: the first stream goes to CustomExoPlayerActivity with the ip,
        // the next two to YoutubeActivity with an embed page, the fourth to ExoPlayerActivity and
        // the fifth to HlsPlayActivity.
        assertEquals(List.of(
                ".activity.CustomExoPlayerActivity " + HOST + "live/channel1/index.m3u8 127.0.0.1",
                ".activity.YoutubeActivity https://www.youtube.com/embed/standin0001",
                ".activity.YoutubeActivity https://www.youtube.com/embed/standin0002",
                ".activity.ExoPlayerActivity " + CHANNEL2,
                ".activity.HlsPlayActivity " + HOST + "live/channel3/index.m3u8"), opened);
    }

    @Test
    public void streamsWithoutServerIpCloseTheScreenOnTap() throws Exception {
        LiveActivity live = openLive(HOST + "json/streams_noip.json");
        tap(live, 0);

        // A row with no server ip starts no screen and shows an alert instead.
        assertNull(shadowOf(live).getNextStartedActivity());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("User's ip address not found, please try again later",
                shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The finish happens on the looper after the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(live.isFinishing());
    }

    @Test
    public void adsFallBackToAdMobAndHoldNothingUp() throws Exception {
        LiveActivity live = openLive(STREAMS);

        // gInterAd is private; reading it shows whether the second ad source was asked for.
        Field admob = LiveActivity.class.getDeclaredField("gInterAd");
        admob.setAccessible(true);
        assertNotNull("AdMob was not asked after Facebook's no fill", admob.get(live));
        // No dialog of any kind may have appeared, so ads neither block the list nor cover it.
        assertNull("an ad dialog was shown", ShadowDialog.getLatestDialog());
        assertNull("an ad screen was opened", shadowOf(live).getNextStartedActivity());
        // The screen stays open after the ad requests come back empty.
        assertFalse(live.isFinishing());
    }

    @Test
    public void exoPlayerPlaysStreamAndOffersToContinueAfterACall() throws Exception {
        // The media info gives CHANNEL2 a 600000 ms duration and a 500 ms preparation delay; it
        // must be added before the activity creates its player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CHANNEL2), new ShadowMediaPlayer.MediaInfo(600_000, 500));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer the shadow creates, so the test can inspect the one the
        // activity made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        ExoPlayerActivity exo = Robolectric.buildActivity(ExoPlayerActivity.class,
                new Intent().putExtra("url", CHANNEL2)).setup().get();
        Dialog busy = ShadowDialog.getLatestDialog();
        // The busy dialog is up while the player prepares.
        assertTrue(busy instanceof ProgressDialog && busy.isShowing());
        assertEquals(1, players.size());
        MediaPlayer player = players.get(0);
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(player).getState());

        // Advancing the clock by the 500 ms preparation delay lets the player finish preparing and
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse("busy dialog still shown when READY", busy.isShowing());
        assertTrue(player.isPlaying());

        TelephonyManager phone = (TelephonyManager) exo.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call must pause playback.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertFalse("still playing during the call", player.isPlaying());
        // Returning to idle prompts the user instead of resuming on its own.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to continue ?", shadowOf(resume).getMessage().toString());
        resume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper runs whatever the Yes button posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not playing after Yes", player.isPlaying());
        assertFalse("busy dialog left over the playing video", busy.isShowing());
    }

    @Test
    public void exoPlayerPreparesAgainAStreamThatFailsAfterBuffering() throws Exception {
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(600_000, 500);
        // Offsets count playback time: the underrun starts 100 ms into playback and lasts 100 ms.
        media.scheduleBufferUnderrunAtOffset(100, 100);
        // The error comes 300 ms into playback, after the underrun has ended.
        media.scheduleErrorAtOffset(300, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CHANNEL2), media);
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        Robolectric.buildActivity(ExoPlayerActivity.class, new Intent().putExtra("url", CHANNEL2)).setup();
        Dialog busy = ShadowDialog.getLatestDialog();
        // Plays from 500 ms, buffers from 600 to 700 ms, fails at 900 ms and is prepared again by 1400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1450));
        MediaPlayer player = players.get(0);
        assertTrue("not playing again", player.isPlaying());
        // A position under 300 ms shows playback started over after the error instead of resuming
        // where it failed.
        assertTrue("did not start over", player.getCurrentPosition() < 300);
        assertFalse("busy dialog left over the playing video", busy.isShowing());
        // The latest alert is still the busy dialog, so recovery happened without any error alert.
        assertSame("an alert was shown", busy, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void exoPlayerWithEmptyUrlShowsErrorAndGoesBack() throws Exception {
        // An empty url counts as no video even with an ip present.
        CustomExoPlayerActivity exo = Robolectric.buildActivity(CustomExoPlayerActivity.class,
                new Intent().putExtra("url", "").putExtra("ip", "127.0.0.1")).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("NO VODE AVAILABLE, TRY AGAIN LATER", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 100 ms lets the finish triggered by OK run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(exo.isFinishing());
    }

    @Test
    public void hlsPlayerAndYoutubePageOpenTheirUrl() {
        String channel3 = HOST + "live/channel3/index.m3u8";
        HlsPlayActivity hls = Robolectric.buildActivity(HlsPlayActivity.class,
                new Intent().putExtra("url", channel3)).setup().get();
        VideoView video = (VideoView) hls.findViewById(R.id.videoView);
        // The video view is given the url extra as its URI.
        assertEquals(channel3, shadowOf(video).getVideoURIString());
        // Calling the prepared listener directly mimics preparation, after which the screen must
        // start playback.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());

        String page = "https://www.youtube.com/embed/standin0002";
        YoutubeActivity youtube = Robolectric.buildActivity(YoutubeActivity.class,
                new Intent().putExtra("url", page)).setup().get();
        // The web view's last loaded url must be the page passed in.
        assertEquals(page, shadowOf((WebView) youtube.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
