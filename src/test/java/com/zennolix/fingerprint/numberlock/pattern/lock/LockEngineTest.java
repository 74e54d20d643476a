/*
 * Robolectric tests that run the app-lock flow end to end on one emulated device: a code is
 * stored, CHAT is marked locked, an app is brought to the front, and the lock window that
 * LockService adds to the WindowManager is then checked and typed on. Apps come to the front in
 * two ways: through accessibility window events fed straight into one MyAccessibilityService, or
 * through usage events that AppLockService acts on. A start of LockService is only queued, so each
 * test must call runNextService before a lock window exists to inspect. setUp clears the app's
 * static state first, because Robolectric keeps it between tests.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock;

import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.app;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.enter;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.idle;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.lockMessage;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.lockView;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.runNextService;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.storeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.zennolix.fingerprint.numberlock.pattern.lock.Setting.SettingActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.Setting.SettingClearActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.inturder.MainInturderActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.AppLockService;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.HelperService;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.LockPreferences;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.LockService;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.MyAccessibilityService;
import com.zennolix.fingerprint.numberlock.pattern.lock.pop_ups.DialogAddApp;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;
import com.zennolix.fingerprint.numberlock.pattern.lock.ui.CustomDialogClass;
import com.zennolix.fingerprint.numberlock.pattern.lock.ui.DialogActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockEngineTest {
    /**
     * Two installed fake apps: CHAT is the one the tests lock, and MAPS is a second app to switch
     * to, so that CHAT counts as left.
     */
    private static final String CHAT = "com.example.chat";
    private static final String MAPS = "com.example.maps";
    private TinyDB tinyDB;
    /**
     * A single service instance per test, which toFront feeds directly instead of going through
     * the system.
     */
    private MyAccessibilityService accessibility;

    @Before
    public void setUp() {
        // This must run before anything else, or lockScreenParams, the locked-package list and
        // other statics left by the previous test would change what this test sees.
        TestSupport.resetStatics();
        tinyDB = new TinyDB(app());
        TestSupport.installApp(CHAT, "Chat");
        TestSupport.installApp(MAPS, "Maps");
        accessibility = Robolectric.setupService(MyAccessibilityService.class);
    }

    /**
     * Locks CHAT the way DialogAddApp does it.
     */
    private void lockChat() {
        // Clicking img_report on the dialog is the step that adds CHAT to the locked apps, the
        // same way a user confirms it.
        DialogAddApp dialog = new DialogAddApp(app(), "Lock Chat?", new com.zennolix.fingerprint.numberlock.pattern.lock.appselect.AppListElement("Chat", CHAT, 1));
        dialog.show();
        dialog.findViewById(R.id.img_report).performClick();
    }

    /**
     * Sends the TYPE_WINDOW_STATE_CHANGED event for a package, which is how the accessibility
     * service learns which app is in front; if the app is locked, a LockService start is queued
     * for runNextService.
     */
    private void toFront(String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        accessibility.onAccessibilityEvent(event);
    }

    /**
     * Opens the lock-type chooser from the settings row, picks one type button and confirms with
     * txt_ok, which queues LockService in create mode. The code is entered twice (set, then
     * confirm), and the lock window must be gone afterwards, so a mismatch would fail here.
     */
    private void createFromDialog(SettingActivity settings, int button, String code) {
        settings.findViewById(R.id.txt_lock_title).performClick();
        CustomDialogClass dialog = (CustomDialogClass) ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        dialog.findViewById(R.id.txt_ok).performClick();
        runNextService(LockService.class);
        enter(code);
        enter(code);
        assertNull(lockView());
    }

    /**
     * Creates each type in turn and checks its stored number: password 1, pattern 2, knock 4.
     * Through enter's grid mapping, pattern "01258" is the top row followed by the middle and
     * bottom cells of the right column.
     */
    @Test
    public void createsEachLockTypeFromTheChooser() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PrefUtils prefUtils = new PrefUtils(app());
        createFromDialog(settings, R.id.btn_password, "1234");
        assertEquals(1, prefUtils.getCurrentLockTypeInt());
        assertEquals(1, new LockPreferences(app()).type);
        createFromDialog(settings, R.id.btn_pattern, "01258");
        assertEquals(2, new LockPreferences(app()).type);
        createFromDialog(settings, R.id.btn_KnockLock, "0312");
        assertEquals(4, new LockPreferences(app()).type);
        assertFalse(prefUtils.isCurrentPasswordEmpty());
        // The settings screen is recreated and a fresh one is built, so the summary is read from
        // what was stored; the last type created was knock, hence "Knock Lock".
        settings.recreate();
        idle();
        SettingActivity shown = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Knock Lock", ((TextView) shown.findViewById(R.id.txt_lock_summary)).getText().toString());
    }

    /**
     * Covers the usage-stats path (rather than accessibility) together with every effect of a
     * wrong code: message, toast, vibration and an intruder selfie.
     */
    @Test
    public void lockedAppInFrontIsCoveredUntilTheRightCode() {
        storeCode(1, "1234");
        tinyDB.putBoolean(app().getString(R.string.pref_key_vibrate), true);
        tinyDB.putBoolean("pref_intruder_selfie", true);
        // Registers a front camera so that the intruder-selfie option has a camera to take the
        // picture with.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        lockChat();
        app().startService(new Intent(app(), AppLockService.class));
        runNextService(AppLockService.class);
        UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(CHAT, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Advancing the main looper by 600 ms is what this test needs for AppLockService to act on
        // the MOVE_TO_FOREGROUND event and queue LockService.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        runNextService(LockService.class);
        assertEquals("Chat", ((TextView) lockView().findViewById(R.id.lock_app_label)).getText().toString());

        enter("9999");
        assertNotNull(lockView());
        assertEquals("Wrong code, try again", lockMessage());
        assertEquals("Wrong code", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1)).getText().toString());
        assertTrue(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // One wrong code must leave exactly one .jpg in the intruder folder.
        File[] selfies = MainInturderActivity.getIntruderFolder().listFiles();
        assertEquals(1, selfies.length);
        assertTrue(selfies[0].getName().endsWith(".jpg"));

        enter("1234");
        assertNull(lockView());
        // A correct code must also clear lockScreenParams, not only remove the window.
        assertFalse(LockService.lockScreenParams);
        // Two idle seconds with no new service start show that the unlocked app is not covered
        // again while it stays in front.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void accessibilityEventCoversALockedApp() {
        storeCode(2, "01234");
        lockChat();
        toFront(CHAT);
        runNextService(LockService.class);
        // With pattern type 2, "0123" is long enough but differs from the stored "01234", so it is
        // the wrong-code case and not the too-short case.
        enter("0123");
        assertEquals("Wrong code, try again", lockMessage());
        enter("01234");
        assertNull(lockView());
    }

    /**
     * The recovery code is stored under pref_key_recovery_code, and the lock is shown directly
     * with showCompare, without going through the locked-app list.
     */
    @Test
    public void forgotLeadsToTheRecoveryCode() {
        storeCode(1, "1234");
        new PrefUtils(app()).put(R.string.pref_key_recovery_code, "RECOVER1").apply();
        LockService.showCompare(app(), CHAT);
        runNextService(LockService.class);
        // Forgot removes the window but leaves lockScreenParams true, meaning the lock is only set
        // aside while DialogActivity asks for the recovery code.
        lockView().findViewById(R.id.lock_forgot).performClick();
        assertNull(lockView());
        assertTrue(LockService.lockScreenParams);
        Intent forgot = shadowOf(app()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), forgot.getComponent().getClassName());

        Robolectric.buildActivity(DialogActivity.class, forgot).setup();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("WRONG");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runNextService(LockService.class);
        assertEquals("Chat", ((TextView) lockView().findViewById(R.id.lock_app_label)).getText().toString());

        lockView().findViewById(R.id.lock_forgot).performClick();
        Robolectric.buildActivity(DialogActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the recovery dialog also brings the lock back.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runNextService(LockService.class);
        assertNotNull(lockView());

        lockView().findViewById(R.id.lock_forgot).performClick();
        Robolectric.buildActivity(DialogActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("RECOVER1");
        // The right recovery code opens the lock-type chooser (CustomDialogClass), so a new code
        // can be set.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogClass);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLockedAppIsCoveredWhileTheLockIsSetAsideForForgot() {
        storeCode(1, "1234");
        lockChat();
        toFront(CHAT);
        runNextService(LockService.class);
        lockView().findViewById(R.id.lock_forgot).performClick();
        assertTrue(LockService.lockScreenParams);
        // Switching to the app's own package and then back to CHAT, while the lock is set aside,
        // must still cover CHAT again.
        toFront(app().getPackageName());
        toFront(CHAT);
        runNextService(LockService.class);
        assertEquals("Chat", ((TextView) lockView().findViewById(R.id.lock_app_label)).getText().toString());
    }

    @Test
    public void knownFingerprintUnlocks() {
        // Fingerprint unlocking needs three things: the preference on, detected hardware and at
        // least one enrolled fingerprint (one is set here).
        storeCode(1, "1234");
        tinyDB.putBoolean(app().getString(R.string.pref_key_fingerprint), true);
        FingerprintManager fingerprints = (FingerprintManager) app().getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager sensor = Shadow.extract(fingerprints);
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        LockService.showCompare(app(), CHAT);
        runNextService(LockService.class);
        assertNotNull(lockView());
        // A successful authentication alone removes the lock, with no code entered.
        sensor.authenticationSucceeds();
        idle();
        assertNull(lockView());
        assertFalse(LockService.lockScreenParams);
    }

    @Test
    public void bootStartsTheServiceOnlyWhenAsked() {
        // With the boot preference off, a boot broadcast starts nothing.
        tinyDB.putBoolean(app().getString(R.string.pref_key_start_boot), false);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(shadowOf(app()).getNextStartedService());

        tinyDB.putBoolean(app().getString(R.string.pref_key_start_boot), true);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // With the preference on, AppLockService runs in the foreground under the notification id
        // checked here, and HelperService starts under the same id, stops its foreground state,
        // removes the notification and stops itself.
        AppLockService service = runNextService(AppLockService.class);
        assertEquals(11259186, shadowOf(service).getLastForegroundNotificationId());
        HelperService helper = runNextService(HelperService.class);
        assertEquals(11259186, shadowOf(helper).getLastForegroundNotificationId());
        assertTrue(shadowOf(helper).isForegroundStopped());
        assertTrue(shadowOf(helper).getNotificationShouldRemoved());
        assertTrue(shadowOf(helper).isStoppedBySelf());
    }

    @Test
    public void appsOwnScreensLockThemselves() {
        storeCode(1, "1234");
        // Opening SettingClearActivity by itself queues a lock labelled with the app's own name,
        // so the app's own screens are protected by the stored code.
        Robolectric.buildActivity(SettingClearActivity.class).setup();
        runNextService(LockService.class);
        assertEquals(app().getString(R.string.app_name), ((TextView) lockView().findViewById(R.id.lock_app_label)).getText().toString());
        enter("1234");
        assertNull(lockView());
    }

    @Test
    public void createStartsOverAfterAMismatchAndPatternsNeedFourDots() {
        // Create mode for type 1: the first entry moves to the confirm step, and a different
        // second entry starts over with nothing stored.
        LockService.showCreate(app(), 1);
        runNextService(LockService.class);
        enter("1234");
        assertEquals("Confirm your PIN", lockMessage());
        enter("5678");
        assertEquals("The codes did not match. Set a new PIN", lockMessage());
        assertTrue(new PrefUtils(app()).isCurrentPasswordEmpty());
        // The typed "7" is removed by lock_cross before "1111" is entered; otherwise the entry
        // would read "71111" and the confirm step would fail.
        lockView().findViewWithTag("7").performClick();
        lockView().findViewById(R.id.lock_cross).performClick();
        enter("1111");
        enter("1111");
        assertNull(lockView());
        assertEquals("Password", new PrefUtils(app()).getString(R.string.pref_key_lock_type));

        LockService.showCreate(app(), 2);
        runNextService(LockService.class);
        // A three-dot pattern is rejected with the minimum-dots message, and four dots ("0124")
        // move on to confirmation.
        enter("012");
        assertEquals("Connect at least 4 dots", lockMessage());
        enter("0124");
        assertEquals("Confirm your pattern", lockMessage());
    }

    @Test
    public void backOnTheCreateScreenOfANewTypeKeepsTheOldCode() {
        storeCode(1, "1234");
        lockChat();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.txt_lock_title).performClick();
        CustomDialogClass dialog = (CustomDialogClass) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_pattern).performClick();
        dialog.findViewById(R.id.txt_ok).performClick();
        runNextService(LockService.class);
        // Back on the create screen for a new type closes it without a change: the type stays 1,
        // and the old "1234" still unlocks CHAT.
        lockView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(lockView());
        assertEquals(1, new PrefUtils(app()).getCurrentLockTypeInt());
        toFront(CHAT);
        runNextService(LockService.class);
        enter("1234");
        assertNull(lockView());
    }

    @Test
    public void backGoesHomeNeverIntoTheApp() {
        storeCode(1, "1234");
        LockService.showCompare(app(), CHAT);
        runNextService(LockService.class);
        // Back on the compare screen removes the lock and starts a HOME intent, so the locked app
        // is never revealed.
        lockView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(lockView());
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void anUnlockedAppLocksAgainWhenLeft() {
        storeCode(1, "1234");
        lockChat();
        toFront(CHAT);
        runNextService(LockService.class);
        enter("1234");
        // A second front event for the already unlocked CHAT queues no lock; only after MAPS comes
        // to the front is CHAT covered again.
        toFront(CHAT);
        assertNull(shadowOf(app()).getNextStartedService());
        toFront(MAPS);
        toFront(CHAT);
        runNextService(LockService.class);
        assertNotNull(lockView());
    }

    @Test
    public void shortExitKeepsTheAppUnlockedForItsDelay() {
        storeCode(1, "1234");
        // With the delay on and set to "5", three seconds away stays within it, so there is no
        // lock, and six seconds away goes past it, so the lock returns.
        tinyDB.putBoolean(app().getString(R.string.pref_key_delay_status), true);
        tinyDB.putString(app().getString(R.string.pref_key_delay_time), "5");
        lockChat();
        toFront(CHAT);
        runNextService(LockService.class);
        enter("1234");
        toFront(MAPS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        toFront(CHAT);
        assertNull(shadowOf(app()).getNextStartedService());
        toFront(MAPS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        toFront(CHAT);
        runNextService(LockService.class);
        assertNotNull(lockView());
    }

    @Test
    public void screenOffRelocksOnlyWhenAsked() {
        storeCode(1, "1234");
        lockChat();
        // AppLockService is run before the screen-off broadcasts, because this test relies on that
        // running service for screen-off handling.
        app().startService(new Intent(app(), AppLockService.class));
        runNextService(AppLockService.class);
        toFront(CHAT);
        runNextService(LockService.class);
        enter("1234");

        // With the relock-after-screen-off preference off, screen off leaves CHAT unlocked.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        toFront(CHAT);
        assertNull(shadowOf(app()).getNextStartedService());

        // Once the preference is on, the same broadcast makes the next front event for CHAT queue
        // a lock.
        tinyDB.putBoolean(app().getString(R.string.pref_key_relock_after_screenoff), true);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        toFront(CHAT);
        runNextService(LockService.class);
        assertNotNull(lockView());
    }

    @Test
    public void noCompareWithoutAStoredCode() {
        // CHAT is locked but no code is stored, so no lock is queued and lockScreenParams stays
        // false.
        lockChat();
        toFront(CHAT);
        assertNull(shadowOf(app()).getNextStartedService());
        assertFalse(LockService.lockScreenParams);
    }
}
