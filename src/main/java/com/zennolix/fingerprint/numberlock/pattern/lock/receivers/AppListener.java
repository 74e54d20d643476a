/*
 * Reacts to package broadcasts by offering to lock newly installed apps and to delete leftover APK
 * files. For the install and added actions, when the new-apps alert preference is on and the
 * package is not yet in the locked set, a system-overlay dialog asks whether to lock it; Yes
 * stores item.locked through setLocked and rebuilds AppLockService.mLockedPackages from the stored
 * set, while No stores the inverse. The install, added and removed actions then scan one storage
 * root for matching .apk files, and the added action also posts a notification when this app has
 * no recorded installer. The mEditor field is set in onReceive before any dialog appears, and the
 * button handlers and setLocked rely on it.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.zennolix.fingerprint.numberlock.pattern.lock.MainActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.MyNotificationManager;
import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.appselect.AppListElement;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.AppLockService;
import com.zennolix.fingerprint.numberlock.pattern.lock.util.PrefUtils;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;

import java.io.File;
import java.util.Set;
import java.util.regex.Pattern;

public class AppListener extends BroadcastReceiver {

    private static PrefUtils mPrefUtils;
    TinyDB tinyDB;
    /**
     * Editor on the apps preferences, replaced on each install or added broadcast; a dialog still
     * open from an earlier broadcast writes through whichever editor this field holds when its
     * button is pressed.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Holds only the most recently created dialog; each new prompt overwrites the reference.
     */
    private AlertDialog alertdialog;

    /**
     * Dispatches on the intent action, and the CHANGED and RESTARTED actions fall into empty
     * branches. The package name is the data URI's scheme-specific part, so
     * package:com.example.app gives com.example.app.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Both helpers are rebuilt from the context on every broadcast, and the static mPrefUtils
        // is overwritten each time.
        mPrefUtils = new PrefUtils(context);
        tinyDB = new TinyDB(context);
        Log.d("AppListenerReceiver", "AppListenerReceiver recevied");
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_INSTALL)) {
            boolean isLockApp = tinyDB.getBoolean(context.getResources().getString(R.string.pref_key_new_apps_lock_alert));
            if (isLockApp) {
                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                ApplicationInfo applicationInfo;
                try {
                    // An unknown package throws NameNotFoundException and leaves applicationInfo
                    // null, so the label falls back to "(unknown)" instead of the broadcast
                    // failing.
                    applicationInfo = packageManager.getApplicationInfo(intent.getData().getSchemeSpecificPart(), 0);
                } catch (final PackageManager.NameNotFoundException e) {
                    applicationInfo = null;
                }
                final String applicationName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");

                final AppListElement item = new AppListElement(applicationName, intent.getData().getSchemeSpecificPart(), 1);
                // The editor is opened before the dialog so both button handlers stage their
                // change in it and then pass it to PrefUtils.apply.
                mEditor = PrefUtils.appsPrefs(context).edit();
                Set<String> lockedApps = PrefUtils.getLockedApps(context);
                // Packages already in the locked set get no prompt at all.
                if (!lockedApps.contains(item.packageName)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog);
                    builder.setTitle(context.getString(R.string.app_name));
                    // Not cancelable, so the dialog stays up until the user picks Yes or No.
                    builder.setCancelable(false).setMessage("do you want to lock this App?\n" + applicationName).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            if (item.isApp()) {
                                setLocked(item.locked, item.packageName);
                                PrefUtils.apply(mEditor);
                                // The service's static map is cleared and refilled from the stored
                                // set, mapping each package to its boolean in the apps preferences
                                // with false when absent, so the map mirrors what was just saved.
                                Set<String> lockedApps = PrefUtils.getLockedApps(context);

                                if (!AppLockService.mLockedPackages.isEmpty()) AppLockService.mLockedPackages.clear();
                                for (String pak : lockedApps) {
                                    AppLockService.mLockedPackages.put(pak, PrefUtils.appsPrefs(context).getBoolean(pak, false));
                                }
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {


                            if (item.isApp()) {
                                // No flips item.locked before storing, so it records the opposite
                                // of Yes; when the flipped value is false, setLocked removes the
                                // key instead of writing false.
                                item.locked = !item.locked;
                                setLocked(item.locked, item.packageName);
                                PrefUtils.apply(mEditor);
                            }
                            dialog.cancel();
                        }
                    });
                    builder.setIcon(R.mipmap.ic_launcher);
                    alertdialog = builder.create();
                    // A receiver has no activity window, so the dialog gets an overlay window
                    // type: TYPE_APPLICATION_OVERLAY from Android O (API 26) on, and
                    // TYPE_SYSTEM_ALERT before it. Showing such a window needs the
                    // draw-over-other-apps permission.
                    alertdialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    alertdialog.show();
                }
            }
            // The APK scan runs whether or not a prompt was shown; any exception from it is caught
            // and logged so the rest of onReceive still completes.
            try {
                // Scans the external storage root when it is mounted, otherwise this app's private
                // files directory.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    checkDeletedAppAPK(context, new File(Environment.getExternalStorageDirectory().toString()), intent.getData().getSchemeSpecificPart());
                } else {
                    checkDeletedAppAPK(context, new File(context.getFilesDir().toString()), intent.getData().getSchemeSpecificPart());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // Follows the same prompt flow as the install branch; only this branch adds the
            // installer-source warning below.
            boolean isLockApp = tinyDB.getBoolean(context.getResources().getString(R.string.pref_key_new_apps_lock_alert));
            if (isLockApp) {
                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = packageManager.getApplicationInfo(intent.getData().getSchemeSpecificPart(), 0);
                } catch (final PackageManager.NameNotFoundException e) {
                    applicationInfo = null;
                }
                final String applicationName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");


                final AppListElement item = new AppListElement(applicationName, intent.getData().getSchemeSpecificPart(), 1);
                mEditor = PrefUtils.appsPrefs(context).edit();
                Set<String> lockedApps = PrefUtils.getLockedApps(context);
                if (!lockedApps.contains(item.packageName)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog);
                    builder.setTitle(context.getString(R.string.app_name));
                    builder.setCancelable(false).setMessage("do you want to lock this App?\n" + applicationName).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (item.isApp()) {
                                setLocked(item.locked, item.packageName);
                                PrefUtils.apply(mEditor);

                                Set<String> lockedApps = PrefUtils.getLockedApps(context);

                                if (!AppLockService.mLockedPackages.isEmpty()) AppLockService.mLockedPackages.clear();
                                for (String pak : lockedApps) {
                                    AppLockService.mLockedPackages.put(pak, PrefUtils.appsPrefs(context).getBoolean(pak, false));
                                }
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (item.isApp()) {
                                item.locked = !item.locked;
                                setLocked(item.locked, item.packageName);
                                PrefUtils.apply(mEditor);

                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setIcon(R.mipmap.ic_launcher);
                    alertdialog = builder.create();
                    alertdialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    alertdialog.show();
                }
            }
            try {

                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    checkDeletedAppAPK(context, new File(Environment.getExternalStorageDirectory().toString()), intent.getData().getSchemeSpecificPart());
                } else {
                    checkDeletedAppAPK(context, new File(context.getFilesDir().toString()), intent.getData().getSchemeSpecificPart());
                }

                // isStoreVersion checks this app's own installer, not the newly added package's,
                // so the warning is about this app.
                if (!isStoreVersion(context)) {
                    String title = "Warning ! \n App is installed from unauthorized Source.";
                    String icon = "";
                    Intent intent1 = new Intent(context, MainActivity.class);
                    new MyNotificationManager(context).showSmallNotification(title, icon, intent1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // On removal only the leftover-APK scan runs; no lock prompt is shown.
            try {

                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    checkDeletedAppAPK(context, new File(Environment.getExternalStorageDirectory().toString()), intent.getData().getSchemeSpecificPart());
                } else {
                    checkDeletedAppAPK(context, new File(context.getFilesDir().toString()), intent.getData().getSchemeSpecificPart());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_CHANGED)) {

        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_RESTARTED)) {

        }
    }

    /**
     * Stages one change per name on mEditor: a true value when lock is set, otherwise a key
     * removal. Nothing is persisted here, and called with no names it does nothing. mEditor must
     * already have been assigned by onReceive, or the first name throws NullPointerException.
     */
    public void setLocked(boolean lock, String... packageName) {
        Log.d("", "setLocked");
        for (String pak : packageName) {
            if (lock) {
                mEditor.putBoolean(pak, true);
            } else {
                mEditor.remove(pak);
            }
        }
    }


    /**
     * Searches only one level deep: files directly in dirPath and files directly inside each of
     * its subfolders, while deeper folders are never visited. Each match opens its own dialog, so
     * three matching files stack three prompts.
     */
    public void checkDeletedAppAPK(final Context context, File dirPath, String packageName) {

        // listFiles returns null when dirPath is not a readable directory, and the null check then
        // skips the whole scan.
        File[] apkFile = dirPath.listFiles();
        if (apkFile != null) {

            for (int i = 0; i < apkFile.length; i++) {
                if (apkFile[i].isDirectory()) {
                    File[] subDirFiles = apkFile[i].listFiles();
                    if (subDirFiles != null) {
                        for (int j = 0; j < subDirFiles.length; j++) {

                            if (!subDirFiles[j].isDirectory()) {
                                // The package name must not run on into a longer name. For package
                                // "com.example.app", "com.example.app-1.apk" matches and
                                // "com.example.app2.apk" does not.
                                if (subDirFiles[j].isFile() && subDirFiles[j].getName().endsWith(".apk") && subDirFiles[j].getName().matches(".*" + Pattern.quote(packageName) + "([^\\w.].*)?\\.apk")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog);
                                    // The index is copied into an effectively final local so the
                                    // anonymous listener can capture it; the listener then indexes
                                    // the captured array when pressed.
                                    final int finalJ = j;

                                    builder.setTitle(context.getString(R.string.app_name))

                                            .setMessage("App is Removed but its file still exists in device\n Do you want to remove its apk file from device?")
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    try {
                                                        // File.delete reports failure by returning false
                                                        // rather than throwing, so the catch covers only
                                                        // thrown errors such as SecurityException.
                                                        subDirFiles[finalJ].getAbsoluteFile().delete();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            dialog.cancel();
                                        }
                                    });


                                    builder.setIcon(R.mipmap.ic_launcher);

                                    alertdialog = builder.create();
                                    alertdialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                    alertdialog.show();
                                }
                            }
                        }
                    }
                } else if (apkFile[i].isFile()) {
                    // Uses the same test as for subfolder files; the leading .* lets any prefix
                    // come first, so old_com.example.app.apk matches com.example.app.
                    if (apkFile[i].isFile() && apkFile[i].getName().endsWith(".apk") && apkFile[i].getName().matches(".*" + Pattern.quote(packageName) + "([^\\w.].*)?\\.apk")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog);
                        final int finalI = i;
                        builder.setTitle(context.getString(R.string.app_name))
                                .setMessage("App is Removed but its file still exists in device\n Do you want to remove its apk file from device?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            apkFile[finalI].getAbsoluteFile().delete();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.setIcon(R.mipmap.ic_launcher);

                        alertdialog = builder.create();
                        alertdialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        alertdialog.show();
                    }
                }
            }
        }
    }

    // An app with no recorded installer was not installed from a store
    public static boolean isStoreVersion(Context context) {
        // Any Throwable leaves rc false, so a failed lookup counts the same as a missing
        // installer; an empty installer name also counts as missing.
        boolean rc = false;
        try {
            String installer = context.getPackageManager()
                    .getInstallerPackageName(context.getPackageName());
            rc = !TextUtils.isEmpty(installer);
        } catch (Throwable e) {
            // Ignore
        }
        return rc;
    }




    /**
     * Returns used RAM as a whole percent computed in whole mebibytes. With totalMem 4096 MiB and
     * availMem 1024 MiB, used is 3072 and the result is 3072 * 100 / 4096 = 75.
     */
    private int getCurrentRAM_Memory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        int availableGigs = (int) (mi.availMem / 1048576L) / 1024;
        // Integer division truncates to whole MiB before the result widens to double, so fractions
        // of a MiB are dropped from both used and total.
        double usedMegs = (mi.totalMem - mi.availMem) / 1048576L;
        double totalMegs = mi.totalMem / 1048576L;
        double percentUsed = (usedMegs * 100 / totalMegs);
        return (int) percentUsed;
    }


}
