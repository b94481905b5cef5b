package com.appbox.baseutils;

import android.util.Log;

/** The app's log. com.android.utils.LogOut is another name for it. */
public class LogUtils {

    private static final String TAG = "app";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
