package com.appbox.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store. SPUtils, SpUtils and u476 are other names for it and hand on here.
 * Strings and booleans keep separate files: hidden keys may read as the same text, and one key must
 * not hold a boolean for one caller and a string for another.
 */
public class PreferenceUtils {

    private static final String STRINGS = "app_prefs";
    private static final String BOOLEANS = "app_prefs_flags";

    private static SharedPreferences prefs(String name) {
        return ContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs(STRINGS).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs(STRINGS).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs(BOOLEANS).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs(BOOLEANS).edit().putBoolean(key, value).apply();
    }
}
