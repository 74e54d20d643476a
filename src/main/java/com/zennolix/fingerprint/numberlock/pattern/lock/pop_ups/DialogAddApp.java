/*
 * Shows a confirmation dialog that names an app. Confirming writes the app's lock flag into the
 * apps preferences, then refills AppLockService's shared in-memory map of locked packages from
 * those preferences. The editor is created once in the constructor, so setLocked only stages edits
 * until PrefUtils.apply commits them. The cache rebuild runs after that commit so getLockedApps
 * sees the new state. Any exception on the confirm path is printed, and the dialog still closes;
 * the cancel button only closes it.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.pop_ups;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.appselect.AppListElement;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.AppLockService;
import com.zennolix.fingerprint.numberlock.pattern.lock.util.PrefUtils;

import java.util.Set;

public class DialogAddApp extends Dialog implements
        View.OnClickListener {

    public Context activity;
    public ImageView img_report_cancel, img_report;
    TextView txt_name_app;

    /**
     * Label text shown in the dialog's name view.
     */
    public String cat;

    /**
     * Editor on the apps preferences, shared by setLocked and the confirm branch.
     */
    private SharedPreferences.Editor mEditor;

    AppListElement item;

    public DialogAddApp(Context a, String cat, AppListElement item) {
        super(a);
        this.activity = a;
        this.cat = cat;
        this.item = item;
        mEditor = PrefUtils.appsPrefs(activity).edit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_up_new_app);
        img_report_cancel = findViewById(R.id.img_report_cancel);
        img_report = findViewById(R.id.img_report);
        txt_name_app = findViewById(R.id.txt_name_app);
        img_report_cancel.setOnClickListener(this);
        img_report.setOnClickListener(this);
        txt_name_app.setText("" + cat);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_report: {
                try {
                    // Only list entries that are apps change lock state; any other element just
                    // closes the dialog.
                    if (item.isApp()) {
                        // item.locked is the target state: true stores the package key as true,
                        // and false removes the key.
                        setLocked(item.locked, item.packageName);
                        PrefUtils.apply(mEditor);

                        Set<String> lockedApps = PrefUtils.getLockedApps(activity);

                        // Rebuild the service's in-memory cache of locked packages
                        if (!AppLockService.mLockedPackages.isEmpty()) {
                            AppLockService.mLockedPackages.clear();
                        }

                        // Each locked package is reloaded with its stored flag, which is false
                        // when the key is absent.
                        for (String packageName : lockedApps) {
                            AppLockService.mLockedPackages.put(packageName
                                    , PrefUtils.appsPrefs(activity).getBoolean(packageName, false));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }
            break;
            case R.id.img_report_cancel:
                dismiss();
                break;
            default:
                break;

        }
        dismiss();
    }

    /**
     * Stages one edit per package name without committing anything; an empty varargs array stages
     * nothing.
     */
    public void setLocked(boolean locked, String... packageName) {
        Log.d("", "setLocked");
        for (String name : packageName) {
            if (locked) {
                mEditor.putBoolean(name, true);
            } else {
                mEditor.remove(name);
            }
        }
    }
}
