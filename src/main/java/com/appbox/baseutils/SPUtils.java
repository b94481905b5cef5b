package com.appbox.baseutils;

/** Another name for the app's preference store ({@link PreferenceUtils}). */
public class SPUtils {

    public static String getString(String key, String defValue) {
        return PreferenceUtils.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        PreferenceUtils.putString(key, value);
    }
}
