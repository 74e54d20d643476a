package com.zennolix.fingerprint.numberlock.pattern.lock.lock;

import android.content.Context;

import com.zennolix.fingerprint.numberlock.pattern.lock.util.PrefUtils;

/**
 * The lock settings as they stand when it is made: type is 1 (PIN), 2 (pattern), 4 (knock) or 0
 * when none is chosen.
 */
public class LockPreferences {
    public final int type;

    public LockPreferences(Context context) {
        type = new PrefUtils(context).getCurrentLockTypeInt();
    }
}
