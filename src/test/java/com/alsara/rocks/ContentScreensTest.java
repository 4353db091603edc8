/*
 * Drives each menu screen under Robolectric against one feed server shared by the class, checking
 * what rows show and which screen a tap opens. open starts a screen with the extras the menu
 * passes. await polls conditions while idling the main looper, because network answers only land
 * there. After a tap, next builds the follow-on screen from the exact intent that was started, so
 * extras are tested as the previous screen sent them. Small helpers read views by id and join
 * their texts with "|" so a whole row compares in one assertion.
 */
package com.alsara.rocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsara.rocks.activity.GalleryEventListActivity;
import com.alsara.rocks.activity.GalleryListActivity;
import com.alsara.rocks.activity.MainNewsActivity;
import com.alsara.rocks.activity.NewsDetailsActivity;
import com.alsara.rocks.activity.QuotesListActivity;
import com.alsara.rocks.activity.RankingActivity;
import com.alsara.rocks.activity.ScheduleActivity;
import com.alsara.rocks.activity.SeriesPointsActivity;
import com.alsara.rocks.activity.SingleSeriesPointsActivity;
import com.alsara.rocks.activity.TeamListActivity;
import com.alsara.rocks.activity.TeamSquadActivity;
import com.alsara.rocks.standin.FeedStandIn;
import com.android.volley.NetworkDispatcher;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 7 to 17: the content screens opened from the menu, on the feed stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    // Urls of the default menu.
    private static final String NEWS = "http://m.cricbuzz.com/cricbuzz-android/news/latest.json";
    private static final String GALLERY = "http://webclient.cricbuzz.com/gallery/index.json";
    private static final String QUOTES = "http://m.cricbuzz.com/cricbuzz-android/quotes";
    private static final String RANKING = "http://webclient.cricbuzz.com/statistics/team/ranks/current/json/";
    private static final String SCHEDULE = "http://sng.mapps.cricbuzz.com/cbzandroid/2.0/schedule/series_3001.json";
    /**
     * POINTS and TEAMS are bases: tests append a file name for the first list and pass the base,
     * or the base plus "squad", as url2, from which the tapped row's request is built.
     */
    private static final String POINTS = "http://sng2.mapps.cricbuzz.com/cbzandroid/2.0/points/";
    private static final String TEAMS = "http://sng.mapps.cricbuzz.com/cbzandroid/2.0/teams/";

    /**
     * Its requests() log holds entries of the form "GET " plus the url and grows across all tests
     * of the class, so checks look for a specific url rather than a count.
     */
    private static FeedStandIn feed;

    @BeforeClass
    public static void startFeed() throws Exception {
        // Started once before any test and stopped after the last, so every screen in the class
        // loads from the same server.
        feed = FeedStandIn.start();
    }

    @AfterClass
    public static void stopFeed() {
        feed.stop();
    }

    @Test
    public void newsRowOpensDetailsWithPlainTextAndImage() throws Exception {
        // No url2 here: the news screen needs only the list url.
        MainNewsActivity news = open(MainNewsActivity.class, "News", NEWS, null);
        LinearLayout rows = news.findViewById(R.id.newsListBody);
        // Rows are added to the layout only after the answer reaches the main looper, so the count
        // is polled instead of read right after setup.
        await(() -> rows.getChildCount() == 3);
        View first = rows.getChildAt(0);
        assertEquals("Lowe keeps Coldbrook in the hunt", text(first, R.id.labelNewsTitle));
        // Only the part after " : " is fixed; the prefix before it is left open.
        assertTrue(text(first, R.id.labelNewsDate).endsWith(" : 2024-06-14 18:40"));
        // The read count leads the label, followed by a space and whatever word the screen adds.
        assertTrue(text(first, R.id.labelNewsRead).startsWith("152 "));

        // The click only records a started intent; nothing opens until next builds the screen from
        // it.
        first.performClick();
        NewsDetailsActivity details = next(news, NewsDetailsActivity.class);
        assertEquals("Lowe keeps Coldbrook in the hunt", title(details));
        // The body must come through with markup gone and paragraphs split by a blank line; trim
        // drops outer whitespace the view may add.
        assertEquals("Marcus Lowe struck an unbeaten 44 as Coldbrook Tigers chased 169 at Riverside Park.\n\nThe Hawks still hold the edge.",
                text(details.getWindow().getDecorView(), R.id.detailsNewsText).trim());
        ImageView image = details.findViewById(R.id.detailsNewsImageView);
        // The image arrives by its own request, so its drawable is polled for.
        await(() -> image.getDrawable() != null);
    }

    @Test
    public void galleryRowOpensItsPhotosWithCaptions() throws Exception {
        GalleryListActivity gallery = open(GalleryListActivity.class, "Photos", GALLERY, null);
        RecyclerView list = gallery.findViewById(R.id.listGallery);
        // row scrolls the RecyclerView and waits for layout, since view holders exist only for
        // laid-out positions.
        View first = row(list, 0);
        assertEquals("Riverton Hawks v Coldbrook Tigers", text(first, R.id.labelName));
        assertEquals("Jun 14 2024", text(first, R.id.labelDate));
        assertEquals("Stand-in T20 Cup opening night", text(row(list, 1), R.id.labelName));
        // Thumbnails live under the "Index" image base.
        await(() -> feed.requests().contains("GET http://i.cricketcb.com/gallery/thumbs/201.jpg"));

        first.performClick();
        GalleryEventListActivity event = next(gallery, GalleryEventListActivity.class);
        RecyclerView photos = event.findViewById(R.id.listGalleryEvent);
        assertEquals("Jonah Carter raises his bat after fifty", text(row(photos, 0), R.id.labelCap));
        assertEquals("Marcus Lowe on the charge", text(row(photos, 2), R.id.labelCap));
        // The photos screen takes its title from the tapped gallery's name.
        assertEquals("Riverton Hawks v Coldbrook Tigers", title(event));
    }

    @Test
    public void quotesShowTheirTextWithoutMarkup() throws Exception {
        QuotesListActivity quotes = open(QuotesListActivity.class, "Quotes", QUOTES, null);
        View first = row(quotes.findViewById(R.id.listQuotes), 0);
        // trim allows whitespace around the quote once its markup is stripped.
        assertEquals("We backed our batting depth and it paid off tonight.", text(first, R.id.labelComment).trim());
        assertEquals("Jonah Carter, Riverton Hawks captain", text(first, R.id.labelContext));
    }

    @Test
    public void rankingsSwitchByFormatButtonAndCategory() throws Exception {
        RankingActivity ranking = open(RankingActivity.class, "Rankings", RANKING, null);
        RecyclerView list = ranking.findViewById(R.id.listRanking);
        // cells joins rank, name, matches, points and rating, so this string is one complete row.
        assertEquals("1|Riverton Hawks|Matches: 30|3400|118", cells(row(list, 0)));
        // headers reads the first views with these ids in the whole window, which are the column
        // titles above the list rather than any row's labels.
        assertEquals("Country|Points|Rating", headers(ranking));
        // Test is the format selected when the screen opens.
        assertFormat(ranking, R.id.btnTest);
        ranking.findViewById(R.id.btnOdi).performClick();
        assertEquals("1|Coldbrook Tigers|Matches: 30|3300|117", cells(row(list, 0)));
        assertFormat(ranking, R.id.btnOdi);
        ranking.findViewById(R.id.btnT20).performClick();
        assertEquals("1|Eastmoor Lions|Matches: 30|3200|116", cells(row(list, 0)));
        assertFormat(ranking, R.id.btnT20);

        // A category starts again at Test.
        MaterialSpinner spinner = ranking.findViewById(R.id.spinner);
        // pick taps the drop-down item by its text, since that list leaves out the current
        // category and its positions do not match the spinner's.
        pick(spinner, "Batsmen");
        assertEquals("Player|Country|Points", headers(ranking));
        assertFormat(ranking, R.id.btnTest);
        // Player rankings come on their own request and show on the first event after it.
        await(() -> {
            // Each poll that fails taps Test again, showing the list afresh from whatever data has
            // arrived, until the top row holds the batsmen's first entry.
            RecyclerView.ViewHolder top = list.findViewHolderForAdapterPosition(0);
            if (top != null && cells(top.itemView).equals("1|Jonah Carter|Average: 47.20|Riverton Hawks|820")) {
                return true;
            }
            ranking.findViewById(R.id.btnTest).performClick();
            return false;
        });
        ranking.findViewById(R.id.btnOdi).performClick();
        // Once the category's data is in, switching format needs no wait.
        assertEquals("1|Marcus Lowe|Average: 44.85|Coldbrook Tigers|810", cells(row(list, 0)));
        pick(spinner, "Bowlers");
        assertEquals("1|Ravi Nair||Riverton Hawks|820", cells(row(list, 0)));
        // Bowler rows leave the matches cell empty and hide it, unlike batsman rows.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.labelMatches).getVisibility());
        pick(spinner, "All-rounders");
        // After a category change the format starts at Test again, so ODI is tapped to reach the
        // other data.
        ranking.findViewById(R.id.btnOdi).performClick();
        assertEquals("1|Ben Foley||Coldbrook Tigers|810", cells(row(list, 0)));
        pick(spinner, "Teams");
        assertEquals("Country|Points|Rating", headers(ranking));
        // Back on Teams, the team headers and Test rows return without a new wait.
        assertEquals("1|Riverton Hawks|Matches: 30|3400|118", cells(row(list, 0)));
    }

    @Test
    public void scheduleRowsShowDateTeamsVenueAndStatus() throws Exception {
        ScheduleActivity schedule = open(ScheduleActivity.class, "Schedule", SCHEDULE, null);
        LinearLayout rows = schedule.findViewById(R.id.seriesScheduleBody);
        // Three rows are expected, one per match in the series file.
        await(() -> rows.getChildCount() == 3);
        View first = rows.getChildAt(0);
        String when = text(first, R.id.matchDateTime);
        // The date text is only checked for the year and for being all upper case, so its layout
        // and time zone are left open.
        assertTrue(when, when.contains("2024") && when.equals(when.toUpperCase()));
        // join reads the two team names in the order team1, team2.
        assertEquals("Riverton Hawks|Coldbrook Tigers", join(first, R.id.team1Name, R.id.team2Name));
        assertEquals("5th Match, Riverside Park, Riverton", text(first, R.id.matchVenue));
        assertEquals("In progress", text(first, R.id.matchStatus));
        // The second match's status view is hidden, not shown empty.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.matchStatus).getVisibility());
    }

    @Test
    public void seriesRowOpensItsPointsTableByGroup() throws Exception {
        // url2 passes the points base on to the tap that opens a series' own table.
        SeriesPointsActivity series = open(SeriesPointsActivity.class, "Points Table", POINTS + "series.json", POINTS);
        LinearLayout rows = series.findViewById(R.id.pointTableBody);
        await(() -> rows.getChildCount() == 2);
        assertEquals("Harbour Tri-Series 2024", text(rows.getChildAt(1), R.id.labelCountryName));

        rows.getChildAt(0).performClick();
        SingleSeriesPointsActivity groups = next(series, SingleSeriesPointsActivity.class);
        assertEquals("Stand-in T20 Cup 2024", title(groups));
        // table lists, in order, a title line per group, a header line, then that group's team
        // rows as name, played, won, lost, tie, no result, points and run rate.
        assertEquals(Arrays.asList("group Group A", "header",
                "Riverton Hawks|3|2|1|0|0|4|+0.845", "Coldbrook Tigers|3|1|2|0|0|2|-0.310", "group Group B", "header",
                "Eastmoor Lions|2|1|0|0|1|3|+1.120", "Westfield Eagles|2|0|1|0|1|1|-1.120"), table(groups));

        // A "Teams" key is one table with no group title.
        rows.getChildAt(1).performClick();
        // getNextStartedActivity removes each intent it returns, so this picks up the second tap's
        // intent, not the first one again.
        SingleSeriesPointsActivity teams = next(series, SingleSeriesPointsActivity.class);
        assertEquals(Arrays.asList("header", "Eastmoor Lions|4|3|1|0|0|6|+0.502",
                "Riverton Hawks|4|2|1|1|0|5|+0.118", "Westfield Eagles|4|0|3|1|0|1|-0.640"), table(teams));
    }

    @Test
    public void teamRowOpensItsSquad() throws Exception {
        // url2 is the squad request base; a tapped team adds its squad id as the id query
        // parameter.
        TeamListActivity teams = open(TeamListActivity.class, "Teams", TEAMS + "list.json", TEAMS + "squad");
        LinearLayout rows = teams.findViewById(R.id.pointTableBody);
        await(() -> rows.getChildCount() == 2);
        assertEquals("Riverton Hawks", text(rows.getChildAt(0), R.id.labelCountryName));

        rows.getChildAt(1).performClick();
        // peekNextStartedActivity reads without removing, so next below still finds the same
        // intent.
        assertEquals(TEAMS + "squad?id=702", shadowOf(teams).peekNextStartedActivity().getStringExtra("url"));
        TeamSquadActivity squad = next(teams, TeamSquadActivity.class);
        assertEquals("Coldbrook Tigers", title(squad));
        LinearLayout players = squad.findViewById(R.id.squadListBody);
        // Five players are expected from the squad file.
        await(() -> players.getChildCount() == 5);
        // Squad rows reuse the team-list row views, with the player name in the country label and
        // the go button hidden.
        assertEquals("Ethan Cole", text(players.getChildAt(0), R.id.labelCountryName));
        assertEquals("Zane Ford", text(players.getChildAt(4), R.id.labelCountryName));
        assertEquals(View.GONE, players.getChildAt(0).findViewById(R.id.goButton).getVisibility());
    }

    @Test
    public void wrongDataAndNetworkErrorCloseTheScreenAfterAnAlert() throws Exception {
        // Broken JSON must end in the format alert and a closed screen.
        closesWithAlert(MainNewsActivity.class, "https://app-host.example/cricket/json/broken.json",
                "Wrong data format, please try again later.");
        // No such series file exists, so the request fails and the screen shows its network alert.
        closesWithAlert(ScheduleActivity.class, SCHEDULE.replace("3001", "9999"),
                "Network connection to slow, please try again later.");
    }

    /** Opening a screen again starts no new Volley worker threads: every screen uses the app's one queue. */
    @Test
    public void reopeningAScreenStartsNoNewWorkerThreads() throws Exception {
        open(TeamListActivity.class, "Teams", TEAMS + "list.json", TEAMS + "squad");
        // The first open comes before the count, so the shared queue's threads already exist and
        // are in the baseline; three more opens must add none.
        long before = volleyThreads();
        for (int i = 0; i < 3; i++) {
            open(TeamListActivity.class, "Teams", TEAMS + "list.json", TEAMS + "squad");
        }
        assertEquals(before, volleyThreads());
    }

    private static long volleyThreads() {
        // Volley's network worker threads are NetworkDispatcher instances, so counting those among
        // all live threads counts queue workers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** A screen left while it loads takes its loading dialog down, and its answer comes to nothing. */
    @Test
    public void aScreenLeftWhileLoadingClosesItsDialogAndShowsNoLaterAlert() throws Exception {
        // This screen takes a base in MATCH and a file name in URL, which together form the
        // request checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryEventListActivity.class)
                .putExtra("MATCH", "http://webclient.cricbuzz.com/gallery/event/").putExtra("URL", "999.json").putExtra("NAME", "Gone");
        // Only create runs, so the loading dialog is up and the request is in flight when the
        // screen is destroyed.
        ActivityController<GalleryEventListActivity> screen = Robolectric.buildActivity(GalleryEventListActivity.class, intent).create();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so it is the latest alert right after create.
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        screen.destroy();
        assertFalse("loading dialog left on a closed screen", loading.isShowing());

        // The stand-in has no such gallery: its 404 would close the screen with an alert.
        await(() -> feed.requests().contains("GET http://webclient.cricbuzz.com/gallery/event/999.json"));
        // A further second of idling gives a late error answer time to post any alert it would.
        long end = System.currentTimeMillis() + 1000;
        Idle.until(() -> System.currentTimeMillis() > end);
        // assertSame against the loading dialog proves no newer alert was created.
        assertSame("no alert for a closed screen", loading, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static void closesWithAlert(Class<? extends Activity> screenClass, String url, String message) throws Exception {
        // Capturing the previous latest alert lets the wait tell a new dialog from one left by
        // earlier calls.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Activity screen = open(screenClass, "Error", url, null);
        // The loading dialog is an AlertDialog too.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // Tapping OK must finish the screen, which is then polled for.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(screen::isFinishing);
    }

    /**
     * Idle.until returns silently at its deadline, so the assertion turns a timeout into a test
     * failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        Idle.until(done);
        assertTrue(done.getAsBoolean());
    }

    /** Starts a screen with the extras MainActivity.openMenu puts. */
    private static <T extends Activity> T open(Class<T> screen, String title, String url, String url2) {
        // The intent carries title, url and url2, with url2 null when a screen needs no second
        // url.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("title", title).putExtra("url", url).putExtra("url2", url2);
        // setup drives the activity through create, start and resume, so loads started in those
        // steps are under way when it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that `from` opened, from that very intent. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The intent is removed from the queue, so each started screen is taken once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list's row at position i, once laid out. */
    private static View row(RecyclerView list, int i) throws InterruptedException {
        list.scrollToPosition(i);
        // Layout after scrollToPosition happens on the looper, so the holder is polled for.
        await(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps the category in the spinner's drop-down (which leaves out the selected one). */
    private static void pick(MaterialSpinner spinner, String category) {
        ListView options = spinner.getListView();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (category.equals(options.getAdapter().getItem(i))) {
                // performItemClick passes the drop-down's own position, matching the adapter index
                // found above.
                options.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no drop-down item has the given text, for instance when it is the
        // category already selected.
        fail("no " + category);
    }

    private static void assertFormat(Activity ranking, int selected) {
        for (int id : new int[]{R.id.btnTest, R.id.btnOdi, R.id.btnT20}) {
            // Exactly the given button must be selected and the other two not.
            assertEquals(id == selected, ranking.findViewById(id).isSelected());
        }
    }

    private static String headers(Activity ranking) {
        // The decor view covers the whole window, where the header labels come before any list
        // row.
        return join(ranking.getWindow().getDecorView(), R.id.labelName, R.id.labelPoints, R.id.labelRating);
    }

    private static String cells(View row) {
        // An empty cell still keeps its separators, so a bowler row shows two bars side by side
        // where matches would be.
        return join(row, R.id.labelRankId, R.id.labelName, R.id.labelMatches, R.id.labelPoints, R.id.labelRating);
    }

    /** Each view of the points table in order: group titles, column headers and team rows. */
    private static List<String> table(Activity screen) throws Exception {
        LinearLayout tables = screen.findViewById(R.id.addPointTables);
        // Tables are added after the answer arrives, so at least one child is awaited; all are
        // then read at once.
        await(() -> tables.getChildCount() > 0);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < tables.getChildCount(); i++) {
            View v = tables.getChildAt(i);
            // A view with a group title label is a group line; one without a team-name label is
            // the column header; anything else is a team row.
            lines.add(v.findViewById(R.id.groupNameLabel) != null ? "group " + text(v, R.id.groupNameLabel)
                    : v.findViewById(R.id.labelTeamName) == null ? "header"
                    : join(v, R.id.labelTeamName, R.id.labelPlayed, R.id.labelWon, R.id.labelLoss, R.id.labelTie,
                            R.id.labelNoResult, R.id.labelPoints, R.id.labelRunRate));
        }
        return lines;
    }

    private static String title(Activity screen) {
        // String.valueOf turns a missing title into the text "null" instead of throwing.
        return String.valueOf(((AppCompatActivity) screen).getSupportActionBar().getTitle());
    }

    private static String join(View root, int... ids) {
        // Texts are joined with "|" in the order the ids are given.
        return Arrays.stream(ids).mapToObj(id -> text(root, id)).collect(Collectors.joining("|"));
    }

    private static String text(View root, int id) {
        // Every id passed must resolve to a TextView under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
