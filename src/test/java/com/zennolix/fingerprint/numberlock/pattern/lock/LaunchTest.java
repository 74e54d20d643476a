/*
 * Robolectric tests of how the app starts. launch() follows the launcher intent from screen to
 * screen, recording each activity and saving a PNG of it. The tests cover the first-run path
 * (Splash, then TermActivity, with the lock type and vibrate defaults written), the later path to
 * MainActivity, TermActivity's links and start button, and the onboarding pager. NATIVE graphics
 * mode makes the decor view draw real pixels for the screenshots. The TinyDB flags
 * Constant.Term_act and Constant.Pref_Splash_pager decide where TermActivity and later launches
 * lead.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.Constant;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;
import com.zennolix.fingerprint.numberlock.pattern.lock.splashpager.SplashPagerActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.term.Splash;
import com.zennolix.fingerprint.numberlock.pattern.lock.term.TermActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.term.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's start, the way the launcher starts it: README's start command runs
 * startsFromTheLauncher, which prints each screen reached and writes its screenshot under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    /**
     * Starts the manifest's launcher activity, lets the splash time pass and follows every
     * activity started on the way. Returns the classes reached, in order.
     */
    static List<Class<?>> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent targets the manifest's launcher activity, so the chain starts where
        // a real launch does.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Class<?>> reached = new ArrayList<>();
        File screens = new File("target/screens");
        screens.mkdirs();
        // The loop ends when a screen starts nothing or after ten screens, so screens that keep
        // starting each other cannot loop forever.
        while (intent != null && reached.size() < 10) {
            // asSubclass throws if the started component is not an Activity, which fails the test.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Advancing the main looper clock three seconds runs posts delayed within that time,
            // such as the splash's timed hand-off.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            reached.add(type);
            System.out.println("Screen " + reached.size() + ": " + type.getName());
            View screen = activity.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so an unmeasured view still gets a 1×1
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // Files are named by order and class, for example "1-Splash.png".
            try (FileOutputStream out = new FileOutputStream(new File(screens, reached.size() + "-" + type.getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The intent this screen started becomes the next step; null ends the chain.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return reached;
    }

    @Test
    public void startsFromTheLauncher() throws Exception {
        List<Class<?>> reached = launch();
        assertEquals(Splash.class, reached.get(0));
        assertEquals(TermActivity.class, reached.get(1));
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        // The first run stores "Pattern", the name PrefUtils gives lock type 2, and turns vibrate
        // on.
        assertEquals("Pattern", tinyDB.getString("pref_key_lock_type"));
        assertTrue(tinyDB.getBoolean("pref_key_vibrate"));
    }

    @Test
    public void laterLaunchGoesStraightHome() throws Exception {
        launch();
        // With Term_act set between the two launches, the second launch's second screen is
        // MainActivity instead of TermActivity.
        new TinyDB(RuntimeEnvironment.getApplication()).putBoolean(Constant.Term_act, true);
        List<Class<?>> reached = launch();
        assertEquals(MainActivity.class, reached.get(1));
        // The first launch's default language is the one the later launch applies.
        assertEquals("en", Locale.getDefault().getLanguage());
    }

    private static void assertOpensPage(Activity from, String page) {
        Intent web = shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
    }

    @Test
    public void termsLinksAndStart() {
        TermActivity terms = Robolectric.buildActivity(TermActivity.class).setup().get();
        TextView text = terms.findViewById(R.id.txt_t);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The first link opens the privacy policy ("pp") and the second the terms ("tos"); the
        // bottom button also opens the terms.
        links[0].onClick(text);
        assertOpensPage(terms, "pp");
        links[1].onClick(text);
        assertOpensPage(terms, "tos");
        terms.findViewById(R.id.img_bottom_privacy).performClick();
        assertOpensPage(terms, "tos");

        // Start stores Term_act and opens the onboarding pager while Pref_Splash_pager is unset;
        // once it is set, start opens MainActivity.
        terms.findViewById(R.id.img_start).performClick();
        assertTrue(new TinyDB(terms).getBoolean(Constant.Term_act));
        assertEquals(SplashPagerActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());

        new TinyDB(terms).putBoolean(Constant.Pref_Splash_pager, true);
        terms = Robolectric.buildActivity(TermActivity.class).setup().get();
        terms.findViewById(R.id.img_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onboardingPagesThenHome() {
        SplashPagerActivity pager = Robolectric.buildActivity(SplashPagerActivity.class).setup().get();
        ViewPager pages = pager.findViewById(R.id.pager);
        TextView next = pager.findViewById(R.id.txt_next);
        assertEquals(3, pages.getAdapter().getCount());
        next.performClick();
        next.performClick();
        // Two clicks on three pages reach index 2, the last, where the label reads "Start" and
        // nothing is stored yet.
        assertEquals(2, pages.getCurrentItem());
        assertEquals("Start", next.getText().toString());
        assertFalse(new TinyDB(pager).getBoolean(Constant.Pref_Splash_pager));
        // The click on the last page writes the flag, starts MainActivity and finishes the pager.
        next.performClick();
        assertTrue(new TinyDB(pager).getBoolean(Constant.Pref_Splash_pager));
        assertEquals(MainActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pager.isFinishing());
    }
}
