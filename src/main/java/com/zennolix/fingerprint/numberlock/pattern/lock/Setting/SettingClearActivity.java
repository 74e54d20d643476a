/*
 * A settings screen with three actions: clear cache, clear data and uninstall. Each action opens a
 * Dialog_Clear with a prompt and a mode key. Colours follow the "pref_Night_Mode" flag in TinyDB.
 * When the app-lock setting is on, the screen asks for the lock unless its intent is already
 * marked as unlocked.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.Setting;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.LockService;
import com.zennolix.fingerprint.numberlock.pattern.lock.pop_ups.Dialog_Clear;
import com.zennolix.fingerprint.numberlock.pattern.lock.util.PrefUtils;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;

public class SettingClearActivity extends AppCompatActivity {
    RelativeLayout rel_main;
    LinearLayout lin_cache, lin_clear, lin_uninstall;
    TextView txt_uninstall_title, txt_data_title, txt_cache_title;
    TinyDB tinyDB;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_clear);

        // Must run before the night-mode branch, because it creates tinyDB and looks up every view
        // used below.
        init();

        // Night mode swaps black and white between the background and the three title texts.
        if (tinyDB.getBoolean("pref_Night_Mode")) {
            rel_main.setBackgroundColor(this.getResources().getColor(R.color.black));
            txt_cache_title.setTextColor(this.getResources().getColor(R.color.white));
            txt_data_title.setTextColor(this.getResources().getColor(R.color.white));
            txt_uninstall_title.setTextColor(this.getResources().getColor(R.color.white));
        } else {
            rel_main.setBackgroundColor(this.getResources().getColor(R.color.white));
            txt_cache_title.setTextColor(this.getResources().getColor(R.color.black));
            txt_data_title.setTextColor(this.getResources().getColor(R.color.black));
            txt_uninstall_title.setTextColor(this.getResources().getColor(R.color.black));
        }

        lin_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is a mode key ("cache", "data" or "uninstall") passed to the
                // dialog along with the prompt text.
                Dialog_Clear clear = new Dialog_Clear(SettingClearActivity.this, "Do you want to clear cache ?", "cache");
                // A transparent window background means only the dialog layout's own drawing
                // shows, not the default window frame.
                clear.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                clear.show();

            }
        });
        lin_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Clear clear = new Dialog_Clear(SettingClearActivity.this, "Do you want to clear data ?", "data");
                clear.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                clear.show();

            }
        });
        lin_uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Clear clear = new Dialog_Clear(SettingClearActivity.this, "Do you want to Uninstall Application ?", "uninstall");
                clear.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                clear.show();

            }
        });

        PrefUtils prefUtils = new PrefUtils(this);
        // The lock check runs only when the app-lock preference reads true; the boolean resource
        // supplies its default.
        if (prefUtils.getBoolean(R.string.pref_key_AppsLock, R.bool.pref_def_AppsLock))
            showLockerIfNotUnlocked(false);

    }


    public void init() {
        tinyDB = new TinyDB(this);
        rel_main = (RelativeLayout) findViewById(R.id.rel_main);
        lin_cache = (LinearLayout) findViewById(R.id.lin_cache);
        lin_clear = (LinearLayout) findViewById(R.id.lin_clear);
        lin_uninstall = (LinearLayout) findViewById(R.id.lin_uninstall);
        txt_cache_title = (TextView) findViewById(R.id.txt_cache_title);
        txt_data_title = (TextView) findViewById(R.id.txt_data_title);
        txt_uninstall_title = (TextView) findViewById(R.id.txt_uninstall_title);

    }

    /**
     * The lock screen is shown only when a password is set and the intent has no true "unlocked"
     * extra.
     */
    private void showLockerIfNotUnlocked(boolean closeAfterUnlock) {
        boolean unlocked = this.getIntent().getBooleanExtra("com.appslock.fingerprint.unlocked", false);
        PrefUtils prefUtils = new PrefUtils(this);
        if (!prefUtils.isCurrentPasswordEmpty() && !unlocked)
            LockService.showCompare(this, this.getPackageName());
        // The extra is then set to !closeAfterUnlock. Called with false from onCreate, it becomes
        // true, so a later check on this same intent skips the lock.
        this.getIntent().putExtra("com.appslock.fingerprint.unlocked", !closeAfterUnlock);
        // Records "Main" as the screen that the unlock applies to.
        this.getIntent().putExtra("com.appslock.fingerprint.unlocked_Activity", "Main");
    }
}
