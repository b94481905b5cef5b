package com.android.utils;

import com.g.is.AppReportEngine;

import java.util.Map;

/**
 * The app's own tracking events: handed on to the report engine. The engine starts once the user has agreed
 * to the privacy policy (ReportUtils.init); until then there is none, and an event is only logged.
 */
public class MultiProcessBoxTracker {

    private static final String TAG = "MultiProcessBoxTracker";

    public static void onEvent(String eventId, Map<String, String> params) {
        AppReportEngine engine = AppReportEngine.getAppReportEngine();
        if (engine == null) {
            LogOut.debug(TAG, "no report engine yet, event " + eventId);
            return;
        }
        engine.onEvent(eventId, params);
    }
}
