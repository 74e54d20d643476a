/*
 * Builds the home screen and sends each of its buttons to another screen of the app. onCreate sets
 * up a five-column grid of locked apps and starts AppLockService. When app lock is on and a
 * password exists, it also shows the compare screen for this app's own package. Each onResume
 * gives the grid a new adapter, whose load callbacks below set the count and sort the list, and
 * then shows at most one setup prompt. The app picker lists the launcher apps and passes the
 * chosen one to DialogAddApp; closing that dialog reloads the grid.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.numberlock.pattern.lock.OnlineThemes.OnlineThemesActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.Setting.SettingActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.adapter.AdapterMainActivityApps;
import com.zennolix.fingerprint.numberlock.pattern.lock.adapter.OnEventListener;
import com.zennolix.fingerprint.numberlock.pattern.lock.appselect.AppListElement;
import com.zennolix.fingerprint.numberlock.pattern.lock.gallerylocker.MainActivityGalleryLocker;
import com.zennolix.fingerprint.numberlock.pattern.lock.gallerylocker.TattoGallery;
import com.zennolix.fingerprint.numberlock.pattern.lock.inturder.MainInturderActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.inturder.dialogact.DialogIntruderCenter;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.AppLockService;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.AppManagerActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.LockService;
import com.zennolix.fingerprint.numberlock.pattern.lock.pop_ups.DialogAddApp;
import com.zennolix.fingerprint.numberlock.pattern.lock.pop_ups.DialogServiceEnable;
import com.zennolix.fingerprint.numberlock.pattern.lock.pop_ups.DialogUsageStatsV1;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.Constant;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;
import com.zennolix.fingerprint.numberlock.pattern.lock.ui.CustomDialogClass;
import com.zennolix.fingerprint.numberlock.pattern.lock.ui.Dialogs;
import com.zennolix.fingerprint.numberlock.pattern.lock.util.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The home screen: the locked apps and their count, the app picker, and the way to every other
 * screen. It starts AppLockService, locks itself like the other screens of the app, and asks for
 * what is missing, one prompt at a time.
 */
public class MainActivity extends AppCompatActivity implements OnEventListener, View.OnClickListener {
    public static boolean callStateIdle;
    private RecyclerView mLockedApps;
    private TextView mLockedCount;
    /**
     * The prompt last shown by showPromptIfNeeded, kept so that a resume while it is still open
     * does not stack a second one on top.
     */
    private Dialog mPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mLockedCount = findViewById(R.id.txt_locked_count);
        mLockedApps = findViewById(R.id.rv_locked_apps);
        mLockedApps.setLayoutManager(new GridLayoutManager(this, 5));
        // All these buttons share the one onClick below, which tells them apart by view ID.
        int[] buttons = {R.id.btn_add_app, R.id.btn_settings, R.id.btn_app_manager, R.id.btn_photo_vault,
                R.id.btn_video_vault, R.id.btn_gallery_locker, R.id.btn_intruder, R.id.btn_themes};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // Called on every creation; if the service is already running, it only gets another
        // onStartCommand.
        startService(new Intent(this, AppLockService.class));

        PrefUtils prefUtils = new PrefUtils(this);
        // The lock is skipped when the intent arrives marked unlocked, when app lock is off, or
        // when no password is set, since then there is no code to compare against.
        boolean unlocked = getIntent().getBooleanExtra("com.appslock.fingerprint.unlocked", false);
        if (prefUtils.getBoolean(R.string.pref_key_AppsLock, R.bool.pref_def_AppsLock)
                && !prefUtils.isCurrentPasswordEmpty() && !unlocked) {
            LockService.showCompare(this, getPackageName());
        }
        // Marks this activity's own intent as unlocked, so a later onCreate that gets this same
        // intent object does not ask for the code again.
        getIntent().putExtra("com.appslock.fingerprint.unlocked", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so lock changes made on other screens show up in the grid and
        // the count.
        loadLockedApps();
        showPromptIfNeeded();
    }

    private void loadLockedApps() {
        // A new adapter each time; this activity is its listener, and the load callbacks at the
        // end of the class handle its results.
        AdapterMainActivityApps adapter = new AdapterMainActivityApps(this);
        adapter.setOnEventListener(this);
        mLockedApps.setAdapter(adapter);
    }

    private void showPromptIfNeeded() {
        // An open prompt is left alone; without this return, each resume would put a new prompt on
        // top of the old one.
        if (mPrompt != null && mPrompt.isShowing()) {
            return;
        }
        // With no password, the password dialog always wins; otherwise the recovery code dialog is
        // tried, and it may come back null.
        if (new PrefUtils(this).isCurrentPasswordEmpty()) {
            mPrompt = new CustomDialogClass(this);
        } else {
            mPrompt = Dialogs.getRecoveryCodeDialog(this);
        }
        // Only when no dialog was chosen above are the remaining checks tried, in this order, and
        // the first one that fails picks the prompt. Example: accessibility on and usage access
        // off gives DialogUsageStatsV1, and the intruder selfie check is never reached.
        if (mPrompt == null) {
            if (!SettingActivity.isAccessibilitySettingsOn(this)) {
                mPrompt = new DialogServiceEnable(this);
            } else if (!hasUsageAccess()) {
                mPrompt = new DialogUsageStatsV1(this);
            } else if (!new TinyDB(this).getBoolean(Constant.Pref_intruder_selfie)) {
                mPrompt = new DialogIntruderCenter(this);
            }
        }
        // If nothing is missing, mPrompt stays null and nothing is shown.
        if (mPrompt != null) {
            mPrompt.show();
        }
    }

    private boolean hasUsageAccess() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as access; MODE_DEFAULT or MODE_IGNORED counts as none and
        // leads to DialogUsageStatsV1.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * The installed launcher apps with their state; the one chosen goes to DialogAddApp set to the
     * other state, and the home list is reloaded when that dialog closes.
     */
    private void showAppPicker() {
        PackageManager pm = getPackageManager();
        Set<String> lockedApps = PrefUtils.getLockedApps(this);
        final List<AppListElement> apps = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // One package can have several launcher activities. Because AppListElement equality
        // compares package names, contains keeps only the first of them, and this app itself is
        // left out.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            AppListElement app = new AppListElement(info.loadLabel(pm).toString(), info.activityInfo, 1);
            if (!getPackageName().equals(app.packageName) && !apps.contains(app)) {
                app.locked = lockedApps.contains(app.packageName);
                apps.add(app);
            }
        }
        // Every element here has priority 1, so the sort is by title with case ignored.
        Collections.sort(apps);
        String[] names = new String[apps.size()];
        for (int i = 0; i < names.length; i++) {
            // Example: a locked app titled Maps is listed as "Maps (locked)"; the index of a name
            // matches the index in apps.
            names[i] = apps.get(i).title + (apps.get(i).locked ? " (locked)" : "");
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.pick_app_title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppListElement app = apps.get(which);
                        // The element is flipped to the state being asked for, so DialogAddApp
                        // gets the target state and the matching question: an unlocked app becomes
                        // locked and is asked about with lock_app_question.
                        app.locked = !app.locked;
                        DialogAddApp addApp = new DialogAddApp(MainActivity.this,
                                getString(app.locked ? R.string.lock_app_question : R.string.unlock_app_question, app.title), app);
                        addApp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The grid is reloaded however the dialog closes, whether
                                // confirmed or cancelled.
                                loadLockedApps();
                            }
                        });
                        addApp.show();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_app:
                showAppPicker();
                break;
            case R.id.btn_settings:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.btn_app_manager:
                startActivity(new Intent(this, AppManagerActivity.class));
                break;
            case R.id.btn_photo_vault:
                // The photo and video vaults open the same screen and differ only in their type
                // and typeTwo extras.
                startActivity(new Intent(this, TattoGallery.class).putExtra("type", "image").putExtra("typeTwo", "images"));
                break;
            case R.id.btn_video_vault:
                startActivity(new Intent(this, TattoGallery.class).putExtra("type", "video").putExtra("typeTwo", "videos"));
                break;
            case R.id.btn_gallery_locker:
                startActivity(new Intent(this, MainActivityGalleryLocker.class));
                break;
            case R.id.btn_intruder:
                startActivity(new Intent(this, MainInturderActivity.class));
                break;
            case R.id.btn_themes:
                startActivity(new Intent(this, OnlineThemesActivity.class));
                break;
        }
    }

    @Override
    public void onLoadCompleteSecured(int count) {
        // Puts the count reported by the adapter into the locked_count format string.
        mLockedCount.setText(getString(R.string.locked_count, count));
    }

    @Override
    public void onDirtyStateChanged(boolean dirty) {
    }

    /**
     * The cast holds because loadLockedApps is the only place that sets this list's adapter.
     */
    @Override
    public void onLoadComplete() {
        ((AdapterMainActivityApps) mLockedApps.getAdapter()).sort();
    }

    @Override
    public void onLoadCompleteUncecured(int count) {
    }
}
