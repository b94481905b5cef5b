package com.elravo.logger.util;

import android.util.Log;

/** The Noah SDK's log, written to the Android log. */
public final class RunLog {
    private RunLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** The message is a String.format pattern for the arguments. */
    public static void w(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    /** The message is a String.format pattern for the arguments, if any. */
    public static void e(String tag, String msg, Throwable t, Object... args) {
        Log.e(tag, args.length == 0 ? msg : String.format(msg, args), t);
    }
}
