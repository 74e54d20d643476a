package com.zennolix.fingerprint.numberlock.pattern.lock.lock;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.zennolix.fingerprint.numberlock.pattern.lock.MainActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;
import com.zennolix.fingerprint.numberlock.pattern.lock.receivers.AppListener;
import com.zennolix.fingerprint.numberlock.pattern.lock.util.PrefUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The lock engine. Every half second it reads the app in front from UsageStatsManager;
 * MyAccessibilityService reports window changes too. Both go through onForeground: a locked
 * package that is not unlocked now gets the compare screen. An unlocked app locks again when
 * another app comes to the front (with the short exit delay on, only after that many seconds) and,
 * with relock after screen off on, when the screen goes off.
 */
public class AppLockService extends Service {
    public static Map<String, Boolean> mLockedPackages = new HashMap<>();
    static final int NOTIFICATION_ID = 11259186;
    private static final long POLL_MILLIS = 500;
    private static final long EVENT_WINDOW_MILLIS = 10000;

    /**
     * Unlocked packages and the SystemClock.elapsedRealtime until which each stays unlocked.
     */
    private static final Map<String, Long> sUnlockedUntil = new HashMap<>();
    private static String sForeground;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ListenerClass mScreenOffReceiver = new ListenerClass();
    private final AppListener mAppListener = new AppListener();
    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            String front = readForegroundPackage();
            if (front == null) {
                front = sForeground;
            }
            if (front != null) {
                onForeground(AppLockService.this, front);
            }
            mHandler.postDelayed(this, POLL_MILLIS);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLockedPackages.clear();
        for (String packageName : PrefUtils.getLockedApps(this)) {
            mLockedPackages.put(packageName, true);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.notification_title))
                .setContentText(getString(R.string.notification_state_locked))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        HelperService.removeNotification(this);

        registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        IntentFilter packages = new IntentFilter();
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_INSTALL);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        registerReceiver(mAppListener, packages);
        mHandler.post(mPoll);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mPoll);
        unregisterReceiver(mScreenOffReceiver);
        unregisterReceiver(mAppListener);
        super.onDestroy();
    }

    /**
     * The package of the last activity moved to the front in the last seconds, or null.
     */
    private String readForegroundPackage() {
        UsageStatsManager usage = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usage.queryEvents(now - EVENT_WINDOW_MILLIS, now + 1);
        UsageEvents.Event event = new UsageEvents.Event();
        String front = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                front = event.getPackageName();
            }
        }
        return front;
    }

    /**
     * The one check behind both sources: called with the package in front.
     */
    public static void onForeground(Context context, String packageName) {
        if (sForeground != null && !sForeground.equals(packageName)) {
            leave(context, sForeground);
        }
        sForeground = packageName;
        if (Boolean.TRUE.equals(mLockedPackages.get(packageName)) && !isUnlocked(packageName)
                && !LockService.lockWindowShown && !new PrefUtils(context).isCurrentPasswordEmpty()) {
            LockService.showCompare(context, packageName);
        }
    }

    private static void leave(Context context, String packageName) {
        Long until = sUnlockedUntil.get(packageName);
        if (until == null || until != Long.MAX_VALUE) {
            return;
        }
        TinyDB tinyDB = new TinyDB(context);
        long delaySeconds = 0;
        if (tinyDB.getBoolean(context.getString(R.string.pref_key_delay_status))) {
            try {
                delaySeconds = Long.parseLong(tinyDB.getString(context.getString(R.string.pref_key_delay_time)));
            } catch (NumberFormatException e) {
                delaySeconds = 0;
            }
        }
        if (delaySeconds > 0) {
            sUnlockedUntil.put(packageName, SystemClock.elapsedRealtime() + delaySeconds * 1000);
        } else {
            sUnlockedUntil.remove(packageName);
        }
    }

    private static boolean isUnlocked(String packageName) {
        Long until = sUnlockedUntil.get(packageName);
        if (until == null) {
            return false;
        }
        if (until != Long.MAX_VALUE && SystemClock.elapsedRealtime() >= until) {
            sUnlockedUntil.remove(packageName);
            return false;
        }
        // Back within the short exit delay: unlocked until it is left again.
        sUnlockedUntil.put(packageName, Long.MAX_VALUE);
        return true;
    }

    /**
     * The right code was given for the package: it stays unlocked until it is left.
     */
    public static void setUnlocked(String packageName) {
        if (packageName != null) {
            sUnlockedUntil.put(packageName, Long.MAX_VALUE);
        }
    }

    /**
     * Every unlocked package locks again (screen off).
     */
    public static void relockAll() {
        sUnlockedUntil.clear();
    }
}
