package com.zennolix.fingerprint.numberlock.pattern.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;
import com.zennolix.fingerprint.numberlock.pattern.lock.term.Splash;
import com.zennolix.fingerprint.numberlock.pattern.lock.term.TermActivity;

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
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Class<?>> reached = new ArrayList<>();
        File screens = new File("target/screens");
        screens.mkdirs();
        while (intent != null && reached.size() < 10) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            reached.add(type);
            System.out.println("Screen " + reached.size() + ": " + type.getName());
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(screens, reached.size() + "-" + type.getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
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
        assertEquals("Pattern", tinyDB.getString("pref_key_lock_type"));
        assertTrue(tinyDB.getBoolean("pref_key_vibrate"));
    }
}
