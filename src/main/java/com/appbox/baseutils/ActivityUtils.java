package com.appbox.baseutils;

import android.app.Activity;

/** Whether the activity is there and neither finishing nor destroyed. */
public class ActivityUtils {

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
