/*
 * Checks the splash screen's start-up paths: signing in and registering a new device, reusing a
 * stored account, and the alerts that close the app. Each test starts with a fresh feed, an empty
 * Paper book and a known Android id. `signIn` plays the sign-in screen's part by typing a number,
 * pressing its second control and handing the result back to the splash screen. Tests then read
 * the feed's recorded requests, the Paper book and the intent the splash screen starts.
 */
package com.alsara.rocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alsara.rocks.activity.MainActivity;
import com.alsara.rocks.activity.SplashActivity;
import com.alsara.rocks.standin.FeedStandIn;
import com.facebook.accountkit.ui.AccountKitActivity;

import io.paperdb.Paper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Everything after this prefix and its trailing space is where the tests look for the mobile,
     * device and token values.
     */
    private static final String REGISTER = "POST https://app-host.example/cricket/index.php/api/register ";
    private FeedStandIn feed;

    @Before
    public void setUp() throws Exception {
        feed = FeedStandIn.start();
        // Clears stored keys so no account or token carries over from another test.
        Paper.book().destroy();
        // A fixed device id, so the registration request can be checked for `device=device-1`.
        setAndroidId("device-1");
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    private static void setAndroidId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Starts the splash screen, types the number into the sign-in screen it opens and hands the result back. */
    private static SplashActivity signIn(String number) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen must open the sign-in screen for a result.
        ShadowActivity.IntentForResult login = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(AccountKitActivity.class.getName(), login.intent.getComponent().getClassName());
        // Robolectric also records a result-seeking start in the plain list of started activities.
        // Taking it off here lets `awaitStarted` see only the screen opened after sign-in.
        shadowOf(splash).getNextStartedActivity();

        AccountKitActivity signIn = Robolectric.buildActivity(AccountKitActivity.class, login.intent).setup().get();
        // The form is the content's first child. Its first child is the number field and its
        // second is the button that submits.
        ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(number);
        form.getChildAt(1).performClick();
        shadowOf(splash).receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        return splash;
    }

    private static Intent awaitStarted(SplashActivity splash) throws InterruptedException {
        // Peeks so the intent stays on the record for the next line to take.
        Idle.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static void assertClosingAlert(SplashActivity splash, String message) throws InterruptedException {
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        // Pressing OK must make the splash screen finish.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(splash::isFinishing);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newUserSignsInRegistersAndOpensMainWithTheMenu() throws Exception {
        // Digits only reach the request: "+1 555-0100" becomes `mobile=15550100`.
        SplashActivity splash = signIn("+1 555-0100");

        Intent main = awaitStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Read from the source tree, relative to the working directory the tests run in.
        String menu = new String(Files.readAllBytes(Paths.get("src/main/assets/defaultmenu/default_menu.json")), "UTF-8");
        assertEquals(menu, Paper.book().read(SplashActivity.TAG_NAV_MENU));
        assertEquals(menu, main.getStringExtra("DYNAMIC_MENU_TAG"));

        List<String> requests = feed.requests();
        // Registration is the last request made before the main screen starts.
        String register = requests.get(requests.size() - 1);
        assertTrue(register, register.startsWith(REGISTER));
        assertTrue(register, register.contains("mobile=15550100"));
        assertTrue(register, register.contains("device=device-1"));
        assertTrue(register, register.contains("token=" + Paper.book().read("token")));

        ListView listMenu = (ListView) Robolectric.buildActivity(MainActivity.class, main).setup().get().findViewById(R.id.listMenu);
        assertEquals("Live Scores", listMenu.getAdapter().getItem(0));
    }

    @Test
    public void storedAccountOnlyFetchesTheMenu() throws Exception {
        // With all four keys stored, sign-in and registration are skipped.
        for (String key : new String[]{"mobile", "device", "id", "token"}) {
            Paper.book().write(key, "stored-" + key);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
        // The menu is the only request sent.
        assertEquals(List.of("GET https://app-host.example/cricket/json/menu.json"), feed.requests());
    }

    @Test
    public void refusedRegistrationAlerts() throws Exception {
        // With an empty device id, registration is still sent first but ends in the load-failed
        // alert.
        setAndroidId("");
        SplashActivity splash = signIn("5550100");

        assertClosingAlert(splash, "Data load failed, try again later");
        assertTrue(feed.requests().get(0), feed.requests().get(0).startsWith(REGISTER));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void emptyNumberFailsVerification() throws Exception {
        assertClosingAlert(signIn(""), "MOBILE NUMBER VERIFICATION FAILED");
        // An empty number sends no request at all.
        assertTrue(feed.requests().isEmpty());
    }

    @Test
    public void offlineAlertsAndClosesTheApp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the splash screen shows the connection alert instead of going on.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertClosingAlert(splash, RuntimeEnvironment.getApplication().getString(R.string.internetConnectionError));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
