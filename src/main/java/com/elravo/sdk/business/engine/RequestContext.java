package com.elravo.sdk.business.engine;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONArray;

/** One ad request of a slot, as the engine's steps see it. */
public class RequestContext {
    private final String slotKey;
    private final String sessionId;
    private final WeakReference<Activity> activityRef;
    private final int adType;
    private final double estimatedPrice;
    private final int adValueLevel;
    private final Object requestInfo;
    private Map<String, JSONArray> statInfo;

    public RequestContext(String slotKey, String sessionId, WeakReference<Activity> activityRef, int adType,
                          double estimatedPrice, int adValueLevel, Object requestInfo) {
        this.slotKey = slotKey;
        this.sessionId = sessionId;
        this.activityRef = activityRef;
        this.adType = adType;
        this.estimatedPrice = estimatedPrice;
        this.adValueLevel = adValueLevel;
        this.requestInfo = requestInfo;
    }

    public String getSlotKey() {
        return slotKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** The activity the ad is for; null when there is none. */
    public WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    /** One of AdEngine's AD_TYPE_ values. */
    public int getAdType() {
        return adType;
    }

    /** What an ad of this slot is expected to bid, in cents: the price of the last ad it served. */
    public double getEstimatedPrice() {
        return estimatedPrice;
    }

    /** 0, 1 or 2: how much this request is worth (see AdEngine.load). */
    public int getAdValueLevel() {
        return adValueLevel;
    }

    /** The app's com.elravo.api.RequestInfo, or null. */
    public Object getRequestInfo() {
        return requestInfo;
    }

    /** Per rule name, the ADNs that the rules dropped from this request. */
    public Map<String, JSONArray> getStatInfo() {
        return statInfo;
    }

    public void setStatInfo(Map<String, JSONArray> statInfo) {
        this.statInfo = statInfo;
    }
}
