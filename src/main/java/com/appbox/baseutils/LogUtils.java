package com.appbox.baseutils;

import android.util.Log;

/** The app's log. u936 and com.android.utils.LogOut are other names for it. */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
