package com.zennolix.fingerprint.numberlock.pattern.lock.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;
import com.zennolix.fingerprint.numberlock.pattern.lock.prefs.TinyDB;

/**
 * Boot: starts AppLockService when "start on boot" is on. Screen off (registered by
 * AppLockService): every unlocked app locks again when "relock after screen off" is on.
 */
public class ListenerClass extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TinyDB tinyDB = new TinyDB(context);
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            if (tinyDB.getBoolean(context.getString(R.string.pref_key_start_boot))) {
                context.startService(new Intent(context, AppLockService.class));
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            if (tinyDB.getBoolean(context.getString(R.string.pref_key_relock_after_screenoff))) {
                AppLockService.relockAll();
            }
        }
    }
}
