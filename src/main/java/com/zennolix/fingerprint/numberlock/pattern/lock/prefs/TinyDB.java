/*
 * Reads and writes typed values in the default SharedPreferences, with lists stored as one joined
 * string. Every write goes through apply, so it reaches memory at once and disk later.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Small typed wrapper over the app's default SharedPreferences, the same file that PrefUtils,
 * DesignPrefference and LanguagePreferenceDialog read. Unset values read as false, "" or an empty
 * list. Lists are stored as one string, their items joined by DIVIDER.
 */
public class TinyDB {
    /**
     * An item that contains this character splits into two items when the list is read back.
     */
    private static final String DIVIDER = "\u241F";
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public ArrayList<String> getListString(String key) {
        String joined = preferences.getString(key, "");
        // An empty list is stored as "", and so is a list holding a single "" item, so both read
        // back as an empty list.
        if (joined.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(TextUtils.split(joined, DIVIDER)));
    }

    public void putListString(String key, ArrayList<String> list) {
        preferences.edit().putString(key, TextUtils.join(DIVIDER, list)).apply();
    }

    public ArrayList<Boolean> getListBoolean(String key) {
        ArrayList<Boolean> list = new ArrayList<>();
        for (String item : getListString(key)) {
            // Only "true", in any case, reads as true. Any other stored text becomes false.
            list.add(Boolean.parseBoolean(item));
        }
        return list;
    }

    public void putListBoolean(String key, ArrayList<Boolean> list) {
        ArrayList<String> items = new ArrayList<>();
        for (Boolean item : list) {
            items.add(String.valueOf(item));
        }
        putListString(key, items);
    }
}
