package com.zennolix.fingerprint.numberlock.pattern.lock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.zennolix.fingerprint.numberlock.pattern.lock.lock.AppLockService;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.LockService;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.PatternView;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;
import com.zennolix.fingerprint.numberlock.pattern.lock.term.Splash;
import com.zennolix.fingerprint.numberlock.pattern.lock.util.PrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Helpers shared by the tests: the app's static state reset, services run the way the system runs
 * them, the lock window found and a code entered on it.
 */
final class TestSupport {
    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Robolectric keeps the app's static fields from one test to the next.
     */
    static void resetStatics() {
        // FileProvider keeps each authority's roots, and with them the last test's storage folder.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        LockService.lockScreenParams = false;
        LockService.lockWindowShown = false;
        AppLockService.mLockedPackages.clear();
        AppLockService.relockAll();
        MainActivity.callStateIdle = false;
    }

    /**
     * The intent of the next started service of that class; the others started before it are
     * passed over.
     */
    static Intent nextServiceIntent(Class<? extends Service> type) {
        idle();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        fail("no " + type.getSimpleName() + " was started");
        return null;
    }

    /**
     * Runs the next started service of that class, as the system would, and returns it.
     */
    static <T extends Service> T runNextService(Class<T> type) {
        T service = Robolectric.buildService(type, nextServiceIntent(type)).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    /**
     * Installs an app with a launcher activity (label and icon of its own).
     */
    static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        pm.setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds (AsyncTasks run on real threads).
     */
    static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition never held");
    }

    /**
     * The lock screen window, or null when none is up.
     */
    static View lockView() {
        WindowManager windowManager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            if (view.findViewById(R.id.lock_message) != null) {
                return view;
            }
        }
        return null;
    }

    static String lockMessage() {
        return ((android.widget.TextView) lockView().findViewById(R.id.lock_message)).getText().toString();
    }

    /**
     * Enters a code on the lock screen: taps the keys and the tick, or draws the pattern.
     */
    static void enter(String code) {
        View lock = lockView();
        assertNotNull("no lock screen", lock);
        View input = ((ViewGroup) lock.findViewById(R.id.lock_input)).getChildAt(0);
        if (input instanceof PatternView) {
            long time = SystemClock.uptimeMillis();
            for (int i = 0; i < code.length(); i++) {
                int cell = code.charAt(i) - '0';
                float x = (cell % 3 + 0.5f) * input.getWidth() / 3f;
                float y = (cell / 3 + 0.5f) * input.getHeight() / 3f;
                input.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
                if (i == code.length() - 1) {
                    input.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
                }
            }
        } else {
            for (char key : code.toCharArray()) {
                lock.findViewWithTag(String.valueOf(key)).performClick();
            }
            lock.findViewById(R.id.lock_tick).performClick();
        }
        idle();
    }

    /**
     * Stores a code of that type the way the create screen does.
     */
    static void storeCode(int type, String code) {
        TinyDB tinyDB = new TinyDB(app());
        tinyDB.putString(app().getString(R.string.pref_key_lock_type), PrefUtils.getLockTypeName(type));
        tinyDB.putString(app().getString(PrefUtils.getCodeKey(type)), Splash.md5(code));
    }
}
