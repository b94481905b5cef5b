/*
 * Stand-in for the Meiqia chat SDK (a customer-service chat service that can't be had here): the chat
 * screen's settings; here only the lifecycle callback that the screen calls.
 */
package com.meiqia.meiqiasdk.util;

import com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback;

public final class MQConfig {

    private static MQActivityLifecycleCallback activityLifecycleCallback;

    private MQConfig() {
    }

    public static void setActivityLifecycleCallback(MQActivityLifecycleCallback callback) {
        activityLifecycleCallback = callback;
    }

    public static MQActivityLifecycleCallback getActivityLifecycleCallback() {
        return activityLifecycleCallback;
    }
}
