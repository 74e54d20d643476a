/*
 * Groups preference key strings with two non-final static values; since the strings act as storage
 * keys, renaming one stops it matching data already saved under the old text.
 */
package com.zennolix.fingerprint.numberlock.pattern.lock.prefs;

public class Constant {

    /**
     * Unlike the final keys, this is a mutable static shared by every caller, so any code can
     * change it at runtime.
     */
    public static boolean is_add_check_list_condition = false;
    public static final String Pref_NightMode = "pref_Night_Mode";
    public static final String Pref_SelectLanguage = "SelectLanguage";

    public static final String Pref_SelectLanguage_value = "SelectLanguagevalue";
    public static final String Pref_Lock_place = "LockPlace";
    /**
     * Not final, so unlike its neighbours this key string can be reassigned while the app runs.
     */
    public static String Term_act = "term_act";
    public static final String Pref_defaulttheme = "pref_default_theme";
    public static final String Pref_Splash_pager = "pref_splash_pager";
    public static final String Pref_intruder_selfie = "pref_intruder_selfie";
    public static final String Pref_intruder_dialog_option = "pref_dialog_option";
    public static final String Pref_Crash = "crash";
    public static final String Pref_Crash_bool = "crashbool";
}
