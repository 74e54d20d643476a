/*
 * Second dialog of the usage access flow: its button launches the system usage access settings
 * screen from the host activity, and any click then closes the dialog.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.pop_ups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;

public class DialogUsageStatsV2 extends Dialog implements
        View.OnClickListener {

    public Activity activity;
    public ImageView img_enable_btn;

    public DialogUsageStatsV2(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_usage_stat_v2_pop_up_lay);
        img_enable_btn = findViewById(R.id.img_enable_btn);
        img_enable_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_enable_btn:
                // This action opens the system list where the user grants apps access to usage
                // stats.
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                activity.startActivity(intent);
                break;
            default:
                break;

        }
        // Dismiss runs after the intent is started, so the dialog is gone when the user comes
        // back.
        dismiss();
    }
}
