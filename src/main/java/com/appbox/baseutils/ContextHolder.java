package com.appbox.baseutils;

import android.content.Context;

import com.BaseApplication;

/** The app context, as the Application keeps it. */
public class ContextHolder {

    public static Context getContext() {
        return BaseApplication.getContext();
    }
}
