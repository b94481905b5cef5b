package com.appbox.baseutils;

/** Preferences under their short names: ك reads, ឝ writes ({@link PreferenceUtils}). */
public class u476 {

    public static boolean ك(String key, boolean defValue) {
        return PreferenceUtils.getBoolean(key, defValue);
    }

    public static String ك(String key, String defValue) {
        return PreferenceUtils.getString(key, defValue);
    }

    public static void ឝ(String key, boolean value) {
        PreferenceUtils.putBoolean(key, value);
    }

    public static void ឝ(String key, String value) {
        PreferenceUtils.putString(key, value);
    }

    public static void setPrivacyAgreed(String key, boolean value) {
        ឝ(key, value);
    }
}
