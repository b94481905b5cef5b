package com.lannevel.union.sdk.hz;

import com.lannevel.adx.sdk.tracker.ReportHandler;

import java.util.HashMap;
import java.util.Map;

/** Tracks ad exposures by the ad's tracking key (AdInfo.adKey). */
public final class AdTracker {

    private AdTracker() {
    }

    public static void trackExposure(String adKey) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_key", String.valueOf(adKey));
        ReportHandler.onEvent("ad_track_exposure", params);
    }
}
