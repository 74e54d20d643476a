package com.zennolix.fingerprint.numberlock.pattern.lock.gallerylocker;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whether the gallery locker's disclosure was answered with "Never" (true: do not show it again).
 */
public class Preferences {
    private static final String KEY_SHOW = "gallery_disclosure_never";

    public static void setShow(Context context, boolean never) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_SHOW, never).apply();
    }

    public static boolean getShow(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SHOW, false);
    }
}
