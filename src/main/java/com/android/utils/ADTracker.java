/*
 * Sends analytics events through ReportHandler.onCoreEvent for app launch, page entry and time
 * spent away from a page, with every key and value carried as a string. Each method first reads a
 * boolean preference that defaults to true and returns without reporting while it is true, so
 * events flow only after that preference has been stored as false.
 */
package com.android.utils;

import com.appbox.baseutils.PreferenceUtils;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.unity3d.player.StringFog;

import java.util.HashMap;
import java.util.Map;

public class ADTracker {
    public static void appLaunch() {
        if (PreferenceUtils.getBoolean(StringFog.decrypt(new byte[]{}, new byte[]{}), true)) {
            return;
        }

        HashMap<String, String> eventData = new HashMap<String, String>();
        ReportHandler.onCoreEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), eventData);
    }

    public static void enterPage(String name) {
        if (PreferenceUtils.getBoolean(StringFog.decrypt(new byte[]{}, new byte[]{}), true)) {
            return;
        }

        Map<String, String> trackingData = new HashMap<>();
        trackingData.put(StringFog.decrypt(new byte[]{}, new byte[]{}), name);
        ReportHandler.onCoreEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), trackingData);
    }

    public static void setLeaveDuration(String name, long duration) {
        if (PreferenceUtils.getBoolean(StringFog.decrypt(new byte[]{}, new byte[]{}), true)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), name);
        // The duration goes out as its decimal text, for example 1500 becomes "1500", because the
        // event map holds only strings.
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), String.valueOf(duration));
        ReportHandler.onCoreEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), params);
    }
}
