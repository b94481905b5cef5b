package com;

import android.app.Application;
import android.content.Context;

import com.android.utils.ActivityManagerUtils;
import com.android.utils.RetrofitUtils;

/** The app's Application: holds the app context for the code that has no Activity at hand. */
public class BaseApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(ActivityManagerUtils.getInstance());
        RetrofitUtils.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
