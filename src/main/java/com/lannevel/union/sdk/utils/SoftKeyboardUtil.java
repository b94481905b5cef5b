/*
 * Hides the soft keyboard of the current activity on the main thread, once right away and then
 * once every second, until the check is stopped. startCheckKeyboardStatus and
 * stopCheckKeyboardStatus share one handler and one runnable. The activity is looked up again from
 * UnionActivityUtils on each tick, so the check follows whichever activity is on top.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * While a full-screen ad shows, checks the soft keyboard every second and hides it, so that a
 * keyboard left open by the app does not cover the ad.
 */
public final class SoftKeyboardUtil {

    private static final long CHECK_INTERVAL_MS = 1000;

    private static final SoftKeyboardUtil instance = new SoftKeyboardUtil();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            hideKeyboard(UnionActivityUtils.getInstance().getCurrentActivity());
            // Re-posts itself so that the check repeats; only removeCallbacks on this same
            // runnable ends the loop.
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    private SoftKeyboardUtil() {
    }

    public static SoftKeyboardUtil getInstance() {
        return instance;
    }

    public void startCheckKeyboardStatus() {
        // Removing first keeps at most one chain running, so calling start twice does not double
        // the rate.
        handler.removeCallbacks(check);
        handler.post(check);
    }

    public void stopCheckKeyboardStatus() {
        handler.removeCallbacks(check);
    }

    private static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            // Flag 0 asks for no special hide behaviour.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
