package com.android.utils;

import com.appbox.baseutils.LogUtils;

/** The app's log under another name ({@link LogUtils}). */
public class LogOut {

    public static void debug(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }
}
