/*
 * First step of a two-dialog flow for usage access. Its button opens DialogUsageStatsV2
 * full-screen on a transparent background, and this dialog dismisses itself after any click. The
 * second dialog is the one that opens the usage access settings.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.pop_ups;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;

public class DialogUsageStatsV1 extends Dialog implements
        View.OnClickListener {

    public Activity activity;
    public ImageView img_enable_btn;

    public DialogUsageStatsV1(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_usage_stat_v1_pop_up_lay);
        img_enable_btn = findViewById(R.id.img_enable_btn);
        img_enable_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_enable_btn:
                DialogUsageStatsV2 dialogUsageStatsV2 = new DialogUsageStatsV2(activity);
                // The window is set up before show, so the second dialog opens transparent and
                // screen-filling rather than with the default dialog frame.
                dialogUsageStatsV2.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.Transparent_complete1)));
                dialogUsageStatsV2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialogUsageStatsV2.show();

                break;
            default:
                break;

        }
        // Closing this dialog after the second one is shown leaves only the second dialog on
        // screen.
        dismiss();
    }
}
