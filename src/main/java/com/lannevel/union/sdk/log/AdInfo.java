/*
 * Writes messages to Android's error log under one fixed tag; a null message is logged as "null".
 */
package com.lannevel.union.sdk.log;

import android.util.Log;

/** The mediation code's error log. */
public final class AdInfo {

    private static final String TAG = "union_sdk";

    private AdInfo() {
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
