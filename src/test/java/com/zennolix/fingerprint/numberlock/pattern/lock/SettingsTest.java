/*
 * Robolectric tests for the settings screen and the screens it opens: toggles, the lock-type
 * chooser, language, recovery email, exit time, storage clearing, the privacy page and back
 * navigation. setUp clears static state and stores a delay of "5" and the type "Pattern" before
 * building SettingActivity, so the screen starts from those values. Most steps go through click,
 * which idles the main looper so that posted work has run before the checks. tearDown puts the
 * default locale back to US, so a language picked in one test does not carry into the next.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock;

import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.app;
import static com.zennolix.fingerprint.numberlock.pattern.lock.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennolix.fingerprint.numberlock.pattern.lock.Setting.SettingActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.Setting.SettingClearActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.pop_ups.Dialog_Clear;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;
import com.zennolix.fingerprint.numberlock.pattern.lock.term.TutorialActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.term.WebActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.ui.CustomDialogClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private TinyDB tinyDB;
    private SettingActivity settings;

    @Before
    public void setUp() {
        TestSupport.resetStatics();
        tinyDB = new TinyDB(app());
        tinyDB.putString(key(R.string.pref_key_delay_time), "5");
        tinyDB.putString(key(R.string.pref_key_lock_type), "Pattern");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Locale.setDefault(Locale.US);
    }

    /**
     * Resolves a preference key from its string resource.
     */
    private static String key(int id) {
        return app().getString(id);
    }

    /**
     * The resource the toggle's drawable was created from, which tells on_btn apart from off_btn.
     */
    private int image(int id) {
        return shadowOf(((ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
        idle();
    }

    @Test
    public void eachToggleFlipsItsValueAndImage() {
        // Hardware is reported as present so that the fingerprint toggle can actually turn on
        // (compare fingerprintIsForcedOffWithoutHardware).
        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        // toggles and keys are parallel arrays: toggle i writes key i, so the two must keep the
        // same order and length.
        int[] toggles = {R.id.img_finger_toggle, R.id.img_vibration_toggle, R.id.img_lock_new_toggle, R.id.img_lock_start_toggle,
                R.id.img_lock_screen_toggle, R.id.img_shortexit_toggle, R.id.img_nightmode_toggle};
        String[] keys = {key(R.string.pref_key_fingerprint), key(R.string.pref_key_vibrate), key(R.string.pref_key_new_apps_lock_alert),
                key(R.string.pref_key_start_boot), key(R.string.pref_key_relock_after_screenoff), key(R.string.pref_key_delay_status),
                "pref_Night_Mode"};
        // Each toggle must go on and then off again, with its stored value and image following
        // each click.
        for (int i = 0; i < toggles.length; i++) {
            click(toggles[i]);
            assertTrue(keys[i], tinyDB.getBoolean(keys[i]));
            assertEquals(keys[i], R.drawable.on_btn, image(toggles[i]));
            // Night mode on gives a black background and white titles; after it is turned off, the
            // checks below expect white and black again.
            if (toggles[i] == R.id.img_nightmode_toggle) {
                assertEquals(Color.BLACK, ((ColorDrawable) settings.findViewById(R.id.rel_main_setting).getBackground()).getColor());
                assertEquals(Color.WHITE, ((TextView) settings.findViewById(R.id.txt_lock_title)).getCurrentTextColor());
            }
            click(toggles[i]);
            assertFalse(keys[i], tinyDB.getBoolean(keys[i]));
            assertEquals(keys[i], R.drawable.off_btn, image(toggles[i]));
        }
        assertEquals(Color.WHITE, ((ColorDrawable) settings.findViewById(R.id.rel_main_setting).getBackground()).getColor());
        assertEquals(Color.BLACK, ((TextView) settings.findViewById(R.id.txt_lock_title)).getCurrentTextColor());

        // The crash toggle is checked apart from the others because it stores a string, "crash" or
        // "crashfailed", and only turning it on opens TutorialActivity.
        click(R.id.img_crash_toggle);
        assertEquals(R.drawable.on_btn, image(R.id.img_crash_toggle));
        assertEquals("crash", tinyDB.getString("crash"));
        assertEquals(TutorialActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(R.id.img_crash_toggle);
        assertEquals(R.drawable.off_btn, image(R.id.img_crash_toggle));
        assertEquals("crashfailed", tinyDB.getString("crash"));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void crashToggleKeepsItsFlagUnderTheKeyNamedByCrashbool() {
        // The boolean flag is written under the key whose name is stored in "crashbool", here
        // "crash_cover".
        tinyDB.putString("crashbool", "crash_cover");
        click(R.id.img_crash_toggle);
        assertTrue(tinyDB.getBoolean("crash_cover"));
        assertFalse(tinyDB.getBoolean(""));
    }

    @Test
    public void fingerprintIsForcedOffWithoutHardware() {
        // Without detected hardware, a click leaves the fingerprint setting off and its image on
        // off_btn.
        click(R.id.img_finger_toggle);
        assertFalse(tinyDB.getBoolean(key(R.string.pref_key_fingerprint)));
        assertEquals(R.drawable.off_btn, image(R.id.img_finger_toggle));
    }

    @Test
    public void lockTypeRowOpensTheChooserAndShowsTheType() {
        // The summary shows the "Pattern" type stored in setUp.
        assertEquals("Pattern", ((TextView) settings.findViewById(R.id.txt_lock_summary)).getText().toString());
        click(R.id.txt_lock_title);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogClass);
    }

    /**
     * Opens the language dialog and returns its list.
     */
    private ListView languages() {
        click(R.id.lin_language);
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private String lockTypeTitle() {
        return ((TextView) settings.findViewById(R.id.txt_lock_title)).getText().toString();
    }

    @Test
    public void languageShowsTheChosenTextsAfterTheRestart() {
        ListView list = languages();
        // The list has three entries, and index 2 is "Español". Picking it stores "es", finishes
        // this screen and starts a new SettingActivity.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Español", list.getAdapter().getItem(2).toString());
        list.performItemClick(null, 2, 2);
        idle();
        assertEquals("es", tinyDB.getString("SelectLanguage"));
        assertTrue(settings.isFinishing());
        assertEquals(SettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The rebuilt screen shows the Spanish title, and its dialog marks index 2 as checked.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Tipo de bloqueo", lockTypeTitle());
        list = languages();
        assertEquals(2, list.getCheckedItemPosition());
        // Picking the language that is already set neither finishes nor restarts the screen.
        list.performItemClick(null, 2, 2);
        idle();
        assertFalse(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Index 1 brings back the English title "Lock type" on the next build.
        languages().performItemClick(null, 1, 1);
        idle();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Lock type", lockTypeTitle());
    }

    /**
     * Opens the recovery dialog, types the address into EmailSave and presses ButtonSave.
     */
    private void saveEmail(String email) {
        click(R.id.lin_recover);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.EmailSave)).setText(email);
        dialog.findViewById(R.id.ButtonSave).performClick();
        idle();
    }

    @Test
    public void recoveryEmailIsCheckedBeforeItIsSaved() {
        // An invalid address shows a toast, and nothing is saved under "ForgotPassword".
        saveEmail("nonsense");
        assertEquals("This is not a valid email", ShadowToast.getTextOfLatestToast());
        assertEquals("", tinyDB.getString("ForgotPassword"));
        // A valid address is stored under both "ForgotPassword" and the recovery-number key.
        saveEmail("me@example.com");
        assertEquals("me@example.com", tinyDB.getString("ForgotPassword"));
        assertEquals("me@example.com", tinyDB.getString(key(R.string.pref_key_recovery_number)));
    }

    /**
     * Depth-first search that returns the first EditText under a view, or null. The exit-time
     * dialog's field is found this way, through the decor view, not by an id.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void setExitTime(String time) {
        click(R.id.lin_setexittime);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(time);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void exitTimeKeepsOnlyAWholeNonZeroNumber() {
        // "0", "" and "abc" each switch the delay off and keep the earlier "30"; "030" is stored
        // as "30", so the input is kept as a whole number.
        setExitTime("30");
        assertEquals("30", tinyDB.getString(key(R.string.pref_key_delay_time)));
        for (String invalid : new String[]{"0", "", "abc"}) {
            tinyDB.putBoolean(key(R.string.pref_key_delay_status), true);
            setExitTime(invalid);
            assertFalse(invalid, tinyDB.getBoolean(key(R.string.pref_key_delay_status)));
            assertEquals(invalid, "30", tinyDB.getString(key(R.string.pref_key_delay_time)));
        }
        setExitTime("030");
        assertEquals("30", tinyDB.getString(key(R.string.pref_key_delay_time)));
    }

    /**
     * Clicks a storage row, checks the confirm dialog's message, presses yes and expects the
     * dialog to have closed.
     */
    private Dialog_Clear confirm(SettingClearActivity storage, int row, String message) {
        storage.findViewById(row).performClick();
        Dialog_Clear dialog = (Dialog_Clear) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.txt_clear_message)).getText().toString());
        dialog.findViewById(R.id.txt_clear_yes).performClick();
        idle();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void storageScreenClearsCacheDataAndUninstalls() throws Exception {
        // Night mode is set before the storage screen opens, so that its black background and
        // white text can be checked.
        tinyDB.putBoolean("pref_Night_Mode", true);
        click(R.id.lin_space);
        Intent open = shadowOf(settings).getNextStartedActivity();
        SettingClearActivity storage = Robolectric.buildActivity(SettingClearActivity.class, open).setup().get();
        assertEquals(Color.BLACK, ((ColorDrawable) storage.findViewById(R.id.rel_main).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) storage.findViewById(R.id.txt_cache_title)).getCurrentTextColor());

        // A cached file in a subfolder survives "no" and is deleted after "yes", so clearing the
        // cache reaches nested folders.
        File cached = new File(app().getCacheDir(), "thumbs/one.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        storage.findViewById(R.id.lin_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_clear_no).performClick();
        assertTrue(cached.exists());
        confirm(storage, R.id.lin_cache, "Do you want to clear cache ?");
        assertFalse(cached.exists());

        confirm(storage, R.id.lin_clear, "Do you want to clear data ?");
        // Clearing data is checked through the ActivityManager's user-data-cleared flag.
        assertTrue(shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());

        confirm(storage, R.id.lin_uninstall, "Do you want to Uninstall Application ?");
        Intent uninstall = shadowOf(app()).getNextStartedActivity();
        // Uninstall starts ACTION_UNINSTALL_PACKAGE with the app's own package name as the data's
        // scheme-specific part.
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals(app().getPackageName(), uninstall.getData().getSchemeSpecificPart());
    }

    @Test
    public void privacyRowOpensThePolicyAndBackReturnsHome() {
        // The privacy row opens WebActivity, which loads the bundled privacy_policy.html asset.
        click(R.id.lin_policy);
        Intent open = shadowOf(settings).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(findWebView(web)).getLastLoadedUrl());

        // Both back and the toolbar home item finish settings and open MainActivity.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        ActivityController<SettingActivity> again = Robolectric.buildActivity(SettingActivity.class).setup();
        shadowOf(again.get()).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Expects the WebView to be the first child of the activity's content view.
     */
    private static android.webkit.WebView findWebView(WebActivity web) {
        return (android.webkit.WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
    }
}
