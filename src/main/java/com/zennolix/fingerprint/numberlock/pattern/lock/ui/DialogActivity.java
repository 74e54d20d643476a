/*
 * Activity that hosts a non-cancelable prompt for the recovery code. A matching code opens
 * CustomDialogClass so a lock type can be chosen again. A wrong code or Cancel may lock the screen
 * again through LockService, and then the activity closes.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.zennolix.fingerprint.numberlock.pattern.lock.MainActivity;
import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.lock.LockService;
import com.zennolix.fingerprint.numberlock.pattern.lock.util.PrefUtils;

public class DialogActivity extends Activity {
 
    /**
     * Reassigned on each onCreate and read by the Ok handler.
     */
    private static PrefUtils mPrefUtils;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
 
        super.onCreate(savedInstanceState);
 
        setContentView(R.layout.activity_my_alert);

        mPrefUtils = new PrefUtils(getApplicationContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Recovery Code");
        builder.setMessage("Recovery Code");


        final EditText input = new EditText(this);

        builder.setView(input);
        // Not cancelable, so Back or an outside tap cannot close it; only Ok or Cancel do.
        builder.setCancelable(false);

        // Set up the buttons
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Compares the exact text with the stored code. If no code is stored,
                // String.equals(null) is false, so any input takes the wrong-code path.
                if (input.getText().toString().equals(mPrefUtils.getString(R.string.pref_key_recovery_code))) {
                    CustomDialogClass cdd = new CustomDialogClass(DialogActivity.this);
                    // Replaces the default window background with a transparent one. Unlike the
                    // other paths, this branch does not call finish(), so the activity stays under
                    // the lock-type dialog.
                    cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    cdd.show();
                } else {
                    Toast.makeText(getApplicationContext(), "Wrong Recevery Code", Toast.LENGTH_LONG).show();
                    /* lock screen */
                    if (new PrefUtils(DialogActivity.this).getBoolean(
                            R.string.pref_key_ScreenLock, R.bool.pref_def_ScreenLock) && !MainActivity.callStateIdle) {
                        // The screen is locked only if the ScreenLock preference is on,
                        // MainActivity.callStateIdle is false and lockScreenParams is set.
                        // Otherwise the activity just closes.
                        if (LockService.lockScreenParams) {
                            LockService.lockScreen(DialogActivity.this);
                        }
                    }
                    dialog.cancel();
                    finish();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same relock condition as the wrong-code path, after which the activity closes.
                if (new PrefUtils(DialogActivity.this).getBoolean(
                        R.string.pref_key_ScreenLock, R.bool.pref_def_ScreenLock) && !MainActivity.callStateIdle) {
                    if (LockService.lockScreenParams) {
                        LockService.lockScreen(DialogActivity.this);
                    }
                }
                dialog.cancel();
                finish();
            }
        });

        // show() both builds and displays the dialog.
        builder.show();

    }
}
