package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lannevel.union.sdk.ui.FeedDialogUtils;

import java.util.ArrayList;
import java.util.List;

/** Tracks the app's live activities, so ads can be loaded and shown against the top one. */
public final class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {

    /** Packages of the ad networks' own activities (their full-screen ad pages). */
    private static final String[] AD_ACTIVITY_PACKAGES = {
            "com.bytedance.sdk.openadsdk", "com.qq.e", "com.kwad", "com.baidu.mobads", "com.sigmob", "com.elravo"
    };

    private static final UnionActivityUtils instance = new UnionActivityUtils();

    private final List<Activity> activities = new ArrayList<>();
    private boolean registered;

    private UnionActivityUtils() {
    }

    public static UnionActivityUtils getInstance() {
        return instance;
    }

    /**
     * Starts tracking; later calls only add the given activity.
     *
     * @param current the activity already up when tracking starts, or null
     */
    public synchronized void register(Application application, Activity current) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
        if (current != null && !current.isFinishing()) {
            moveToTop(current);
        }
    }

    /** The most recently created or resumed activity that is still alive, or null. */
    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Like getCurrentActivity, skipping the ad networks' own activities. */
    public synchronized Activity getCurrentNotAdActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!isAdActivity(activities.get(i))) {
                return activities.get(i);
            }
        }
        return null;
    }

    private static boolean isAdActivity(Activity activity) {
        String name = activity.getClass().getName();
        for (String pkg : AD_ACTIVITY_PACKAGES) {
            if (name.startsWith(pkg + ".")) {
                return true;
            }
        }
        return false;
    }

    private synchronized void moveToTop(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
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
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        FeedDialogUtils.onActivityDestroyed(activity);
    }
}
