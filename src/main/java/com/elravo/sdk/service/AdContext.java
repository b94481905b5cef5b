/*
 * Holds the remote config given at init and tracks the foreground activity. The constructor seeds
 * the reference by reading ActivityThread's activity records through reflection, then lifecycle
 * callbacks replace it on each resume and clear it when that same activity is destroyed. Callers
 * of getActivityRef must handle a null reference and a null referent.
 */
package com.elravo.sdk.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elravo.sdk.business.config.server.RemoteConfig;
import com.elravo.sdk.iso.Reflector;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;

/** The SDK's state after init: the app's remote config, and the activity the user sees. */
public class AdContext {
    private final RemoteConfig remoteConfig;
    /**
     * Volatile, so a read on another thread sees the latest write from a callback; null when no
     * resumed activity was found or after the held activity is destroyed.
     */
    private volatile WeakReference<Activity> activityRef;

    AdContext(Application application, RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
        activityRef = resumedActivity();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                activityRef = new WeakReference<>(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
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
                // Clears only when the held activity is the one destroyed, so destroying a
                // background activity keeps the last resumed one.
                if (activityRef != null && activityRef.get() == activity) {
                    activityRef = null;
                }
            }
        });
    }

    /** The activity already resumed when the SDK starts (its resume came before these callbacks), else null. */
    private static WeakReference<Activity> resumedActivity() {
        try {
            Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
            // When the field is missing or of another type, records is null and values() throws,
            // which the catch turns into a null result.
            Map<?, ?> records = (Map<?, ?>) Reflector.getFieldValue(thread, "android.app.ActivityThread", "mActivities", "Landroid/util/ArrayMap;");
            for (Object record : records.values()) {
                Field paused = record.getClass().getDeclaredField("paused");
                paused.setAccessible(true);
                // The first record not paused wins, in the map's order; an unreadable activity
                // field gives a reference to null.
                if (!paused.getBoolean(record)) {
                    return new WeakReference<>((Activity) Reflector.getFieldValue(record,
                            "android.app.ActivityThread$ActivityClientRecord", "activity", "Landroid/app/Activity;"));
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // no activity record to read: the next resume tells
        }
        return null;
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    /** The activity resumed last while it lives, else null. */
    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }
}
