package com.elravo.sdk.stats.wa;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.RequestContext;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The SDK's statistics. Its stats service can't be had here, so each event goes to the log. */
public final class WaStatHelper {
    private static final String TAG = "Noah-Stat";

    private WaStatHelper() {
    }

    /** Copies every key of from into into, replacing values under the same key. */
    public static void mergeJson(JSONObject into, JSONObject from) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                into.put(key, from.opt(key));
            } catch (JSONException e) {
                RunLog.e(TAG, "merge json error", e);
            }
        }
    }

    /** One event for a trigger's run on a request: what each of its rules dropped. */
    public static void reportTrigger(RequestContext context, String triggerName, Map<String, JSONArray> statInfo, Object extra) {
        RunLog.i(TAG, triggerName + " slot = " + context.getSlotKey() + " session = " + context.getSessionId()
                + " stat = " + new JSONObject(statInfo) + (extra != null ? " extra = " + extra : ""));
    }
}
