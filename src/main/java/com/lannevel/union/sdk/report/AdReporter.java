/*
 * Builds the tracking events of the mediation code and sends them through ReportHandler.onEvent,
 * one event per call. Ad events start from buildParams over an AdInfo. Slot events start from
 * slotParams, which report.AdInfo also uses. Error events add errorParams. Every value goes
 * through put, so a null field leaves its key out rather than sending "null". No state is kept;
 * each call builds a new map.
 */
package com.lannevel.union.sdk.report;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.helper.AdHelper;
import com.lannevel.union.sdk.preload.DropTracker;
import com.lannevel.union.sdk.preload.ErrorReportFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * The mediation code's tracking: each report builds its parameters from the slot or the ad's
 * AdInfo and sends one event through ReportHandler.onEvent. Every report takes null for the ad.
 */
public final class AdReporter {

    private AdReporter() {
    }

    /** The parameters of an event about the ad; a new mutable map, empty of ad fields when adInfo is null. */
    public static Map<String, String> buildParams(AdInfo adInfo) {
        // A new map on each call lets callers such as reportShowFailed, reportPlayDuration and
        // reportBidding add or overwrite keys freely.
        Map<String, String> params = new HashMap<>();
        if (adInfo == null) {
            return params;
        }
        // The numeric fields (slot id, fetch time, counts, isForce) are always present. The string
        // fields appear only when they are non-null.
        params.put("slot_id", String.valueOf(adInfo.slotId));
        put(params, "unit_id", adInfo.unitId);
        put(params, "source", adInfo.source);
        put(params, "request_slot_id", adInfo.requestSlotId);
        put(params, "cpm", adInfo.cpm);
        put(params, "wf_sort", adInfo.wfSort);
        put(params, "wf_switch", adInfo.wfSwitch);
        params.put("fetch_cost_time", String.valueOf(adInfo.fetchCostTime));
        params.put("req_count", String.valueOf(adInfo.reqCount));
        params.put("retry_count", String.valueOf(adInfo.retryCount));
        params.put("is_force", String.valueOf(adInfo.isForce));
        put(params, "ad_online_status", adInfo.adOnlineStatus);
        put(params, "bidding_flag", adInfo.biddingFlag);
        put(params, "ad_key", adInfo.adKey);
        put(params, "ad_id", adInfo.adId);
        put(params, "package_name", adInfo.packageName);
        put(params, "app_name", adInfo.appName);
        put(params, "trans_uuid", adInfo.transUuid);
        return params;
    }

    public static void reportInit(String network, int result, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("source", network);
        params.put("result", String.valueOf(result));
        put(params, "msg", msg);
        ReportHandler.onEvent("ad_init", params);
    }

    public static void reportRequest(UnionAdSlot slot, String network) {
        // Without a preload flag a request counts as not a preload, so "preload" is sent as
        // "false".
        reportRequest(slot, network, false);
    }

    public static void reportRequest(UnionAdSlot slot, String network, boolean preload) {
        Map<String, String> params = slotParams(slot, network);
        params.put("preload", String.valueOf(preload));
        ReportHandler.onEvent("ad_request", params);
    }

    /** An error of a request that has no usable slot or ad: no slot, SDK not ready, empty result. */
    public static void reportLoadError(long slotId, String network, int code, String msg) {
        // This form is for callers with no slot; OpBidHandler passes 0L as the slot id when its
        // slot is null.
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        params.put("source", network);
        errorParams(params, code, msg);
        ReportHandler.onEvent("ad_load_error", params);
    }

    public static void reportLoadError(UnionAdSlot slot, String network, int code, String msg) {
        Map<String, String> params = slotParams(slot, network);
        errorParams(params, code, msg);
        ReportHandler.onEvent("ad_load_error", params);
    }

    /** The network's own load failure, with its code and message, unless ErrorReportFilter filters it out. */
    public static void reportLoadFailure(UnionAdSlot slot, String network, int code, String msg) {
        // The filter is keyed by the slot id as a string, or null without a slot. A suppressed
        // failure sends no event at all.
        if (ErrorReportFilter.shouldSuppressError(slot == null ? null : String.valueOf(slot.getSlotId()), code, msg)) {
            return;
        }
        Map<String, String> params = slotParams(slot, network);
        errorParams(params, code, msg);
        ReportHandler.onEvent("ad_load_failure", params);
    }

    /** A show or play error of the ad with this key. */
    public static void reportError(String adKey, String network, int code, String detail) {
        Map<String, String> params = new HashMap<>();
        put(params, "ad_key", adKey);
        params.put("source", network);
        errorParams(params, code, detail);
        ReportHandler.onEvent("ad_error", params);
    }

    public static void reportLoaded(AdInfo adInfo) {
        ReportHandler.onEvent("ad_loaded", buildParams(adInfo));
    }

    /** A loaded ad handed straight to the app rather than to a preload cache. */
    public static void reportFilled(AdInfo adInfo) {
        ReportHandler.onEvent("ad_filled", buildParams(adInfo));
    }

    /** A loaded ad dropped because the same creative is already cached: a drop that DropTracker counts for its unit. */
    public static void reportDuplicate(AdInfo adInfo) {
        // DropTracker counts only when there is an AdInfo, but the event is sent either way, with
        // no ad fields when adInfo is null.
        if (adInfo != null) {
            DropTracker.incrementCount(adInfo.unitId);
        }
        ReportHandler.onEvent("ad_duplicate", buildParams(adInfo));
    }

    public static void reportShow(AdInfo adInfo) {
        ReportHandler.onEvent("ad_show", buildParams(adInfo));
    }

    public static void reportShowFailed(AdInfo adInfo, String network) {
        Map<String, String> params = buildParams(adInfo);
        // The network argument replaces the AdInfo's own source in the event.
        params.put("source", network);
        ReportHandler.onEvent("ad_show_failed", params);
    }

    public static void reportExposure(AdInfo adInfo) {
        ReportHandler.onEvent("ad_exposure", buildParams(adInfo));
    }

    public static void reportClick(AdInfo adInfo) {
        ReportHandler.onEvent("ad_click", buildParams(adInfo));
    }

    /** A click that starts an app download. */
    public static void reportDownloadClick(AdInfo adInfo) {
        ReportHandler.onEvent("ad_download_click", buildParams(adInfo));
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        ReportHandler.onEvent("ad_download_start", buildParams(adInfo));
    }

    public static void reportDownloadFinish(AdInfo adInfo) {
        ReportHandler.onEvent("ad_download_finish", buildParams(adInfo));
    }

    public static void reportClose(AdInfo adInfo) {
        ReportHandler.onEvent("ad_close", buildParams(adInfo));
    }

    public static void reportPlayDuration(AdInfo adInfo, long durationMs) {
        Map<String, String> params = buildParams(adInfo);
        // The duration is in milliseconds.
        params.put("duration", String.valueOf(durationMs));
        ReportHandler.onEvent("ad_play_duration", params);
    }

    public static void reportVideoComplete(AdInfo adInfo) {
        ReportHandler.onEvent("ad_video_complete", buildParams(adInfo));
    }

    public static void reportReward(AdInfo adInfo) {
        ReportHandler.onEvent("ad_reward", buildParams(adInfo));
    }

    public static void reportSkip(AdInfo adInfo) {
        ReportHandler.onEvent("ad_skip", buildParams(adInfo));
    }

    public static void reportTimeOver(AdInfo adInfo) {
        ReportHandler.onEvent("ad_time_over", buildParams(adInfo));
    }

    /**
     * A bidding notice sent to a network.
     *
     * @param adInfo the network's own ad
     * @param other  the competing ad (any Union*Ad), or null
     * @param event  "third_bidding_win" or "third_bidding_loss"
     */
    public static void reportBidding(String network, long slotId, AdInfo adInfo, Object other, String event) {
        Map<String, String> params = buildParams(adInfo);
        // bid_slot_id is the auction's slot, which can differ from the ad's own slot_id in
        // buildParams. source is replaced by the notifying network.
        params.put("source", network);
        params.put("bid_slot_id", String.valueOf(slotId));
        // report_cpm and report_source are filled in by the bidding handlers before this call,
        // when BiddingPriceCalculator gives a report source. Otherwise both are left out.
        put(params, "report_cpm", adInfo == null ? null : adInfo.reportCpm);
        put(params, "report_source", adInfo == null ? null : adInfo.reportSource);
        // Anything that is not a Union*Ad, including null, has no AdInfo, so other_source and
        // other_cpm are left out.
        AdInfo otherInfo = AdHelper.getAdInfo(other);
        if (otherInfo != null) {
            put(params, "other_source", otherInfo.source);
            put(params, "other_cpm", otherInfo.cpm);
        }
        ReportHandler.onEvent(event, params);
    }

    public static void reportBiddingError(String network, long slotId, String event, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("source", network);
        params.put("bid_slot_id", String.valueOf(slotId));
        // The event being reported goes in as a parameter, because the event sent is always
        // third_bidding_error.
        params.put("event", event);
        put(params, "msg", msg);
        ReportHandler.onEvent("third_bidding_error", params);
    }

    /** A download-click ad taken out of its network's click cache, with the reason. */
    public static void reportCachedClick(AdInfo adInfo, int reason) {
        Map<String, String> params = buildParams(adInfo);
        params.put("reason", String.valueOf(reason));
        ReportHandler.onEvent("ad_cached_click", params);
    }

    public static void reportInstallEvent(String network, String packageName, int eventId, int type, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("source", network);
        put(params, "package_name", packageName);
        params.put("event_id", String.valueOf(eventId));
        params.put("type", String.valueOf(type));
        put(params, "event_token", token);
        ReportHandler.onEvent("ad_install", params);
    }

    /** A downloaded ad app that is ready to install, with the app's details. */
    public static void reportApkComplete(HashMap<String, String> apkInfo, String network, String packageName) {
        // A copy is made so the caller's map is not changed. source and package_name replace any
        // keys of the same name in apkInfo.
        Map<String, String> params = apkInfo == null ? new HashMap<String, String>() : new HashMap<>(apkInfo);
        params.put("source", network);
        put(params, "package_name", packageName);
        ReportHandler.onEvent("ad_apk_complete", params);
    }

    /**
     * A null network leaves "source" out, as report.AdInfo does by passing null. A null slot gives
     * only the source.
     */
    static Map<String, String> slotParams(UnionAdSlot slot, String network) {
        Map<String, String> params = new HashMap<>();
        put(params, "source", network);
        if (slot != null) {
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            put(params, "unit_id", slot.getUnitId());
            put(params, "cpm", slot.getCpm());
            put(params, "wf_sort", slot.getWf_sort());
            put(params, "wf_switch", slot.getWf_switch());
        }
        return params;
    }

    private static void errorParams(Map<String, String> params, int code, String msg) {
        // The code is always sent; the message only when it is non-null.
        params.put("code", String.valueOf(code));
        put(params, "msg", msg);
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
