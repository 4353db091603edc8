/*
 * The app's start under Robolectric (the host here), run by the README's start command:
 *   mvn -B -ntp test -Dtest=StartApp -Dphone=15550100 -Dshot=target/main.png
 * Starts the feed stand-in, launches SplashActivity as Android would, signs in on the sign-in
 * stand-in with the given phone number, follows the app to MainActivity and saves a screenshot.
 */
package com.alsara.rocks.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alsara.rocks.activity.SplashActivity;
import com.facebook.accountkit.ui.AccountKitActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        FeedStandIn feed = FeedStandIn.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ShadowActivity.IntentForResult login = shadowOf(splash).getNextStartedActivityForResult();
            Activity landed = splash;
            if (login != null) {
                shadowOf(splash).getNextStartedActivity();
                AccountKitActivity signIn = Robolectric.buildActivity(AccountKitActivity.class, login.intent).setup().get();
                ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
                ((EditText) form.getChildAt(0)).setText(System.getProperty("phone", ""));
                form.getChildAt(1).performClick();
                shadowOf(splash).receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
            }
            idleUntil(() -> splash.isFinishing());
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                landed = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                // Three seconds for the screen's feeds and images to arrive.
                idleUntil(() -> false);
            }
            System.out.println("requests: " + feed.requests());
            System.out.println("landed on " + landed.getClass().getSimpleName() + (landed.isFinishing() ? " (closing)" : ""));

            View decor = landed.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            String out = System.getProperty("shot", "target/main.png");
            try (FileOutputStream file = new FileOutputStream(out)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, file);
            }
            System.out.println("screenshot -> " + out);
        } finally {
            feed.stop();
        }
    }

    /** Idles the main looper, its clock moving as it waits, until the condition holds, for three seconds at the most. */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 3000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
