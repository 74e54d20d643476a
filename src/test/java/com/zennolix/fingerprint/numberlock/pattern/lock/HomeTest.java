/*
 * Robolectric tests of the home screen and what it drives: the locked-app list and its count, the
 * add-app picker, the one-time recovery code, the permission prompts, the app manager's uninstall
 * and AppLockService's install and remove alerts. Each test starts from TestSupport.resetStatics
 * with Chat, Maps and Notes installed. lock writes straight into the locked-apps prefs, home waits
 * until every list row is drawn, and grant sets the permission state that decides which prompt
 * shows. Results are read from ShadowDialog's latest dialog, the activity shadow's started
 * intents, the prefs and AppLockService.mLockedPackages.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock;

import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.app;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.idle;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.idleUntil;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.installApp;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.runNextService;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.storeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.numberlock.pattern.lock.Setting.SettingActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.adapter.AdapterMainActivityApps;
import com.zennolix.fingerprint.numberlock.pattern.lock.inturder.dialogact.DialogIntruderCenter;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.AppLockService;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.AppManagerActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.MyAccessibilityService;
import com.zennolix.fingerprint.numberlock.pattern.lock.pop_ups.DialogAddApp;
import com.zennolix.fingerprint.numberlock.pattern.lock.pop_ups.DialogCenter;
import com.zennolix.fingerprint.numberlock.pattern.lock.pop_ups.DialogServiceEnable;
import com.zennolix.fingerprint.numberlock.pattern.lock.pop_ups.DialogUsageStatsV1;
import com.zennolix.fingerprint.numberlock.pattern.lock.pop_ups.DialogUsageStatsV2;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;
import com.zennolix.fingerprint.numberlock.pattern.lock.ui.CustomDialogClass;
import com.zennolix.fingerprint.numberlock.pattern.lock.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        TestSupport.resetStatics();
        installApp("com.example.chat", "Chat");
        installApp("com.example.maps", "Maps");
        installApp("com.example.notes", "Notes");
    }

    private static void lock(String... packages) {
        for (String packageName : packages) {
            // commit writes synchronously, so the locks are stored before any activity in the test
            // reads them.
            PrefUtils.appsPrefs(app()).edit().putBoolean(packageName, true).commit();
        }
    }

    private static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_locked_apps);
        TextView count = home.findViewById(R.id.txt_locked_count);
        // The list fills asynchronously, so this waits until the count text is set and every
        // adapter item has a row view; the tests then read rows with getChildAt.
        idleUntil(() -> count.getText().length() > 0 && list.getAdapter().getItemCount() == list.getChildCount());
        return home;
    }

    /**
     * Sets accessibility, usage access and the intruder selfie as each prompt wants them.
     */
    private static void grant(boolean accessibility, boolean usage, boolean selfie) {
        // The service list always names MyAccessibilityService, so across calls only the enabled
        // flag differs.
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, accessibility ? 1 : 0);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app().getPackageName() + "/" + MyAccessibilityService.class.getName());
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // Usage access is the AppOps mode for this app's uid and package: ALLOWED when granted,
        // IGNORED otherwise.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(),
                usage ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        new TinyDB(app()).putBoolean("pref_intruder_selfie", selfie);
        // Stores a recovery code and a PIN (type 1, Password in PrefUtils), so the permission
        // prompts are expected as the latest dialog rather than the recovery-code dialog.
        new PrefUtils(app()).put(R.string.pref_key_recovery_code, "ABCD2345").apply();
        storeCode(1, "1234");
    }

    @Test
    public void homeListsTheLockedAppsAndTheirCount() {
        lock("com.example.chat", "com.example.notes");
        // The loaded apps reach the adapter on the main thread, where it is told of them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AdapterMainActivityApps loading = new AdapterMainActivityApps(app());
        // Zero even though the background part ran inline: the delivery is posted to the paused
        // main looper, and idle() drains it, giving 2.
        assertEquals(0, loading.getItemCount());
        idle();
        assertEquals(2, loading.getItemCount());

        MainActivity home = home();
        RecyclerView list = home.findViewById(R.id.rv_locked_apps);
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.img_icon)).getDrawable());
        }
        // The count text follows the two locked packages, Chat and Notes.
        assertEquals("Locked apps: 2", ((TextView) home.findViewById(R.id.txt_locked_count)).getText().toString());
    }

    @Test
    public void homeListFollowsAnAppLockedFromTheNewAppPrompt() {
        // Turns on the new-app alert, with the preference key taken from the string resource.
        new TinyDB(app()).putBoolean(app().getString(R.string.pref_key_new_apps_lock_alert), true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs AppLockService, which the home setup has queued, so the package-added broadcast has
        // a receiver.
        runNextService(AppLockService.class);
        // Maps is locked while home is paused, so a count of 1 after resume shows that home
        // rereads the locked apps when it returns.
        home.pause();
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        // Draining the looper delivers the broadcast and shows the offer, whose positive button
        // locks Maps.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        home.resume();
        TextView count = home.get().findViewById(R.id.txt_locked_count);
        // The reload on resume is asynchronous, so the count is awaited rather than read once.
        idleUntil(() -> "Locked apps: 1".equals(count.getText().toString()));
    }

    /**
     * Opens the picker and clicks the first entry whose label starts with the given text. A locked
     * app is listed as "Maps (locked)", and a later call asks for exactly that text, so the suffix
     * itself is checked.
     */
    private static void pick(MainActivity home, String label) {
        home.findViewById(R.id.btn_add_app).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = picker.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().startsWith(label)) {
                items.performItemClick(null, i, i);
                // Drains the looper so the confirm dialog the click opens becomes the latest
                // dialog.
                idle();
                return;
            }
        }
        // No entry matched, so the picker did not offer the app in the expected state.
        throw new AssertionError(label + " not offered");
    }

    @Test
    public void pickerLocksAndUnlocksAnApp() {
        MainActivity home = home();
        pick(home, "Maps");
        DialogAddApp confirm = (DialogAddApp) ShadowDialog.getLatestDialog();
        assertEquals("Lock Maps?", ((TextView) confirm.findViewById(R.id.txt_name_app)).getText().toString());
        // Cancel closes the confirmation and stores nothing.
        confirm.findViewById(R.id.img_report_cancel).performClick();
        assertTrue(PrefUtils.getLockedApps(app()).isEmpty());

        pick(home, "Maps");
        ShadowDialog.getLatestDialog().findViewById(R.id.img_report).performClick();
        assertTrue(PrefUtils.getLockedApps(app()).contains("com.example.maps"));
        // A confirmed lock updates both the prefs file and the service's static map, without
        // waiting for the service to reload.
        assertEquals(Boolean.TRUE, AppLockService.mLockedPackages.get("com.example.maps"));
        RecyclerView list = home.findViewById(R.id.rv_locked_apps);
        // The home list refreshes asynchronously, so the new row is awaited.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);

        pick(home, "Maps (locked)");
        assertEquals("Unlock Maps?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_name_app)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.img_report).performClick();
        assertTrue(PrefUtils.getLockedApps(app()).isEmpty());
        // Unlocking removes the package from the map rather than storing false, since the map ends
        // empty.
        assertTrue(AppLockService.mLockedPackages.isEmpty());
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void recoveryCodeIsShownOnceAndCanBeSent() {
        // A PIN is stored first; with it in place, the first home launch generates and shows a
        // recovery code.
        storeCode(1, "1234");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        String code = new PrefUtils(app()).getString(R.string.pref_key_recovery_code);
        // Eight characters, the length generateRecoveryCode builds.
        assertEquals(8, code.length());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains(code));
        // The neutral button shares the code: a chooser wrapping a send intent whose EXTRA_TEXT
        // contains it.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        // A second launch shows no AlertDialog and keeps the stored code, so the code is generated
        // and shown only once.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(code, new PrefUtils(app()).getString(R.string.pref_key_recovery_code));
    }

    @Test
    public void promptsAppearOneAtATimeAndDoTheirJob() {
        // Before grant stores any code, the first dialog is a CustomDialogClass; every later step
        // calls grant first.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogClass);

        // The grants add one permission at a time. Without accessibility, DialogServiceEnable
        // shows; with only accessibility, the two usage dialogs show; with both, the intruder
        // prompt shows; settings then checks accessibility on its own.
        grant(false, false, false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof DialogServiceEnable);
        prompt.findViewById(R.id.img_report).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        grant(true, false, false);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof DialogUsageStatsV1);
        // The first usage dialog's enable button opens the second rather than the settings screen.
        prompt.findViewById(R.id.img_enable_btn).performClick();
        prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof DialogUsageStatsV2);
        prompt.findViewById(R.id.img_enable_btn).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        grant(true, true, false);
        Robolectric.buildActivity(MainActivity.class).setup();
        prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof DialogIntruderCenter);
        prompt.findViewById(R.id.txt_enable).performClick();
        assertTrue(new TinyDB(app()).getBoolean("pref_intruder_selfie"));
        // Enabling stores the selfie preference and dismisses the prompt.
        assertFalse(prompt.isShowing());

        grant(false, true, true);
        // SettingActivity prompts for accessibility with DialogCenter even when usage access and
        // the selfie are already set.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof DialogCenter);
        prompt.findViewById(R.id.img_enable_btn).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void appManagerMarksAndUninstalls() {
        AppManagerActivity manager = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        ListView list = manager.findViewById(R.id.lvAppList);
        // Waits for all three apps to be in the adapter and drawn; the labels come back in
        // alphabetical order.
        idleUntil(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.applist_item_name)).getText().toString());
        }
        assertEquals(List.of("Chat", "Maps", "Notes"), labels);

        View chat = list.getChildAt(0);
        list.performItemClick(chat, 0, 0);
        // Each tap toggles the check drawable, which is compared by the resource it was created
        // from.
        assertEquals(R.drawable.checkbutton, shadowOf(((ImageView) chat.findViewById(R.id.applist_item_check)).getDrawable()).getCreatedFromResId());
        list.performItemClick(chat, 0, 0);
        assertEquals(R.drawable.uncheck, shadowOf(((ImageView) chat.findViewById(R.id.applist_item_check)).getDrawable()).getCreatedFromResId());
        // Two taps leave Chat unmarked and leave no entry in the uninstall prefs.
        assertFalse(PrefUtils.uninsappsPrefs(app()).contains("com.example.chat"));
        // Marks Chat and Notes, at positions 0 and 2, for uninstall.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 2);

        manager.findViewById(R.id.uninstallbtn).performClick();
        idle();
        List<String> uninstalled = new ArrayList<>();
        Intent intent;
        // One ACTION_UNINSTALL_PACKAGE intent is started per marked app; they are gathered until
        // none is left and compared as a set, so their order is not checked.
        while ((intent = shadowOf(manager).getNextStartedActivity()) != null) {
            assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, intent.getAction());
            // For "package:com.example.chat", the scheme-specific part is the package name.
            uninstalled.add(intent.getData().getSchemeSpecificPart());
        }
        assertEquals(Set.of("com.example.chat", "com.example.notes"), new HashSet<>(uninstalled));
        // The marks are cleared from the uninstall prefs once the uninstalls are started.
        assertTrue(PrefUtils.uninsappsPrefs(app()).getAll().isEmpty());
    }

    @Test
    public void newAppsAreOfferedForLockingAndLeftoversForDeleting() throws Exception {
        new TinyDB(app()).putBoolean(app().getString(R.string.pref_key_new_apps_lock_alert), true);
        // Mounted external storage lets the test create the leftover APK below and lets the
        // service find it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The service is started and run directly, with no activity involved.
        app().startService(new Intent(app(), AppLockService.class));
        runNextService(AppLockService.class);

        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        idle();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The offer comes from a service, so its window is an application overlay rather than an
        // activity window.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, offer.getWindow().getAttributes().type);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(PrefUtils.getLockedApps(app()).contains("com.example.maps"));
        assertEquals(Boolean.TRUE, AppLockService.mLockedPackages.get("com.example.maps"));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Locking from the offer also posts a notification; the first one's title is checked
        // verbatim.
        assertEquals("Warning ! \n App is installed from unauthorized Source.",
                shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));

        // Declining a second offer with the negative button leaves Notes unlocked.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(PrefUtils.getLockedApps(app()).contains("com.example.notes"));

        // The leftover's file name begins with the removed package's name; confirming the removal
        // alert deletes it.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/com.example.gone-1.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(apk.exists());
    }

    @Test
    public void homeListKeepsOneEntryPerAppInPriorityOrderWithItsBar() {
        installApp("com.android.dialer", "Phone");
        installApp("com.android.vending", "Store");
        // Two more apps, dialer and store, are installed and locked along with Chat.
        lock("com.android.dialer", "com.android.vending", "com.example.chat");
        MainActivity home = home();
        RecyclerView list = home.findViewById(R.id.rv_locked_apps);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Locked apps: 3", ((TextView) home.findViewById(R.id.txt_locked_count)).getText().toString());
        // The expected bar width and height are given per row position, so both the row order and
        // each row's bar are checked; changing the sort or the bar sizes breaks this.
        int[][] bars = {{10, 30}, {14, 40}, {7, 25}};
        for (int i = 0; i < 3; i++) {
            LinearLayout.LayoutParams bar = (LinearLayout.LayoutParams) list.getChildAt(i).findViewById(R.id.img_bar).getLayoutParams();
            assertEquals(bars[i][0], bar.width);
            assertEquals(bars[i][1], bar.height);
        }
    }
}
