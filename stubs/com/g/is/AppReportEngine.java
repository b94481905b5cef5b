/*
 * Stand-in for the com.g.is report SDK's engine. Its log service (a cloud log store) can't be had here: the
 * engine keeps each event it is given and logs it with the OAID that the app's controller answers, and a run
 * reads them (getEvents). Before initialize there is no engine (getAppReportEngine is null).
 */
package com.g.is;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppReportEngine {

    private static final String TAG = "AppReportEngine";
    private static volatile AppReportEngine engine;

    /** One event as the engine kept it. */
    public static final class Event {
        public final String id;
        public final Map<String, String> params;

        Event(String id, Map<String, String> params) {
            this.id = id;
            this.params = params;
        }
    }

    public static class CBuilder {
        private String channel;
        private boolean debug;
        private String project;
        private String logStoreName;
        private String sdkVersion;
        private AppCustomController controller;

        public CBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public CBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public CBuilder setProject(String project) {
            this.project = project;
            return this;
        }

        public CBuilder setLogStoreName(String logStoreName) {
            this.logStoreName = logStoreName;
            return this;
        }

        public CBuilder setSdkversion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public CBuilder setAppCustomController(AppCustomController controller) {
            this.controller = controller;
            return this;
        }
    }

    private final CBuilder config;
    private final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    private AppReportEngine(CBuilder config) {
        this.config = config;
    }

    public static void initialize(Context context, CBuilder builder) {
        engine = new AppReportEngine(builder);
        Log.i(TAG, "initialized: channel=" + builder.channel + " project=" + builder.project
                + " logstore=" + builder.logStoreName + " sdk=" + builder.sdkVersion + " debug=" + builder.debug);
    }

    public static AppReportEngine getAppReportEngine() {
        return engine;
    }

    public void onEvent(String eventId, Map<String, String> params) {
        keep(eventId, params, false);
    }

    public void onEventNow(String eventId, Map<String, String> params) {
        keep(eventId, params, true);
    }

    private void keep(String eventId, Map<String, String> params, boolean now) {
        String oaid = config.controller != null ? config.controller.getOaid() : null;
        Map<String, String> copy = params == null ? new HashMap<>() : new HashMap<>(params);
        events.add(new Event(eventId, copy));
        Log.i(TAG, (now ? "event now " : "event ") + eventId + " " + copy + " oaid=" + oaid);
    }

    /** Every event kept so far, in order. */
    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
