/*
 * Dialog for choosing a lock type: password, pattern or knock. Tapping an option only records the
 * choice in condition and swaps the three icons so that just the chosen one shows its selected
 * drawable. OK then starts LockService's create screen for that type and stores the type's name in
 * preferences. Cancel clears the choice and closes the dialog.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.LockService;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;

public class CustomDialogClass extends Dialog implements
        android.view.View.OnClickListener {

    private int type;
    public ImageView btn_password, btn_pattern, btn_KnockLock;
    public Dialog d;
    TextView txt_cancel, txt_ok;
    public Context context;
    TinyDB tinyDB;

    /**
     * Empty means nothing is chosen; OK with no choice just dismisses, without touching
     * LockService or preferences.
     */
    String condition = "";

    public CustomDialogClass(Context context) {
        super(context);
        // The context is kept for TinyDB, for LockService.showCreate and for resource lookups on
        // OK.
        this.context = context;
        tinyDB = new TinyDB(this.context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_n);
        btn_password = (ImageView) findViewById(R.id.btn_password);
        btn_pattern = (ImageView) findViewById(R.id.btn_pattern);
        btn_KnockLock=(ImageView)findViewById(R.id.btn_KnockLock);

        txt_cancel = (TextView) findViewById(R.id.txt_cancel);
        txt_ok = (TextView) findViewById(R.id.txt_ok);

        btn_password.setOnClickListener(this);
        btn_pattern.setOnClickListener(this);
        btn_KnockLock.setOnClickListener(this);
        txt_ok.setOnClickListener(this);
        txt_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all five views and dispatches on the view id.
        switch (v.getId()) {
            case R.id.btn_password:
                condition = "password";
                // Each option case sets all three icons, so exactly one shows the selected
                // drawable whatever was picked before.
                btn_password.setImageResource(R.drawable.lock_pin_lock_select);
                btn_pattern.setImageResource(R.drawable.lock_pattren_lock);
                btn_KnockLock.setImageResource(R.drawable.lock_knoc_lock);
                break;
            case R.id.btn_pattern:
                condition = "pattern";
                btn_password.setImageResource(R.drawable.lock_pin_lock);
                btn_pattern.setImageResource(R.drawable.lock_pattren_lock_select);
                btn_KnockLock.setImageResource(R.drawable.lock_knoc_lock);
                break;
            case R.id.btn_KnockLock:
                condition = "knock";
                btn_password.setImageResource(R.drawable.lock_pin_lock);
                btn_pattern.setImageResource(R.drawable.lock_pattren_lock);
                btn_KnockLock.setImageResource(R.drawable.lock_knoc_lock_select);
                break;
            case R.id.txt_cancel:

                // The cleared choice matters only if the same dialog object is shown again.
                condition = "";

                dismiss();
                break;

            case R.id.txt_ok:
            tinyDB = new TinyDB(context);

                if (condition.equals("password")) {

                    try {

                        //call service with integer 1 for password lock screen
                        type = 1;
                        LockService.showCreate(context, type);//call lock service


                        // This is written only after showCreate returns; if showCreate throws, the
                        // catch prints the trace and the stored lock type stays unchanged.
                        tinyDB.putString(context.getResources().getString(R.string.pref_key_lock_type),"Password");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (condition.equals("pattern")) {

                    try {

                        //call service with integer 2 for pattern lock Screen
                        type = 2;
                        LockService.showCreate(context, type);


                        tinyDB.putString(context.getResources().getString(R.string.pref_key_lock_type),"Pattern");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else  if (condition.equals("knock")) {

                    try {

                        //call service with integer 4 for knock lock Screen
                        type = 4;
                        LockService.showCreate(context, type);

                        // "Knock Lock" is the name stored for type 4. These names, like "Pattern"
                        // in Splash.setmyPrefs, are the values kept under pref_key_lock_type.
                        tinyDB.putString(context.getResources().getString(R.string.pref_key_lock_type),"Knock Lock");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                // Reached on every OK, including failed or empty choices, so the dialog closes
                // each time.
                dismiss();

                break;
            default:
                break;
        }
    }
}
