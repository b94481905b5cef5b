package com.lannevel.union.sdk.report;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.Map;

/** The mediation manager's slot records, each sent as one event through ReportHandler.onEvent. */
public final class AdInfo {

    private AdInfo() {
    }

    /** A request for the slot goes out to this source ("" when the source is picked later). */
    public static void recordSlotSource(UnionAdSlot slot, String source) {
        ReportHandler.onEvent("ad_slot_request", AdReporter.slotParams(slot, source));
    }

    /** A preload request of the slot has ended, with an ad or an error. */
    public static void recordSlotEvent(UnionAdSlot slot) {
        ReportHandler.onEvent("ad_slot_loaded", AdReporter.slotParams(slot, null));
    }

    /** The app asks to show an ad of the slot; inFlight tells whether a request is still running. */
    public static void recordLoadingState(UnionAdSlot slot, boolean inFlight) {
        Map<String, String> params = AdReporter.slotParams(slot, null);
        params.put("in_flight", String.valueOf(inFlight));
        ReportHandler.onEvent("ad_slot_show", params);
    }

    /** A cached ad is served to the app. */
    public static void recordAdInfo(com.lannevel.union.sdk.banner2.AdInfo adInfo) {
        ReportHandler.onEvent("ad_cache_served", AdReporter.buildParams(adInfo));
    }
}
