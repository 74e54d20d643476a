package com.zennolix.fingerprint.numberlock.pattern.lock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zennolix.fingerprint.numberlock.pattern.lock.R;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Settings read and written by string-resource key, in the app's default SharedPreferences (the
 * file TinyDB uses). The locked and the marked-for-uninstall packages live in files of their own,
 * package name to true.
 */
public class PrefUtils {
    private static final String APPS_PREFS = "locked_apps";
    private static final String UNINSTALL_APPS_PREFS = "uninstall_apps";
    private static final String RECOVERY_CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Context mContext;
    private final SharedPreferences mPrefs;

    public PrefUtils(Context context) {
        mContext = context;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Null when the key was never stored.
     */
    public String getString(int keyResId) {
        return mPrefs.getString(mContext.getString(keyResId), null);
    }

    public String getString(int keyResId, String defValue) {
        return mPrefs.getString(mContext.getString(keyResId), defValue);
    }

    public boolean getBoolean(int keyResId, int defBoolResId) {
        return mPrefs.getBoolean(mContext.getString(keyResId), mContext.getResources().getBoolean(defBoolResId));
    }

    /**
     * Stages the value; the caller applies the returned editor.
     */
    public SharedPreferences.Editor put(int keyResId, String value) {
        return mPrefs.edit().putString(mContext.getString(keyResId), value);
    }

    /**
     * The name a lock type is stored under pref_key_lock_type: 1 "Password" (PIN), 2 "Pattern",
     * 4 "Knock Lock"; null for any other type.
     */
    public static String getLockTypeName(int type) {
        switch (type) {
            case 1:
                return "Password";
            case 2:
                return "Pattern";
            case 4:
                return "Knock Lock";
            default:
                return null;
        }
    }

    /**
     * The lock type whose name is stored under pref_key_lock_type, or 0 for any other value.
     */
    public int getCurrentLockTypeInt() {
        String name = getString(R.string.pref_key_lock_type, "");
        for (int type : new int[]{1, 2, 4}) {
            if (getLockTypeName(type).equals(name)) {
                return type;
            }
        }
        return 0;
    }

    /**
     * The key that holds the code of a lock type, or 0 for an unknown type.
     */
    public static int getCodeKey(int type) {
        switch (type) {
            case 1:
                return R.string.pref_key_password;
            case 2:
                return R.string.pref_key_pattern;
            case 4:
                return R.string.pref_key_knock;
            default:
                return 0;
        }
    }

    /**
     * True while no code is stored for the current lock type.
     */
    public boolean isCurrentPasswordEmpty() {
        int key = getCodeKey(getCurrentLockTypeInt());
        if (key == 0) {
            return true;
        }
        String code = getString(key);
        return code == null || code.isEmpty();
    }

    public static SharedPreferences appsPrefs(Context context) {
        return context.getSharedPreferences(APPS_PREFS, Context.MODE_PRIVATE);
    }

    public static SharedPreferences uninsappsPrefs(Context context) {
        return context.getSharedPreferences(UNINSTALL_APPS_PREFS, Context.MODE_PRIVATE);
    }

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    /**
     * The packages stored as locked (value true) in appsPrefs.
     */
    public static Set<String> getLockedApps(Context context) {
        Set<String> locked = new HashSet<>();
        for (Map.Entry<String, ?> entry : appsPrefs(context).getAll().entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                locked.add(entry.getKey());
            }
        }
        return locked;
    }

    /**
     * A new random code of eight letters and digits, leaving out the look-alikes 0/O and 1/I.
     */
    public static String generateRecoveryCode(Context context) {
        SecureRandom random = new SecureRandom();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            code.append(RECOVERY_CODE_CHARS.charAt(random.nextInt(RECOVERY_CODE_CHARS.length())));
        }
        return code.toString();
    }
}
