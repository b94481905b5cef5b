package com.appbox.baseutils;

/** Another name for the app's preference store ({@link PreferenceUtils}). */
public class SpUtils {

    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceUtils.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        PreferenceUtils.putBoolean(key, value);
    }
}
