/*
 * Stand-in for Tencent YSDK's entry point (a sign-in and anti-addiction service that can't be had here).
 * A guest sign-in always succeeds (flag 0), answered on the main looper through UserListener.OnLoginNotify.
 * A play-time notice comes only when a run asks for one (notifyTimeLimit), and reaches the registered
 * AntiAddictListener on the main looper.
 */
package com.tencent.ysdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public final class YSDKApi {

    private static final String TAG = "YSDKApi";

    private static UserListener userListener;
    private static AntiAddictListener antiAddictListener;

    private YSDKApi() {
    }

    private static void onMainLooper(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void init() {
        Log.i(TAG, "init");
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        Log.i(TAG, "anti-addiction log " + enable);
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    /** The stand-in shows no real-name window, so this listener is never called. */
    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
    }

    public static void login(ePlatform platform) {
        final UserLoginRet ret = new UserLoginRet();
        onMainLooper(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void logout() {
        Log.i(TAG, "logout");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long timeMillis) {
        Log.i(TAG, "executed at " + timeMillis + ": " + ret);
    }

    public static void setAntiAddictGameStart() {
        Log.i(TAG, "game time starts");
    }

    public static void setAntiAddictGameEnd() {
        Log.i(TAG, "game time ends");
    }

    // ---- for runs: the service's side ----

    /** Sends a play-time-limit notice to the registered listener, on the main looper. */
    public static void notifyTimeLimit(final AntiAddictRet ret) {
        onMainLooper(new Runnable() {
            @Override
            public void run() {
                if (antiAddictListener != null) {
                    antiAddictListener.onTimeLimitNotify(ret);
                }
            }
        });
    }
}
