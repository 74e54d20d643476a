/*
 * Shows a full-width dialog asking the user to turn on a service. Its one wired button opens the
 * system accessibility settings through the stored context. A failure to start that screen is
 * printed rather than thrown, so the dialog still dismisses afterward.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.pop_ups;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.appselect.AppListElement;

public class DialogServiceEnable extends Dialog implements
        View.OnClickListener {

    public Context activity;
    public ImageView img_report;
    TextView txt_name_app;

    public String cat;

    private SharedPreferences.Editor mEditor;

    AppListElement item;

    public DialogServiceEnable(Context a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_up_enable_service);
        // Set after setContentView so the window spans the screen width while its height follows
        // the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        img_report = findViewById(R.id.img_report);
        txt_name_app = findViewById(R.id.txt_name_app);
        img_report.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_report: {
                try {
                    // Wrapped in try so that a launch error on this context still lets the dialog
                    // reach its dismiss call.
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }
            break;
        }
        // Also reached for any other clicked view, so every click ends with the dialog dismissed.
        dismiss();
    }
}
