/*
 * Robolectric tests of the app's start and its navigation menu. The first test stores four sign-in
 * values in Paper and points the https proxy at a port nobody listens on. It then expects
 * SplashActivity to hand over to MainActivity, whose menu list matches the bundled default menu
 * and whose content frame shows FragmentSportsLive. The second test runs FeedStandIn, starts
 * MainActivity with the bundled menu JSON, taps every item in turn and checks which screen each
 * tap opens and with which extras.
 */
package com.alsara.rocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.alsara.rocks.activity.GalleryListActivity;
import com.alsara.rocks.activity.LiveActivity;
import com.alsara.rocks.activity.MainActivity;
import com.alsara.rocks.activity.MainNewsActivity;
import com.alsara.rocks.activity.QuotesListActivity;
import com.alsara.rocks.activity.RankingActivity;
import com.alsara.rocks.activity.ScheduleActivity;
import com.alsara.rocks.activity.SeriesPointsActivity;
import com.alsara.rocks.activity.TeamListActivity;
import com.alsara.rocks.activity.SplashActivity;
import com.alsara.rocks.fragments.FragmentSportsLive;
import com.alsara.rocks.models.NavMenuApi;
import com.alsara.rocks.standin.FeedStandIn;
import com.google.gson.Gson;

import io.paperdb.Paper;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * This path is relative to the working directory. Both tests read the expected menu items from
     * this file.
     */
    private static final String MENU = "src/main/assets/defaultmenu/default_menu.json";

    /**
     * The first test sets the https proxy itself, outside FeedStandIn.stop, so clearing it after
     * each test keeps the closed port from reaching later tests.
     */
    @After
    public void clearProxy() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void storedAccountWithNoServerOpensMainWithBundledMenu() throws Exception {
        // Nothing listens on this port: the menu request fails at once.
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket at once leaves that port with
        // no listener.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        // Each of the four keys the test treats as a stored account gets a non-empty value in
        // Paper's default book.
        for (String key : new String[]{"mobile", "device", "id", "token"}) {
            Paper.book().write(key, "stored-" + key);
        }

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash hands over asynchronously, so the next started activity is read only once the
        // splash is finishing.
        Idle.until(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("SplashActivity opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building MainActivity from the captured intent gives it whatever extras the splash put
        // there.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView listMenu = (ListView) main.findViewById(R.id.listMenu);
        List<String> titles = new ArrayList<>();
        // String.valueOf relies on each adapter item's toString giving its title.
        for (int i = 0; i < listMenu.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(listMenu.getAdapter().getItem(i)));
        }
        List<String> bundled = new ArrayList<>();
        for (NavMenuApi.Menu item : menu().getMenu()) {
            bundled.add(item.getTitle());
        }
        // List equality compares element by element, so the shown menu must keep the file's order
        // as well as its titles.
        assertEquals(bundled, titles);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof FragmentSportsLive);
    }

    private static NavMenuApi menu() throws Exception {
        return new Gson().fromJson(new String(Files.readAllBytes(Paths.get(MENU)), "UTF-8"), NavMenuApi.class);
    }

    @Test
    public void everyMenuItemOpensItsScreen() throws Exception {
        // Matched types are removed. A type that is neither in this map nor "live", or that
        // appears twice in the menu, makes remove return null and fails with a
        // NullPointerException.
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("news", MainNewsActivity.class);
        screens.put("gallery", GalleryListActivity.class);
        screens.put("streaming", LiveActivity.class);
        screens.put("quotes", QuotesListActivity.class);
        screens.put("ranking", RankingActivity.class);
        screens.put("schedule", ScheduleActivity.class);
        screens.put("points", SeriesPointsActivity.class);
        screens.put("teams", TeamListActivity.class);
        // start points the http and https proxy properties at FeedStandIn's servers. The finally
        // block stops them even when an assertion fails.
        FeedStandIn feed = FeedStandIn.start();
        try {
            // The extra holds the same JSON as menu(), so list position i matches items.get(i).
            Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("DYNAMIC_MENU_TAG", new String(Files.readAllBytes(Paths.get(MENU)), "UTF-8"));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
            ListView listMenu = (ListView) main.findViewById(R.id.listMenu);
            List<NavMenuApi.Menu> items = menu().getMenu();
            for (int i = 0; i < items.size(); i++) {
                NavMenuApi.Menu item = items.get(i);
                // As a user's tap would, each comes after the shown live list has had its answer.
                Idle.until(() -> !((SwipeRefreshLayout) main.findViewById(R.id.swipeContainer)).isRefreshing());
                shadowOf(listMenu).performItemClick(i);
                // Idling runs the queued click work, so the fragment or the started activity is in
                // place before it is checked.
                shadowOf(Looper.getMainLooper()).idle();
                // A live item swaps the content frame's fragment, passes its url as a fragment
                // argument, and starts no activity.
                if (item.getType().equals("live")) {
                    Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
                    assertEquals(item.getUrl(), shown.getArguments().getString("url"));
                    assertNull(shadowOf(main).getNextStartedActivity());
                    continue;
                }
                Intent opened = shadowOf(main).getNextStartedActivity();
                // The item's type is the failure message, so a wrong screen names the menu entry
                // that opened it.
                assertEquals(item.getType(), screens.remove(item.getType()).getName(), opened.getComponent().getClassName());
                assertEquals(item.getTitle(), opened.getStringExtra("title"));
                assertEquals(item.getUrl(), opened.getStringExtra("url"));
                assertEquals(item.getUrl2(), opened.getStringExtra("url2"));
            }
            assertTrue("not in the menu: " + screens.keySet(), screens.isEmpty());
        } finally {
            feed.stop();
        }
    }
}
