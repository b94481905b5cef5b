package com.appbox.baseutils;

import android.content.Context;

/** The app context under its short name ({@link ContextHolder}). */
public class u11f6_2 {

    public static Context ឝ() {
        return ContextHolder.getContext();
    }
}
