/*
 * Shows a dialog without a title whose button opens the system accessibility settings screen from
 * the host activity. Any click, including one on the button, then closes the dialog.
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
import android.widget.TextView;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;

public class DialogCenter extends Dialog implements
        View.OnClickListener {

    public Activity activity;
    public ImageView img_enable_btn;
    TextView txt_des;

    public DialogCenter(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_popup_clear);
        img_enable_btn = findViewById(R.id.img_enable_btn);
        // The description view is looked up but not set in this class, so it keeps the text the
        // layout gives it.
        txt_des = (TextView) findViewById(R.id.txt_des);
        img_enable_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_enable_btn:
                // The intent carries only the settings action, so the system chooses which
                // accessibility settings screen opens.
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                activity.startActivity(intent);
                break;
            default:
                break;

        }
        // Runs after the switch, so a button click dismisses the dialog once the settings screen
        // has been launched.
        dismiss();
    }
}
