package com.android.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.utils.dialog.DialogHelper;

import java.lang.ref.WeakReference;

/** Knows the app's current activity: BaseApplication registers it for the activities' lifecycle callbacks. */
public class ActivityManagerUtils implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManagerUtils INSTANCE = new ActivityManagerUtils();

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static ActivityManagerUtils getInstance() {
        return INSTANCE;
    }

    /** The activity the user sees (the last one created or resumed), null when there is none. */
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * The phone-state permission is refused for good, so the system will not ask again: the current activity
     * shows the tips dialog that leads to the app's settings page.
     */
    public void deniedPhoneStatus() {
        Activity activity = getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            DialogHelper.showPermissionTipsDialog(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
