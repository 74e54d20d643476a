package com.zennolix.fingerprint.numberlock.pattern.lock.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.util.PrefUtils;

/**
 * This class contains functions to create dialogs
 */
public class Dialogs {
	
	/**
	 * If no recovery code was generated yet, generate and save the recovery code to preferences and create a dialog displaying it.
	 * @param ctx Activity context
	 * @return Dialog or null if already generated
	 */
	public static AlertDialog getRecoveryCodeDialog(final Context ctx) {
		PrefUtils prefUtils = new PrefUtils(ctx);
		// A stored code means one was generated before. Returning null makes this a one-time
		// dialog, so callers must handle null.
		if(prefUtils.getString(R.string.pref_key_recovery_code) != null)
			return null;
		
        final String finalcode = PrefUtils.generateRecoveryCode(ctx);
        
        // Saved before the dialog is built, so the code is kept even if the dialog is never shown.
        prefUtils.put(R.string.pref_key_recovery_code, finalcode).apply();
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setCancelable(false);
		builder.setNeutralButton(R.string.recovery_code_send_button, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_TEXT, ctx.getString(R.string.recovery_intent_message, finalcode));
				ctx.startActivity(Intent.createChooser(i, ctx.getString(R.string.recovery_intent_tit)));
			}
		});
		
		// A null listener means OK only dismisses the dialog.
		builder.setPositiveButton(android.R.string.ok, null);
		
		builder.setTitle(R.string.recovery_tit);
		// The code is inserted with String.format, so recovery_dlgmsg needs a placeholder or the
		// code will not appear.
		builder.setMessage(String.format(ctx.getString(R.string.recovery_dlgmsg), finalcode));

		return builder.create();
	}	
}
