package com.appbox.baseutils;

/** The log under its short names: ك debug, ឝ error ({@link LogUtils}). */
public class u936 {

    private static final String TAG = "app";

    public static void ك(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void ឝ(String tag, String msg) {
        LogUtils.e(tag, msg);
    }

    public static void ឝ(String msg) {
        LogUtils.e(TAG, msg);
    }
}
