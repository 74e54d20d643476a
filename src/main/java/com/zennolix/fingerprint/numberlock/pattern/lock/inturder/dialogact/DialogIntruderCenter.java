/*
 * Shows a pop-up with no title whose enable view turns on the intruder selfie preference. Tapping
 * txt_enable stores true under "pref_intruder_selfie" in TinyDB and closes the dialog. The TinyDB
 * is built from the owning activity in the constructor.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.inturder.dialogact;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;

public class DialogIntruderCenter extends Dialog implements View.OnClickListener {

    public Activity activity;
    public TextView txt_enable;
    TinyDB tinyDB;

    public DialogIntruderCenter(Activity a) {
        super(a);
        activity = a;
        tinyDB = new TinyDB(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.intruder_pop_up_lay);
        txt_enable = findViewById(R.id.txt_enable);
        txt_enable.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Only txt_enable has this listener, and the dismiss after the switch closes the dialog
        // for any clicked view.
        switch (view.getId()) {
            case R.id.txt_enable:
                tinyDB.putBoolean("pref_intruder_selfie", true);
                dismiss();
                break;

        }
        dismiss();
    }



}
