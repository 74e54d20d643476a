/*
 * Runs the lock app's settings screen, where each switch flips a boolean held in TinyDB and the
 * screen then redraws itself from storage. onCreate binds the views in init, sets up PrefUtils and
 * the lock categories in initialize, then paints the switches in setvalues; onResume repaints the
 * same way and warns while the app's accessibility service is off. setvalues is the single place
 * that maps stored flags to on/off images and to the night-mode palette, so every click handler
 * writes its flag first and then calls it. Text dialogs store the exit delay and the recovery
 * email, and the language dialog works with selectLocal to restart the screen in a new locale.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.Setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zennolix.fingerprint.numberlock.pattern.lock.MainActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.Dialogdismisslistener;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.ListenerClass;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.MyAccessibilityService;
import com.zennolix.fingerprint.numberlock.pattern.lock.pop_ups.DialogCenter;
import com.zennolix.fingerprint.numberlock.pattern.lock.term.TutorialActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.term.WebActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.ui.CustomDialogClass;
import com.zennolix.fingerprint.numberlock.pattern.lock.util.PrefUtils;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;
import com.github.ajalt.reprint.core.Reprint;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

/**
 * The activity is its own click listener, so every view registered in init is routed to the switch
 * in onClick by its view id.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    static String TAG = "SettingActivity";
    /**
     * Created in init before any other method reads or writes a setting. Every switch state on
     * this screen is kept here under resource-string keys, plus the literal keys
     * "pref_Night_Mode", "crashbool" and "SelectLanguage".
     */
    TinyDB tinyDB;
    ImageView img_finger_toggle, img_lock_new_toggle, img_lock_start_toggle, img_lock_screen_toggle, img_shortexit_toggle, img_vibration_toggle, img_nightmode_toggle, img_crash_toggle;
    LinearLayout lin_space, lin_language, lin_recover, lin_setexittime, lin_policy;
    RelativeLayout rel_main_setting;
    Dialogdismisslistener dialogdismisslistener;
    TextView txt_lock_title, txt_lock_summary,txt_privacy_title,
            txt_finger_title, txt_finger_summary, txt_vibration_title, txt_vibration_summary, txt_recovery_title, txt_recovery_summary, txt_locknew_title, txt_locknew_summary, txt_lockstart_title, txt_lockstart_summary,
            txt_lockscreen_title, txt_lockscreen_summary, txt_shortexit_title, txt_shortexit_summary, txt_language_title, txt_space_title, txt_exit_title, txt_nightmode_title,
            txt_crash_title, txt_crash_summary;
    ListenerClass listenerClass;
    /**
     * The stored exit delay as it was when the exit dialog opened, normalised through Long
     * parsing, so "007" is held as "7". It decides whether the YES handler writes a new value.
     */
    String previousDelayTime = "";
    Resources resources;
    /**
     * Static and assigned only in initialize, so showCategory, which onResume also calls, depends
     * on initialize having run in onCreate first.
     */
    private static PrefUtils mPrefUtils;
    /**
     * Kept so onResume can tell whether a warning dialog is already on screen and avoid stacking a
     * second one on each resume.
     */
    private DialogCenter mAccessibilityWarning;

    @Override
    public void onBackPressed() {
        // Ends this screen and opens MainActivity with CLEAR_TOP, so an instance already in the
        // task is brought forward with the screens above it removed rather than duplicated. The
        // toolbar's up arrow also ends up here.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_setting));

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // Order matters: init binds the views and creates tinyDB, initialize sets the static
        // mPrefUtils, and setvalues then writes into those views. Calling setvalues earlier would
        // touch unbound views.
        init();
        initialize();
        setvalues();
        lin_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(SettingActivity.this, WebActivity.class);
                // WebActivity receives the short code "pp" in the "url" extra and not a full
                // address.
                in.putExtra("url","pp");
                startActivity(in);
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints from storage so values changed elsewhere, such as the lock type or a setting
        // changed by another screen, show up when the user returns.
        setvalues();
        showCategory();
        // The warning appears only when the service is not enabled and no warning from an earlier
        // resume is still showing. Once the service is on, nothing is shown.
        if (!isAccessibilitySettingsOn(this) && (mAccessibilityWarning == null || !mAccessibilityWarning.isShowing())) {
            mAccessibilityWarning = new DialogCenter(this);
            mAccessibilityWarning.show();
        }
    }

    private void init() {
        // Both the preference store and the Resources handle are created here, before setvalues
        // uses them for keys and colours.
        tinyDB = new TinyDB(SettingActivity.this);
        resources = getResources();
        lin_policy = (LinearLayout) findViewById(R.id.lin_policy);
        rel_main_setting = (RelativeLayout) findViewById(R.id.rel_main_setting);

        //txt
        txt_nightmode_title = (TextView) findViewById(R.id.txt_nightmode_title);
        txt_crash_title = (TextView) findViewById(R.id.txt_crash_title);
        txt_crash_summary = (TextView) findViewById(R.id.txt_crash_summary);

        txt_privacy_title = (TextView) findViewById(R.id.txt_privacy_title);
        txt_lock_title = (TextView) findViewById(R.id.txt_lock_title);
        txt_lock_summary = (TextView) findViewById(R.id.txt_lock_summary);
        txt_finger_title = (TextView) findViewById(R.id.txt_finger_title);
        txt_finger_summary = (TextView) findViewById(R.id.txt_finger_summary);
        txt_vibration_title = (TextView) findViewById(R.id.txt_vibration_title);
        txt_vibration_summary = (TextView) findViewById(R.id.txt_vibration_summary);
        txt_recovery_title = (TextView) findViewById(R.id.txt_recovery_title);
        txt_recovery_summary = (TextView) findViewById(R.id.txt_recovery_summary);
        txt_locknew_title = (TextView) findViewById(R.id.txt_locknew_title);
        txt_locknew_summary = (TextView) findViewById(R.id.txt_locknew_summary);
        txt_lockstart_title = (TextView) findViewById(R.id.txt_lockstart_title);
        txt_lockstart_summary = (TextView) findViewById(R.id.txt_lockstart_summary);
        txt_lockscreen_title = (TextView) findViewById(R.id.txt_lockscreen_title);
        txt_lockscreen_summary = (TextView) findViewById(R.id.txt_lockscreen_summary);
        txt_shortexit_title = (TextView) findViewById(R.id.txt_shortexit_title);
        txt_shortexit_summary = (TextView) findViewById(R.id.txt_shortexit_summary);
        txt_exit_title = (TextView) findViewById(R.id.txt_exit_title);
        txt_language_title = (TextView) findViewById(R.id.txt_language_title);
        txt_space_title = (TextView) findViewById(R.id.txt_space_title);
        //img
        img_finger_toggle = (ImageView) findViewById(R.id.img_finger_toggle);
        img_vibration_toggle = (ImageView) findViewById(R.id.img_vibration_toggle);
        img_lock_new_toggle = (ImageView) findViewById(R.id.img_lock_new_toggle);
        img_lock_start_toggle = (ImageView) findViewById(R.id.img_lock_start_toggle);
        img_lock_screen_toggle = (ImageView) findViewById(R.id.img_lock_screen_toggle);
        img_shortexit_toggle = (ImageView) findViewById(R.id.img_shortexit_toggle);
        img_nightmode_toggle = (ImageView) findViewById(R.id.img_nightmode_toggle);
        img_crash_toggle = (ImageView) findViewById(R.id.img_crash_toggle);
        //lin
        lin_space = (LinearLayout) findViewById(R.id.lin_space);

        lin_recover = (LinearLayout) findViewById(R.id.lin_recover);
        lin_setexittime = (LinearLayout) findViewById(R.id.lin_setexittime);
        lin_language = (LinearLayout) findViewById(R.id.lin_language);
        //setonclicklistenres
        txt_lock_title.setOnClickListener(this);
        img_finger_toggle.setOnClickListener(this);
        img_vibration_toggle.setOnClickListener(this);
        img_lock_new_toggle.setOnClickListener(this);
        img_lock_start_toggle.setOnClickListener(this);
        img_lock_screen_toggle.setOnClickListener(this);
        img_shortexit_toggle.setOnClickListener(this);
        img_nightmode_toggle.setOnClickListener(this);
        img_crash_toggle.setOnClickListener(this);

        // The root layout is registered too, but onClick has no case for its id, so a tap on the
        // background does nothing.
        rel_main_setting.setOnClickListener(this);

        lin_space.setOnClickListener(this);
        lin_recover.setOnClickListener(this);
        lin_setexittime.setOnClickListener(this);
        lin_language.setOnClickListener(this);

    }

    /**
     * Refreshes only the lock-type summary, using a caller-supplied context, and replaces tinyDB
     * with a new store built from that context.
     */
    public void setvaluesa(Context context) {
        tinyDB = new TinyDB(context);
        PrefUtils mPrefUtils = new PrefUtils(context);

        String type = mPrefUtils.getString(R.string.pref_key_lock_type, "");
        txt_lock_summary.setText("" + type);
    }

    /**
     * Redraws the whole screen from storage and is called after every toggle. The fingerprint flag
     * is cleared first whenever the device can't support it, so a stored true can't outlive
     * missing hardware.
     */
    public void setvalues() {
        PrefUtils mPrefUtils = new PrefUtils(this);

        String type = mPrefUtils.getString(R.string.pref_key_lock_type, "");
        // An empty string is shown when no lock type has been saved yet.
        txt_lock_summary.setText(type);
        // Below API 17 the flag is forced off. On newer systems it is forced off only when Reprint
        // reports no fingerprint hardware; with hardware present the stored value is left alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tinyDB.putBoolean(getResources().getString(R.string.pref_key_fingerprint), false);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Reprint.isHardwarePresent()) {

            } else {
                tinyDB.putBoolean(getResources().getString(R.string.pref_key_fingerprint), false);

            }
        }
        // Each block below maps one stored boolean to the on or off image. A key that has never
        // been written reads as false and shows as off.
        if (tinyDB.getBoolean(getResources().getString(R.string.pref_key_fingerprint))) {
            img_finger_toggle.setImageResource(R.drawable.on_btn);
        } else {
            img_finger_toggle.setImageResource(R.drawable.off_btn);
        }
        if (tinyDB.getBoolean(getResources().getString(R.string.pref_key_delay_status))) {
            img_shortexit_toggle.setImageResource(R.drawable.on_btn);
        } else {
            img_shortexit_toggle.setImageResource(R.drawable.off_btn);
        }

        if (tinyDB.getBoolean(getResources().getString(R.string.pref_key_vibrate))) {
            img_vibration_toggle.setImageResource(R.drawable.on_btn);
        } else {
            img_vibration_toggle.setImageResource(R.drawable.off_btn);
        }
        if (tinyDB.getBoolean(getResources().getString(R.string.pref_key_new_apps_lock_alert))) {
            img_lock_new_toggle.setImageResource(R.drawable.on_btn);
        } else {
            img_lock_new_toggle.setImageResource(R.drawable.off_btn);
        }
        if (tinyDB.getBoolean(getResources().getString(R.string.pref_key_start_boot))) {
            img_lock_start_toggle.setImageResource(R.drawable.on_btn);
        } else {
            img_lock_start_toggle.setImageResource(R.drawable.off_btn);
        }
        if (tinyDB.getBoolean(getResources().getString(R.string.pref_key_relock_after_screenoff))) {
            img_lock_screen_toggle.setImageResource(R.drawable.on_btn);
        } else {
            img_lock_screen_toggle.setImageResource(R.drawable.off_btn);
        }
        // Night mode swaps the background and every title and summary colour as one set. A text
        // view added to the layout must be added to both branches, or it keeps the other mode's
        // colour.
        if (tinyDB.getBoolean("pref_Night_Mode")) {
            img_nightmode_toggle.setImageResource(R.drawable.on_btn);
            rel_main_setting.setBackgroundResource(R.color.black);

            txt_lock_title.setTextColor(resources.getColor(R.color.white));
            txt_lock_summary.setTextColor(resources.getColor(R.color.white));
            txt_finger_title.setTextColor(resources.getColor(R.color.white));
            txt_finger_summary.setTextColor(resources.getColor(R.color.white));
            txt_vibration_title.setTextColor(resources.getColor(R.color.white));
            txt_vibration_summary.setTextColor(resources.getColor(R.color.white));
            txt_recovery_title.setTextColor(resources.getColor(R.color.white));
            txt_recovery_summary.setTextColor(resources.getColor(R.color.white));
            txt_locknew_title.setTextColor(resources.getColor(R.color.white));
            txt_locknew_summary.setTextColor(resources.getColor(R.color.white));
            txt_lockstart_title.setTextColor(resources.getColor(R.color.white));
            txt_lockstart_summary.setTextColor(resources.getColor(R.color.white));
            txt_lockscreen_title.setTextColor(resources.getColor(R.color.white));
            txt_lockscreen_summary.setTextColor(resources.getColor(R.color.white));
            txt_shortexit_title.setTextColor(resources.getColor(R.color.white));
            txt_shortexit_summary.setTextColor(resources.getColor(R.color.white));
            txt_exit_title.setTextColor(resources.getColor(R.color.white));
            txt_nightmode_title.setTextColor(resources.getColor(R.color.white));
            txt_crash_title.setTextColor(resources.getColor(R.color.white));
            txt_crash_summary.setTextColor(resources.getColor(R.color.white));
            txt_language_title.setTextColor(resources.getColor(R.color.white));
            txt_privacy_title.setTextColor(resources.getColor(R.color.white));

            txt_space_title.setTextColor(resources.getColor(R.color.white));
        } else {
            img_nightmode_toggle.setImageResource(R.drawable.off_btn);
            rel_main_setting.setBackgroundResource(R.color.white);
            txt_lock_title.setTextColor(resources.getColor(R.color.black));
            txt_lock_summary.setTextColor(resources.getColor(R.color.black));
            txt_finger_title.setTextColor(resources.getColor(R.color.black));
            txt_finger_summary.setTextColor(resources.getColor(R.color.black));
            txt_vibration_title.setTextColor(resources.getColor(R.color.black));
            txt_vibration_summary.setTextColor(resources.getColor(R.color.black));
            txt_recovery_title.setTextColor(resources.getColor(R.color.black));
            txt_recovery_summary.setTextColor(resources.getColor(R.color.black));
            txt_locknew_title.setTextColor(resources.getColor(R.color.black));
            txt_locknew_summary.setTextColor(resources.getColor(R.color.black));
            txt_lockstart_title.setTextColor(resources.getColor(R.color.black));
            txt_lockstart_summary.setTextColor(resources.getColor(R.color.black));
            txt_lockscreen_title.setTextColor(resources.getColor(R.color.black));
            txt_lockscreen_summary.setTextColor(resources.getColor(R.color.black));
            txt_shortexit_title.setTextColor(resources.getColor(R.color.black));
            txt_shortexit_summary.setTextColor(resources.getColor(R.color.black));
            txt_exit_title.setTextColor(resources.getColor(R.color.black));
            txt_nightmode_title.setTextColor(resources.getColor(R.color.black));
            txt_crash_title.setTextColor(resources.getColor(R.color.black));
            txt_crash_summary.setTextColor(resources.getColor(R.color.black));
            txt_language_title.setTextColor(resources.getColor(R.color.black));
            txt_privacy_title.setTextColor(resources.getColor(R.color.black));
            txt_space_title.setTextColor(resources.getColor(R.color.black));
        }
        // The crash switch uses an indirect key: the preference name is itself stored under
        // "crashbool", and the boolean lives under that name. The result is mirrored into the
        // "crash" string, either "crash" or "crashfailed", for code that reads that key.
        if (tinyDB.getBoolean(tinyDB.getString("crashbool"))) {
            img_crash_toggle.setImageResource(R.drawable.on_btn);
            tinyDB.putString("crash", "crash");


        } else {
            img_crash_toggle.setImageResource(R.drawable.off_btn);
            tinyDB.putString("crash", "crashfailed");

        }

    }

    /**
     * Every switch case follows the same pattern: read the flag, write its opposite, and call
     * setvalues. The image set inside the branch is then repainted from storage, so the stored
     * value is what the user finally sees.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_vibration_toggle:
                if (tinyDB.getBoolean(getResources().getString(R.string.pref_key_vibrate))) {
                    tinyDB.putBoolean(getResources().getString(R.string.pref_key_vibrate), false);
                    img_vibration_toggle.setImageResource(R.drawable.off_btn);

                } else {
                    tinyDB.putBoolean(getResources().getString(R.string.pref_key_vibrate), true);
                    img_vibration_toggle.setImageResource(R.drawable.on_btn);

                }
                setvalues();
                break;
            case R.id.img_lock_new_toggle:
                if (tinyDB.getBoolean(getResources().getString(R.string.pref_key_new_apps_lock_alert))) {
                    tinyDB.putBoolean(getResources().getString(R.string.pref_key_new_apps_lock_alert), false);
                    img_lock_new_toggle.setImageResource(R.drawable.off_btn);

                } else {
                    tinyDB.putBoolean(getResources().getString(R.string.pref_key_new_apps_lock_alert), true);
                    img_lock_new_toggle.setImageResource(R.drawable.on_btn);

                }
                setvalues();
                break;
            case R.id.img_lock_start_toggle:
                if (tinyDB.getBoolean(getResources().getString(R.string.pref_key_start_boot))) {
                    tinyDB.putBoolean(getResources().getString(R.string.pref_key_start_boot), false);

                    img_lock_start_toggle.setImageResource(R.drawable.off_btn);

                } else {
                    tinyDB.putBoolean(getResources().getString(R.string.pref_key_start_boot), true);
                    img_lock_start_toggle.setImageResource(R.drawable.on_btn);

                }
                setvalues();
                break;
            case R.id.img_lock_screen_toggle:
                if (tinyDB.getBoolean(getResources().getString(R.string.pref_key_relock_after_screenoff))) {
                    tinyDB.putBoolean(getResources().getString(R.string.pref_key_relock_after_screenoff), false);

                    img_lock_screen_toggle.setImageResource(R.drawable.off_btn);

                } else {
                    tinyDB.putBoolean(getResources().getString(R.string.pref_key_relock_after_screenoff), true);

                    img_lock_screen_toggle.setImageResource(R.drawable.on_btn);

                }
                setvalues();
                break;
            case R.id.img_shortexit_toggle:
                // No image is set in this branch; setvalues repaints the switch from the value
                // just written.
                if (tinyDB.getBoolean(getResources().getString(R.string.pref_key_delay_status))) {
                    tinyDB.putBoolean(getResources().getString(R.string.pref_key_delay_status), false);

                } else {
                    tinyDB.putBoolean(getResources().getString(R.string.pref_key_delay_status), true);
                }
                setvalues();
                break;
            case R.id.img_nightmode_toggle:
                // The night-mode flag uses a literal key, which must match the one read in
                // setvalues.
                if (tinyDB.getBoolean("pref_Night_Mode")) {
                    tinyDB.putBoolean("pref_Night_Mode", false);
                } else {
                    tinyDB.putBoolean("pref_Night_Mode", true);
                }
                setvalues();
                break;
            // Turning this switch on also opens the tutorial screen. Turning it off only clears
            // the flag stored under the name held in "crashbool".
            case R.id.img_crash_toggle:
                if (tinyDB.getBoolean(tinyDB.getString("crashbool"))) {
                    tinyDB.putBoolean(tinyDB.getString("crashbool"), false);
                } else {
                    tinyDB.putBoolean(tinyDB.getString("crashbool"), true);
                    startActivity(new Intent(this, TutorialActivity.class));
                }
                setvalues();
                break;
            // On a device where setvalues clears the fingerprint flag, turning the switch on is
            // undone by the setvalues call just below, so the switch shows off again right away.
            case R.id.img_finger_toggle:
                if (tinyDB.getBoolean(getResources().getString(R.string.pref_key_fingerprint))) {
                    tinyDB.putBoolean(getResources().getString(R.string.pref_key_fingerprint), false);

                    img_finger_toggle.setImageResource(R.drawable.off_btn);
                } else {
                    tinyDB.putBoolean(getResources().getString(R.string.pref_key_fingerprint), true);
                    img_finger_toggle.setImageResource(R.drawable.on_btn);

                }
                setvalues();
                break;
            case R.id.lin_language:
                openLanaguageDialog();

                break;
            case R.id.lin_recover:

                // Despite its key, the recovery row collects an email address: the value is saved
                // under the recovery-number key.
                showSaveEmail();
                break;
            case R.id.lin_setexittime:
                // The "exit" condition makes openMyAlert load and save the exit delay rather than
                // the recovery number.
                openMyAlert("Set ExitTime", "", "", "exit");

                break;
            case R.id.lin_space:


                startActivity(new Intent(this, SettingClearActivity.class));


                break;

            case R.id.txt_lock_title:
                // The dialog's window background is made transparent before showing, so only the
                // dialog's own layout draws its frame.
                CustomDialogClass cdc = new CustomDialogClass(SettingActivity.this);
                cdc.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cdc.show();
                break;

        }
    }

    /**
     * Sets the shared PrefUtils from the application context, fills the category labels, and shows
     * the saved recovery code. A toast reminds the user to save contact details when the recovery
     * number is stored as an empty string.
     */
    protected void initialize() {

        mPrefUtils = new PrefUtils(getApplicationContext());

        showCategory();
        String recovery_Code = mPrefUtils.getString(R.string.pref_key_recovery_code);
        String recovery_Number = mPrefUtils.getString(R.string.pref_key_recovery_number);
        // A null recovery number skips the reminder; only an empty string triggers it.
        if (recovery_Number != null) {
            if (recovery_Number.equals("")) {
                Toast.makeText(SettingActivity.this, "Save Your Mobile Number to get Alerts when someone try to Unlock without your permission or To get your Recovery Code", Toast.LENGTH_LONG).show();
            }
        }
        if (recovery_Code != null) {
            txt_recovery_summary.setText(recovery_Code);
        }

        setupMessagesAndViews();

    }

    private void setupMessagesAndViews() {

        // Calls showCategory again, so with lock type 1, 2 or 4 it runs twice during initialize
        // and each run ends in setvalues.
        showCategory();

    }


    /**
     * Lock types 1, 2 and 4 all store the same three category labels and then repaint. Any other
     * value, such as 3 or 0, writes nothing and skips the repaint.
     */
    private void showCategory() {
        if (mPrefUtils.getCurrentLockTypeInt() == 1) {
            tinyDB.putString(getResources().getString(R.string.pref_key_cat_password), "Password");
            tinyDB.putString(getResources().getString(R.string.pref_key_cat_knocklock_password), "Knock Lock");
            tinyDB.putString(getResources().getString(R.string.pref_key_cat_pattern), "Pattern");
            setvalues();
        } else if (mPrefUtils.getCurrentLockTypeInt() == 2) {
            tinyDB.putString(getResources().getString(R.string.pref_key_cat_password), "Password");
            tinyDB.putString(getResources().getString(R.string.pref_key_cat_knocklock_password), "Knock Lock");
            tinyDB.putString(getResources().getString(R.string.pref_key_cat_pattern), "Pattern");
            setvalues();
        } else if (mPrefUtils.getCurrentLockTypeInt() == 4) {
            tinyDB.putString(getResources().getString(R.string.pref_key_cat_password), "Password");
            tinyDB.putString(getResources().getString(R.string.pref_key_cat_knocklock_password), "Knock Lock");
            tinyDB.putString(getResources().getString(R.string.pref_key_cat_pattern), "Pattern");
            setvalues();
        }
    }

    /**
     * Reports whether this app's accessibility service is on. The global accessibility flag must
     * equal 1, and the enabled-services list must contain the entry
     * "package/fully.qualified.ServiceClass".
     */
    public static boolean isAccessibilitySettingsOn(Context mContext) {
        int accessibilityEnabled = 0;
        final String service = mContext.getPackageName() + "/" + MyAccessibilityService.class.getCanonicalName();
        try {
            // If the setting is missing, the exception is only logged and accessibilityEnabled
            // stays 0, so the method returns false.
            accessibilityEnabled = Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.v(TAG, "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        // The enabled-services setting is one string with entries separated by ':', for example
        // "a/a.S1:b/b.S2". The splitter walks those entries one at a time.
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.v(TAG, "***ACCESSIBILITY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    Log.v(TAG, "-------------- > accessibilityService :: " + accessibilityService + " " + service);
                    // The match ignores case. The first matching entry returns true, and the rest
                    // of the list is not read.
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        Log.v(TAG, "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v(TAG, "***ACCESSIBILITY IS DISABLED***");
        }

        return false;
    }
    /**
     * Builds a dialog with a single text field. With condition "exit" it edits the exit delay; any
     * other condition only fills the field with the stored recovery number, and the YES button
     * then saves nothing.
     */
    public void openMyAlert(String title,String message ,String hint,final String condition) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        final EditText input = new EditText(this);
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        alert.setView(input);

        if(condition.equals("exit")) {
            input.setText(tinyDB.getString(resources.getString(R.string.pref_key_delay_time)));
            // The stored delay is parsed and printed again, so the comparison in the YES handler
            // runs against a plain number: a stored "030" becomes "30".
            previousDelayTime = String.valueOf(Long.parseLong(tinyDB.getString(getResources().getString(R.string.pref_key_delay_time))));
        }else{
            input.setText(tinyDB.getString(resources.getString(R.string.pref_key_recovery_number)));

        }

        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Input is read only when YES is pressed. NO cancels the dialog and leaves storage
                // unchanged.
                String number = input.getText().toString();
                if(condition.equals("exit")) {
                // Empty text, the value zero and text that isn't a whole number all count as "no
                // delay". For example "", "0" and "abc" each switch the exit delay off, while "-5"
                // parses and is stored as -5.
                boolean alowempty = false;
                    int size = number.length();
                    if (size == 0) {
                        alowempty = true;
                    }
                    try {
                        long longval = Long.parseLong(number);
                        if (longval == 0) {
                            alowempty = true;
                        }

                    } catch (NumberFormatException ex) {
                        alowempty = true;
                    }
                    if (alowempty) {
                        img_shortexit_toggle.setImageResource(R.drawable.off_btn);
                        tinyDB.putBoolean(getResources().getString(R.string.pref_key_delay_status), false);
                    } else {
                        // The text is parsed again so the value is stored in normal form: "045" is
                        // saved as "45". The write is skipped when the raw text equals
                        // previousDelayTime, for example "30" against "30".
                        long longval = Long.parseLong(number);
                        if (!number.equalsIgnoreCase(previousDelayTime)) {
                            tinyDB.putString(getResources().getString(R.string.pref_key_delay_time), String.valueOf(longval));
                        }
                    }
                }


            }
        });
        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }
    /**
     * Shows a custom-layout dialog prefilled with the saved recovery value. Save stores the
     * entered text under both "ForgotPassword" and the recovery-number key, then closes the
     * dialog.
     */
    private void showSaveEmail() {

        final android.app.AlertDialog dialog;
        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(this);
        dialog = builder1.create();

        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.showsaveemail, null);

        dialog.setView(customView);

        // A transparent window background lets the inflated layout supply the dialog's whole look.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.Transparent)));
        final EditText etEmail = (EditText) customView.findViewById(R.id.EmailSave);
        final ImageView buttonSave = (ImageView) customView.findViewById(R.id.ButtonSave);
        etEmail.setText(tinyDB.getString(resources.getString(R.string.pref_key_recovery_number)));
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mEmail = etEmail.getText().toString();
                if (mEmail.contains("@") && mEmail.contains(".")) {


                    if (TextUtils.equals(mEmail, "")) {
                        Toast.makeText(SettingActivity.this, "Email Field is empty", Toast.LENGTH_SHORT).show();

                    } else {
                        // A separate TinyDB instance is used for this write, not the activity's
                        // tinyDB field.
                        TinyDB tin = new TinyDB(SettingActivity.this);
                        tin.putString("ForgotPassword", mEmail);
                        tin.putString(resources.getString(R.string.pref_key_recovery_number), mEmail);
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, "This is not a valid email", Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
    }

    /**
     * Passes the display names, their codes, "default" as the fallback value, and "SelectLanguage"
     * as the storage key. selectLocal reads the same key back.
     */
    public void openLanaguageDialog() {
        LanguagePreferenceDialog dialog = new LanguagePreferenceDialog();
        dialog.setMyData(getResources().getStringArray(R.array.Select_Language), getResources().getStringArray(R.array.Select_Language_values), "default", "SelectLanguage");
        dialog.show(getSupportFragmentManager(), getResources().getString(R.string.chooselanguage));

    }

    /**
     * Reads the language chosen under "SelectLanguage", the key handed to the dialog in
     * openLanaguageDialog. "default" takes the system's locale; any other value is used as
     * a language code. The base context's configuration is updated, then the activity restarts so
     * its strings load in the new locale.
     */
    public void selectLocal() {
        String language = tinyDB.getString("SelectLanguage");
        if (language.equals("default")) {
            // "default" takes the system locale from Resources.getSystem(), not the app's current
            // one, so an override applied earlier is replaced.
            Locale locale = Resources.getSystem().getConfiguration().locale;
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
            // This screen closes before a fresh copy starts, so the restarted copy loads its
            // strings under the new configuration and only one settings screen remains.
            finish();
            Intent in = new Intent(SettingActivity.this, SettingActivity.class);
            startActivity(in);
        } else {
            // The stored value is used directly as a language code, for example "fr" gives new
            // Locale("fr") with no country part.
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
            finish();
            Intent in = new Intent(SettingActivity.this, SettingActivity.class);
            startActivity(in);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow follows the same path as the back button, returning to
            // MainActivity.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
