package com.appbox.baseutils;

import android.app.Activity;

/** ឝ(activity): the activity is there and neither finishing nor destroyed. */
public class u643_2 {

    public static boolean ឝ(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
