/*
 * Drives the live-matches list and the match screen against the feed started before each test, and
 * checks both what each page shows and which requests it sends. The feed records each request as a
 * method, a space and a URL, and `count` and `commentaryPages` read that record. `startMain` and
 * `openMatch` build the app's screens in the order the app opens them and wait for the live list's
 * two rows. Later tests open a match through them, or build the match screen straight from an
 * intent. Pull to refresh and endless scrolling are driven by hand through the layouts' private
 * listeners.
 */
package com.alsara.rocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsara.rocks.activity.MainActivity;
import com.alsara.rocks.activity.MatchDetailsActivity;
import com.alsara.rocks.standin.FeedStandIn;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Jobs 3-6: live matches in MainActivity, then the scorecard, commentary and playing-XI pages of a match. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    /**
     * The live-list request exactly as the feed records it. `count` compares whole strings, so
     * this must match method, host and path exactly.
     */
    private static final String LIVE = "GET http://sng.mapps.cricbuzz.com/cbzandroid/3.0/match/livematches.json";
    /**
     * Scorecard request for the first live match. Its path is the data path that a tap on that row
     * puts in the intent.
     */
    private static final String SCORECARD =
            "GET http://sng.mapps.cricbuzz.com/cbzandroid/3.0/match/2024/2024_STC/STC_RVH_CBT_T20_5/scorecard.json";
    /**
     * Static so the static helpers can read it. A new one is started before each test and stopped
     * after it.
     */
    private static FeedStandIn feed;

    @Before
    public void startFeed() throws Exception {
        feed = FeedStandIn.start();
    }

    @After
    public void stopFeed() {
        feed.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Counts exact matches, so repeats are counted. That is how the tests prove a page fetched
     * once, twice or not at all.
     */
    private static long count(String request) {
        return feed.requests().stream().filter(request::equals).count();
    }

    /** The fileno pages asked for, in order. */
    private static List<String> commentaryPages() {
        // Page numbers as strings, kept in request order, repeats included.
        List<String> pages = new ArrayList<>();
        for (String r : feed.requests()) {
            if (r.startsWith("GET http://sng2.mapps.cricbuzz.com/cbzandroid/2.0/fullComm.php?fileno=")) {
                // The prefix holds the only '=' before the page number, so the first '=' marks its
                // start. An '&' must follow it. For example, "...fileno=2&..." gives "2".
                pages.add(r.substring(r.indexOf('=') + 1, r.indexOf('&')));
            }
        }
        return pages;
    }

    /** MainActivity started as SplashActivity starts it, once its live list shows both matches. */
    private static MainActivity startMain() throws Exception {
        return startMainController().get();
    }

    private static ActivityController<MainActivity> startMainController() throws Exception {
        // Reads the bundled default menu so the intent carries the same menu extra as when the
        // splash screen starts this screen.
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("defaultmenu/default_menu.json");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("DYNAMIC_MENU_TAG", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        // `setup()` runs the activity through create, start and resume, which starts the live-list
        // fetch.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        RecyclerView list = (RecyclerView) main.get().findViewById(R.id.listCurrentMatches);
        // The rows arrive asynchronously, so callers get the list only once both matches are
        // bound.
        Idle.until(() -> list.getChildCount() == 2);
        // Returns the controller, not the activity, so a test can later pause, stop and destroy
        // the screen.
        return main;
    }

    /** Taps the live match at this row and starts the screen it opens from that very intent. */
    private static MatchDetailsActivity openMatch(int position) throws Exception {
        MainActivity main = startMain();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.listCurrentMatches);
        // A click records the intent but Robolectric starts nothing, so the next line builds the
        // match screen from that recorded intent. `getNextStartedActivity` also takes the intent
        // off the record.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return Robolectric.buildActivity(MatchDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Shows this page of the match, as its tab does. */
    private static void showPage(MatchDetailsActivity details, int page) throws Exception {
        ((ViewPager) details.findViewById(R.id.viewPager)).setCurrentItem(page);
        // The condition is already true, so this only gives Idle.until its turn before the page's
        // work is checked.
        Idle.until(() -> true);
    }

    @Test
    public void liveMatchesAreListedAndATapOpensTheMatch() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.listCurrentMatches);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // First row: a match in progress, showing both teams' scores and overs.
        assertEquals(Arrays.asList("RVH", "168/6", "(ov: 20.0)", "CBT", "112/3", "(ov: 14.2)",
                        "5th Match at Riverton, Jun 14 2024", "Coldbrook Tigers need 57 runs in 34 balls"),
                Arrays.asList(text(first, R.id.tvTeam1), text(first, R.id.tvTeam1Run), text(first, R.id.tvTeam1Over),
                        text(first, R.id.tvTeam2), text(first, R.id.tvTeam2Run), text(first, R.id.tvTeam2Over),
                        text(first, R.id.tvVenue), text(first, R.id.tvStatus)));
        // Not started yet: no miniscore, so team1 and team2 in order and no scores.
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(Arrays.asList("EML", "", "WFE", "", "Match starts at 14:00 local time"),
                Arrays.asList(text(second, R.id.tvTeam1), text(second, R.id.tvTeam1Run), text(second, R.id.tvTeam2),
                        text(second, R.id.tvTeam2Run), text(second, R.id.tvStatus)));

        // Tapping the row must pass the match's data path and id, which the match screen needs to
        // build its requests.
        first.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2024/2024_STC/STC_RVH_CBT_T20_5/", next.getStringExtra("MATCH_DATAPATH_TAG"));
        assertEquals("5001", next.getStringExtra("MATCH_ID_TAG"));
    }

    @Test
    public void scorecardShowsTheLatestInningsAndSwitchesInnings() throws Exception {
        MatchDetailsActivity details = openMatch(0);
        ViewGroup batting = (ViewGroup) details.findViewById(R.id.bodyBatting);
        // The scorecard loads asynchronously, so nothing is checked until batting rows exist.
        Idle.until(() -> batting.getChildCount() > 0);
        View root = details.findViewById(R.id.scrollView);
        ViewGroup bowling = (ViewGroup) details.findViewById(R.id.bodyBowling);
        ViewGroup fow = (ViewGroup) details.findViewById(R.id.bodyFallOfWickets);
        View btn1 = details.findViewById(R.id.btn1);
        View btn2 = details.findViewById(R.id.btn2);

        // Two innings: only their two buttons, the 2nd selected and shown.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
                Arrays.asList(btn1.getVisibility(), btn2.getVisibility(),
                        details.findViewById(R.id.btn3).getVisibility(), details.findViewById(R.id.btn4).getVisibility()));
        assertTrue(btn2.isSelected());
        assertFalse(btn1.isSelected());
        // The result line here matches the live row's status.
        assertEquals("Coldbrook Tigers need 57 runs in 34 balls", text(root, R.id.labelMatchResult));
        assertEquals("Coldbrook Tigers 112/3 ( 14.2 ovs)", text(root, R.id.labelTeamScore));
        // Five batters listed plus six yet to bat makes eleven.
        assertEquals(5, batting.getChildCount());
        View bat = batting.getChildAt(0);
        assertEquals(Arrays.asList("E Cole", "38", "30", "4", "1", "c Carter b Nair"),
                Arrays.asList(text(bat, R.id.labelPlayerName), text(bat, R.id.labelRun), text(bat, R.id.labelBall),
                        text(bat, R.id.label4s), text(bat, R.id.label6s), text(bat, R.id.labelPlayerStatus)));
        // Extras total is the sum of its parts: 0 + 4 + 0 + 1 = 5.
        assertEquals("Extras(5): b - 0, w - 4, nb - 0, lb - 1", text(root, R.id.labelExtras));
        assertEquals("Yet to Bat: Ben Foley, Callum Shaw, Dan Okoro, Hugo Lane, Peter Voss, Zane Ford",
                text(root, R.id.labelYetToBat));
        assertEquals(4, bowling.getChildCount());
        // Index 1 is the second bowler listed.
        View bowl = bowling.getChildAt(1);
        assertEquals(Arrays.asList("T Grant", "3.2", "0", "27", "1", "1", "0"),
                Arrays.asList(text(bowl, R.id.labelPlayerName), text(bowl, R.id.labelOver), text(bowl, R.id.labelMaiden),
                        text(bowl, R.id.labelRun), text(bowl, R.id.labelWicket), text(bowl, R.id.labelWideBall),
                        text(bowl, R.id.labelNoBall)));
        // Three fall-of-wicket rows, one per wicket in 112/3.
        assertEquals(3, fow.getChildCount());
        View wicket = fow.getChildAt(0);
        assertEquals(Arrays.asList("1-18", "N Sen", "2.3"), Arrays.asList(text(wicket, R.id.labelWicketNumber),
                text(wicket, R.id.labelPlayerName), text(wicket, R.id.labelOver)));

        // Switching innings refills the same containers in place. The counts below are 7, 5 and 6,
        // not added to the earlier 5, 4 and 3.
        btn1.performClick();
        assertTrue(btn1.isSelected());
        assertFalse(btn2.isSelected());
        assertEquals("Riverton Hawks 168/6 ( 20.0 ovs)", text(root, R.id.labelTeamScore));
        // Six fall-of-wicket rows match 168/6. Seven batters plus four yet to bat makes eleven.
        assertEquals(Arrays.asList(7, 5, 6), Arrays.asList(batting.getChildCount(), bowling.getChildCount(), fow.getChildCount()));
        assertEquals("J Carter", text(batting.getChildAt(0), R.id.labelPlayerName));
        // 0 + 3 + 1 + 2 = 6.
        assertEquals("Extras(6): b - 0, w - 3, nb - 1, lb - 2", text(root, R.id.labelExtras));
        assertEquals("Yet to Bat: Omar Haddad, Theo Grant, Ravi Nair, Sam Ellery", text(root, R.id.labelYetToBat));
        // Index 5 is the sixth and last wicket, at 162 runs.
        assertEquals("6-162", text(fow.getChildAt(5), R.id.labelWicketNumber));
        assertEquals("D Price", text(fow.getChildAt(5), R.id.labelPlayerName));
    }

    /**
     * A four-innings match: every innings button shows and the 4th, the latest, is selected. The
     * 4th has just begun, with no batsmen, bowlers or wickets listed yet.
     */
    @Test
    public void fourInningsShowEveryButtonAndSelectTheLatest() throws Exception {
        // Built straight from an intent for a different match id, without going through the live
        // list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailsActivity.class)
                .putExtra("MATCH_DATAPATH_TAG", "2024/2024_STC/STC_RVH_CBT_TEST_7/").putExtra("MATCH_ID_TAG", "5003");
        MatchDetailsActivity details = Robolectric.buildActivity(MatchDetailsActivity.class, intent).setup().get();
        // Waits for rows from an earlier innings, since the latest has none.
        Idle.until(() -> ((ViewGroup) details.findViewById(R.id.bodyBatting)).getChildCount() > 0);
        View root = details.findViewById(R.id.scrollView);
        int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4};
        List<Boolean> selected = new ArrayList<>();
        for (int id : buttons) {
            assertEquals(View.VISIBLE, details.findViewById(id).getVisibility());
            selected.add(details.findViewById(id).isSelected());
        }
        // Only the fourth button, the latest innings, starts selected.
        assertEquals(Arrays.asList(false, false, false, true), selected);
        assertEquals("Coldbrook Tigers 0/0 ( 0.0 ovs)", text(root, R.id.labelTeamScore));

        details.findViewById(R.id.btn3).performClick();
        assertTrue(details.findViewById(R.id.btn3).isSelected());
        assertEquals("Riverton Hawks 150/10 ( 52.3 ovs)", text(root, R.id.labelTeamScore));
        ViewGroup batting = (ViewGroup) details.findViewById(R.id.bodyBatting);
        ViewGroup bowling = (ViewGroup) details.findViewById(R.id.bodyBowling);
        // The third innings lists one batter and one bowler.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(batting.getChildCount(), bowling.getChildCount()));

        details.findViewById(R.id.btn4).performClick();
        assertTrue(details.findViewById(R.id.btn4).isSelected());
        assertEquals("Coldbrook Tigers 0/0 ( 0.0 ovs)", text(root, R.id.labelTeamScore));
        // Moving to an innings with no rows leaves the containers empty, so no rows from the third
        // innings remain.
        assertEquals(Arrays.asList(0, 0), Arrays.asList(batting.getChildCount(), bowling.getChildCount()));
    }

    /**
     * On a short screen page 1 does not reach the end of the list, so each next page is asked for
     * only when the list is scrolled to its end.
     */
    @Test
    @Config(qualifiers = "h180dp")
    public void commentaryLoadsWhenShownPagesOnScrollingAndRefreshes() throws Exception {
        MatchDetailsActivity details = openMatch(0);
        ListView list = (ListView) details.findViewById(R.id.listCommentary);
        // The scorecard is loaded, so the commentary page has had time to fetch if it did so
        // before being shown.
        Idle.until(() -> ((ViewGroup) details.findViewById(R.id.bodyBatting)).getChildCount() > 0);
        assertEquals("nothing before the page is shown", List.of(), commentaryPages());

        showPage(details, 1);
        // Showing the page fetches page 1, which gives eight rows.
        Idle.until(() -> list.getCount() == 8);
        assertEquals(List.of("1"), commentaryPages());
        View row = list.getChildAt(0);
        // The top row is the latest ball, 14.2 overs, which matches the live score.
        assertEquals(Arrays.asList("Grant to Aziz, FOUR, full and wide, driven through cover", "14.2 ovs", "FOUR"),
                Arrays.asList(text(row, R.id.labelCommentary), text(row, R.id.labelBallNo), text(row, R.id.labelEvent)));

        scrollToEnd(list);
        // Reaching the end fetches page 2, which adds seven rows: 8 + 7 = 15.
        Idle.until(() -> list.getCount() == 15);
        assertEquals(List.of("1", "2"), commentaryPages());
        // Past the last page comes an empty one: nothing is added, and scrolling asks for no more.
        scrollToEnd(list);
        // The third request gets an empty page. The check below shows the last row still comes
        // from page 2.
        Idle.until(() -> commentaryPages().size() == 3);
        assertEquals("Haddad to Reed, OUT, caught by Hart at short cover",
                text(list.getChildAt(list.getChildCount() - 1), R.id.labelCommentary));
        list.setSelection(0);
        // Back to the top and down again. The request list checked after the refresh holds no page
        // 4, so this scroll asked for nothing.
        scrollToEnd(list);

        // Pull to refresh: page 1 replaces the rows and paging starts over.
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        // After a refresh the count is 8, not 23, so page 1 replaced the rows rather than being
        // appended.
        Idle.until(() -> commentaryPages().size() == 4 && list.getCount() == 8);
        assertEquals(List.of("1", "2", "3", "1"), commentaryPages());
        scrollToEnd(list);
        Idle.until(() -> list.getCount() == 15);
        // Paging restarts from 2 after the refresh.
        assertEquals(List.of("1", "2", "3", "1", "2"), commentaryPages());

        // Page 2 is asked for and, before its answer is shown, a pull to refresh fails: the late
        // page 2 is dropped, not shown as the new first page.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        pullToRefresh(refresh);
        Idle.until(() -> commentaryPages().size() == 6 && list.getCount() == 8);
        // Reads the list's private scroll listener by reflection so page 2 can be asked for
        // without `setSelection`.
        Field scrollListener = AbsListView.class.getDeclaredField("mOnScrollListener");
        scrollListener.setAccessible(true);
        AbsListView.OnScrollListener endless = (AbsListView.OnScrollListener) scrollListener.get(list);
        // A scroll at the top first, then one whose first visible row 7 plus one visible row
        // reaches the total of 8, which is the end of the list.
        endless.onScroll(list, 0, 1, 8);
        endless.onScroll(list, 7, 1, 8);
        // Waits up to five seconds, by plain sleeping, for the page 2 request to be recorded.
        for (long end = System.currentTimeMillis() + 5000; commentaryPages().size() < 7 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertEquals(List.of("1", "2", "3", "1", "2", "1", "2"), commentaryPages());
        // Saves the proxy port so it can be restored even if the refresh below throws.
        String proxyPort = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            // Points the proxy at a port that was just opened and closed, so nothing listens there
            // and the next refresh cannot connect.
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            pullToRefresh(refresh);
            Idle.until(() -> !refresh.isRefreshing());
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        // The failed refresh leaves no rows, and the late page 2 has not been added as the first
        // page.
        assertEquals(0, list.getCount());
    }

    private static void scrollToEnd(ListView list) throws Exception {
        // Selecting the last row brings the list to its end, where the scroll listener asks for
        // the next page.
        list.setSelection(list.getCount() - 1);
        Idle.until(() -> true);
    }

    /**
     * Ends a pull to refresh: the swipe gesture turns the spinner on and calls the layout's
     * listener when its animation ends, which needs a draw pass that Robolectric does not run, so
     * both are done here.
     */
    private static void pullToRefresh(SwipeRefreshLayout refresh) throws Exception {
        // Turns the spinner on first, so the tests' later `isRefreshing` checks show whether the
        // listener's work turned it off.
        refresh.setRefreshing(true);
        // The layout keeps its listener in this private field. Reflection reaches it without a
        // swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Test
    public void playingXiLoadsWhenShownWithBothSquadsSideBySide() throws Exception {
        MatchDetailsActivity details = openMatch(0);
        // Shows the commentary page first and waits for its rows, so the playing XI page has had
        // time to fetch if it did so before being shown.
        showPage(details, 1);
        ListView commentary = (ListView) details.findViewById(R.id.listCommentary);
        Idle.until(() -> commentary.getCount() >= 8);
        // Only the scorecard page has fetched the scorecard so far.
        assertEquals("nothing before the page is shown", 1, count(SCORECARD));

        showPage(details, 2);
        RecyclerView list = (RecyclerView) details.findViewById(R.id.listPlayer);
        Idle.until(() -> list.getChildCount() > 0);
        // Showing the page makes a second scorecard request, for this page.
        assertEquals(2, count(SCORECARD));
        // One header row plus eleven rows, each pairing a player from either squad.
        assertEquals(12, list.getAdapter().getItemCount());
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(Arrays.asList("Riverton Hawks", "Coldbrook Tigers"),
                Arrays.asList(text(header, R.id.labelTeamName1), text(header, R.id.labelTeamName2)));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(Arrays.asList("Jonah Carter", "Ethan Cole"),
                Arrays.asList(text(row, R.id.labelPlayerName1), text(row, R.id.labelPlayerName2)));
        // The RecyclerView binds only rows near the screen, so row 11 is scrolled into view before
        // it is read.
        list.scrollToPosition(11);
        Idle.until(() -> list.findViewHolderForAdapterPosition(11) != null);
        row = list.findViewHolderForAdapterPosition(11).itemView;
        assertEquals(Arrays.asList("Sam Ellery", "Zane Ford"),
                Arrays.asList(text(row, R.id.labelPlayerName1), text(row, R.id.labelPlayerName2)));

        // Back to the scorecard and on to Playing XI again: every page keeps its view, so the
        // spinner stays off and neither page fetches the scorecard again.
        showPage(details, 0);
        showPage(details, 2);
        SwipeRefreshLayout players = (SwipeRefreshLayout) details.findViewById(R.id.listPlayer).getParent();
        Idle.until(() -> !players.isRefreshing());
        // Checked again after the wait, with a message saying what went wrong.
        assertFalse("spinner left on", players.isRefreshing());
        assertEquals(2, count(SCORECARD));
    }

    /** Answers that come after the live list or a match has been left reach none of its pages. */
    @Test
    public void answersAfterLeavingTheLiveListOrAMatchReachNoPage() throws Exception {
        // Keeps the controller so the screen can be destroyed later.
        ActivityController<MainActivity> main = startMainController();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchDetailsActivity.class)
                .putExtra("MATCH_DATAPATH_TAG", "2024/2024_STC/STC_RVH_CBT_T20_5/").putExtra("MATCH_ID_TAG", "5001");
        ActivityController<MatchDetailsActivity> details = Robolectric.buildActivity(MatchDetailsActivity.class, intent).setup();
        Idle.until(() -> ((ViewGroup) details.get().findViewById(R.id.bodyBatting)).getChildCount() > 0);

        // Every page asks again, and both screens are left before any answer comes.
        pullToRefresh((SwipeRefreshLayout) main.get().findViewById(R.id.swipeContainer));
        pullToRefresh((SwipeRefreshLayout) details.get().findViewById(R.id.scrollView).getParent());
        ViewPager pager = (ViewPager) details.get().findViewById(R.id.viewPager);
        // Moving through pages 1 and 2 creates them, and each asks for its data.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        // Both screens are destroyed before any work is idled, so every answer comes after they
        // are gone.
        main.pause().stop().destroy();
        details.pause().stop().destroy();

        // The scorecard and Playing XI pages ask for the same scorecard: the one queue sends it once.
        Idle.until(() -> count(LIVE) == 2 && count(SCORECARD) == 2 && commentaryPages().size() == 1);
        long end = System.currentTimeMillis() + 1000;
        // Waits one more second of wall time, then the counts must still be the same, so no
        // further request was made.
        Idle.until(() -> System.currentTimeMillis() > end);
        assertEquals(List.of(2L, 2L, 1), List.of(count(LIVE), count(SCORECARD), commentaryPages().size()));
    }

    /** Error paths: the second match has no scorecard and no commentary (404). */
    @Test
    public void aMatchWithoutScorecardOrCommentaryStopsEverySpinnerAndShowsNothing() throws Exception {
        // The second row is the match that has not started.
        MatchDetailsActivity details = openMatch(1);
        // The scorecard's spinner must be turned off after the 404.
        Idle.until(() -> details.findViewById(R.id.scrollView) != null
                && !((SwipeRefreshLayout) details.findViewById(R.id.scrollView).getParent()).isRefreshing());
        for (int id : new int[]{R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4}) {
            // With no innings, no innings buttons show.
            assertEquals(View.GONE, details.findViewById(id).getVisibility());
        }
        assertEquals(0, ((ViewGroup) details.findViewById(R.id.bodyBatting)).getChildCount());

        showPage(details, 1);
        ListView commentary = (ListView) details.findViewById(R.id.listCommentary);
        Idle.until(() -> !((SwipeRefreshLayout) commentary.getParent()).isRefreshing());
        assertEquals(0, commentary.getCount());

        showPage(details, 2);
        RecyclerView players = (RecyclerView) details.findViewById(R.id.listPlayer);
        Idle.until(() -> !((SwipeRefreshLayout) players.getParent()).isRefreshing());
        assertEquals(0, players.getAdapter().getItemCount());
        String path = "GET http://sng.mapps.cricbuzz.com/cbzandroid/3.0/match/2024/2024_STC/STC_EML_WFE_T20_6/scorecard.json";
        // Two scorecard requests, from the scorecard page and the playing XI page, both failing.
        assertEquals(2, count(path));
        // The failed page 1 leads to no request for page 2.
        assertEquals(List.of("1"), commentaryPages());
    }
}
