package com.elravo.sdk.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elravo.sdk.business.config.server.RemoteConfig;

import java.lang.ref.WeakReference;

/** The SDK's state after init: the app's remote config, and the activity the user sees. */
public class AdContext {
    private final RemoteConfig remoteConfig;
    private volatile WeakReference<Activity> activityRef;

    AdContext(Application application, RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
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
                if (activityRef != null && activityRef.get() == activity) {
                    activityRef = null;
                }
            }
        });
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    /** The activity resumed last while it lives, else null. */
    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }
}
