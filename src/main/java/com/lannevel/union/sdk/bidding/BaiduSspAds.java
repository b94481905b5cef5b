/*
 * Wraps the Baidu Mobads SDK for the union ad layer. It initializes the SDK once on a background
 * thread, loads feed, express feed, interstitial, splash, full-screen and reward-video ads, and
 * reports bidding wins and losses back to the SDK. Each loader turns SDK callbacks into an AdInfo
 * built from the UnionAdSlot, reports it through AdReporter, and hands the ad either to a preload
 * result sink or to the caller's listener. On failure a loader first hands control to its AdLoader
 * or platform config through startLoad("ssp"), and tells the listener only when neither takes it.
 * Shared static state links the calls: sdkInitialized gates the express, interstitial and reward
 * loaders, and reportAdLoaded fills sourceType and lastCpmCents, which later reward requests send.
 */
package com.lannevel.union.sdk.bidding;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.AdRequestConfig;
import com.lannevel.union.sdk.banner2.AdWrapper;
import com.lannevel.union.sdk.banner2.FeedAdHolder;
import com.lannevel.union.sdk.banner2.InteractionAdHolder;
import com.lannevel.union.sdk.banner2.RewardVideoHolder;
import com.lannevel.union.sdk.banner2.SspSplashAdWrapper;
import com.lannevel.union.sdk.hz.AdTracker;
import com.lannevel.union.sdk.preload.AdCacheChecker;
import com.lannevel.union.sdk.preload.AdCacheManager;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.preload.AdSlotLoader;
import com.lannevel.union.sdk.preload.BiddingPriceCalculator;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class BaiduSspAds {

    /**
     * Set on the init thread only after BDAdConfig.init() returns without throwing, so it stays
     * null until then; loadRewardVideoAd passes it to ExtraParamsUtils.getExtraParams.
     */
    private static String appId;
    /**
     * Turned true only by the SDK's init success callback and never reset. loadExpressFeedAd,
     * loadExpressFullScreenAd, loadInterstitialAd and loadRewardVideoAd refuse to load while it is
     * false.
     */
    private static boolean sdkInitialized = false;
    /**
     * Code for the source of the best cached reward ad, written by setSourceType. Each later
     * reward request sends it as a custom extra while it and lastCpmCents are both non-empty.
     */
    public static String sourceType = "";
    /**
     * That ad's price in whole cents as a decimal string, written by cacheCpmCents; it keeps its
     * previous value when the price cannot be parsed.
     */
    public static String lastCpmCents = "";

    /**
     * Sets the SDK permission flags on every call, then starts a one-time initialization on a
     * background thread when appId is non-empty. Results are reported as init events for source
     * "ssp", with 1 on success and 0 on failure.
     */
    public static void initBaiduSdk(final Context context, final String appId, final boolean debug) {
        // Read once before the thread starts, so the permission setters and the pk_change_rc extra
        // see the same value.
        final boolean allowPermissions = !AdTool.getAdTool().getAdxManager().isForbidPerm();
        try {
            // Storage permission is always granted, while device ID, location, app list and device
            // info follow allowPermissions. An empty appId skips all of them, and any exception
            // from the setters is swallowed.
            if (!TextUtils.isEmpty(appId)) {
                MobadsPermissionSettings.setPermissionStorage(true);
                MobadsPermissionSettings.setPermissionReadDeviceID(allowPermissions);
                MobadsPermissionSettings.setPermissionLocation(allowPermissions);
                MobadsPermissionSettings.setPermissionAppList(allowPermissions);
                MobadsPermissionSettings.setPermissionDeviceInfo(allowPermissions);
            }
        } catch (Exception e) {

        }
        // sdkInitialized only flips in the success callback, which arrives asynchronously. This
        // guard therefore stops re-initialization only after a successful init; after a failure, a
        // later call starts a new init thread.
        if (!sdkInitialized && !TextUtils.isEmpty(appId)) {
            // 初始化Sdk
            Thread init = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BDDialogParams bdDialogParams = new BDDialogParams.Builder()
                            .setDlDialogType(1)
                            .setDlDialogAnimStyle(0)
                            .build();
                        // The permission decision is also sent under pk_change_rc as the string
                        // "true" or "false", and the app name comes from GlobalConfig for the
                        // given context.
                        BDAdConfig sdkParam = new BDAdConfig.Builder()
                            .setAppName(GlobalConfig.getAppName(context))
                            .setAppsid(appId)
                            .putExtraParam("pk_change_rc", String.valueOf(allowPermissions))
                            .setDialogParams(bdDialogParams)
                            .setDebug(debug)
                            .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                                @Override
                                public void success() {
                                    // This is the only place the flag is set, so the gated loaders
                                    // fail with 60006 until the SDK calls back here.
                                    sdkInitialized = true;
                                    AdReporter.reportInit("ssp", 1, "");
                                }

                                @Override
                                public void fail() {
                                    AdReporter.reportInit("ssp", 0, "");
                                }
                            }).build(context);

                        sdkParam.init();

                        // appId is stored only after init() returns normally. A throw goes to the
                        // catch below, which reports failure with the exception message, or with
                        // "" when the message is null.
                        BaiduSspAds.appId = appId;
                    } catch (Exception e) {
                        AdReporter.reportInit("ssp", 0, e.getMessage() == null ? "" : e.getMessage());
                        e.printStackTrace();
                    }
                }
            }, "baiduInitThread");
            init.start();
        }
    }

    public static void init2() {
    }

    /**
     * Lazily created map from bidding key to AdInfo for download clicks. putAdInfo fills it from
     * the interstitial and reward loaders, and removeAdInfo drains it.
     */
    private static  WeakHashMap<String, AdInfo> adInfoCache;
    /**
     * Null or empty keys and a null AdInfo are ignored, and the map is created on first use.
     */
    public static void putAdInfo(String biddingField, AdInfo adInfo) {
        if (!TextUtils.isEmpty(biddingField) && adInfo != null) {
            if (adInfoCache == null) {
                adInfoCache = new WeakHashMap<>();
            }
            // A WeakHashMap holds its keys weakly, so an entry can disappear once no strong
            // reference to the key string remains elsewhere. A repeated key replaces the earlier
            // AdInfo.
            adInfoCache.put(biddingField, adInfo);
        }
    }

    /**
     * Reports a cached click with the given reason and returns true only when an AdInfo was stored
     * under biddingField. A map that was never created, an empty map or an unknown key returns
     * false without reporting.
     */
    public static boolean removeAdInfo(String biddingField, int reason) {
        if (adInfoCache == null || adInfoCache.isEmpty()) {
            return false;
        }
        AdInfo adInfo = adInfoCache.remove(biddingField);
        if (adInfo != null) {
            AdReporter.reportCachedClick(adInfo, reason);
            return true;
        }
        return false;
    }

    /**
     * Loads feed ads through BaiduNativeManager.loadFeedAd and wraps each NativeResponse in a
     * FeedAdHolder. Unlike the express loaders it does not check sdkInitialized, and it reports
     * the request without the preload flag.
     */
    public static void loadFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader loader, final String label, final boolean preload) {
        // A null slot gets listener error 60001 and is reported with slot id 0; the ternary always
        // yields 0 here because adSlot is known to be null.
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求SSP信息流广告错误");
            }
            AdReporter.reportLoadError(adSlot == null ? 0L : adSlot.getSlotId(), "ssp", 60001, "");
            return;
        }
        AdReporter.reportRequest(adSlot, "ssp");
        BaiduNativeManager nativeAdManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), adSlot.getUnitId());
        nativeAdManager.loadFeedAd(new RequestParameters.Builder().build(), new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // The ad list is built only when a listener exists, but every response is still
                // reported as loaded. A null or empty list takes the else branch and reports 60008
                // whatever the preload flag.
                if (list != null && list.size() != 0) {
                    List<UnionFeedAd> resultList = new ArrayList<>();
                    for (int i = 0; i < list.size(); ++i) {
                        AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                        adInfo.requestSlotId = label;
                        adInfo.appInfo = adSlot.getAppInfo();
                        adInfo.webInfo = adSlot.getWebInfo();
                        adInfo.template = adSlot.getTemplate();
                        adInfo.expressWidth = adSlot.getExpressViewWidth();
                        adInfo.expressHeight = adSlot.getExpressViewHeight();
                        try {
                            // Only wf_switch "2" takes the price from the ad's ECPM level. Level
                            // "1234" parses to 1234, and 1234 / 100f formatted with two decimals
                            // gives "12.34"; the comma replace keeps a dot in locales that format
                            // decimals with a comma. Other switch values copy the slot's
                            // configured cpm. A parse failure is swallowed and leaves whatever cpm
                            // AdInfo.create set.
                            if ("2".equals(adSlot.getWf_switch())) {
                                adInfo.ecpm = Integer.parseInt(list.get(i).getECPMLevel());
                                adInfo.cpm = String.format("%.2f", adInfo.ecpm / 100f).replace(",", ".");
                                adInfo.ecpmLevel = list.get(i).getECPMLevel();
                            } else {
                                adInfo.cpm = adSlot.getCpm();
                            }
                        } catch (Exception e) {
                        }
                        adInfo.wfSwitch = adSlot.getWf_switch();
                        adInfo.wfSort = adSlot.getWf_sort();
                        adInfo.validTime = adSlot.getValid_time();
                        adInfo.retryCount = adSlot.getRty_cn();
                        // The holder keeps the raw response, the AdInfo, the preload flag and the
                        // slot, so later rendering and bidding calls can reach the SDK object
                        // through it.
                        FeedAdHolder feedAdHolder = new FeedAdHolder(list.get(i), adInfo, preload, adSlot);
                        if (listener != null) {
                            resultList.add(feedAdHolder);
                        }
                        AdReporter.reportLoaded(adInfo);
                    }
                    if (listener != null) {
                        listener.onLoad(resultList);
                    }
                } else {
                    // While the loader is still running, the failure is handed to it with
                    // startLoad("ssp") and the listener is not told. The listener gets onError
                    // only when there is no loader or it has finished.
                    if (loader != null && !loader.isFinished()) {
                        loader.startLoad("ssp");
                    } else if (listener != null) {
                        listener.onError(-1, "请求SSP信息流模版广告无返回数据");
                    }
                    AdReporter.reportLoadError(adSlot.getSlotId(), "ssp", 60008, "");
                }
            }

            @Override
            public void onNativeFail(int i, String s, NativeResponse nativeResponse) {
                if (loader != null && !loader.isFinished()) {
                    loader.startLoad("ssp");
                } else if (listener != null) {
                    listener.onError(i, s);
                }
                // SDK load errors are reported only for non-preload requests, with the SDK code
                // and message joined as "code:message".
                if (!preload) {
                    AdReporter.reportLoadError(adSlot, "ssp", 60007, i + ":" + s);
                }
            }

            @Override
            public void onNoAd(int i, String s, NativeResponse nativeResponse) {
                if (loader != null && !loader.isFinished()) {
                    loader.startLoad("ssp");
                } else if (listener != null) {
                    listener.onError(i, s);
                }
                if (!preload) {
                    AdReporter.reportLoadError(adSlot, "ssp", 60007, i + ":" + s);
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
            }
        });
    }

    /**
     * Loads template feed ads through loadExpressAd. It fails fast with listener error 60006 when
     * the slot is null or the SDK has not finished initializing.
     */
    public static void loadExpressFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader loader, final String label, final boolean preload) {
        if (adSlot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求ssp信息流广告错误");
            }
            if (!preload) {
                // The reported code tells the two cases apart: 60006 when the SDK is not
                // initialized, otherwise 60001 for a null slot. Preload requests report nothing.
                AdReporter.reportLoadError(adSlot == null ? 0L : adSlot.getSlotId(), "ssp", !sdkInitialized ? 60006 : 60001, "");
            }
            return;
        }

        // Unlike loadFeedAd, the request report carries the preload flag.
        AdReporter.reportRequest(adSlot, "ssp", preload);

        BaiduNativeManager feedAdManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), adSlot.getUnitId());

        feedAdManager.loadExpressAd(new RequestParameters.Builder().build(), new BaiduNativeManager.ExpressAdListener() {

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onNativeFail(int code, String message, ExpressResponse expressResponse) {
                // The try block keeps an exception thrown by the loader, listener or reporter from
                // escaping into the SDK's callback.
                try {
                    if (loader != null && !loader.isFinished()) {
                        loader.startLoad("ssp");
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }
                    if (!preload) {
                        AdReporter.reportLoadError(adSlot, "ssp", 60007, code + ":" + message);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNoAd(int code, String message, ExpressResponse expressResponse) {
                try {
                    if (loader != null && !loader.isFinished()) {
                        loader.startLoad("ssp");
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }
                    if (!preload) {
                        AdReporter.reportLoadError(adSlot, "ssp", 60007, code + ":" + message);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                // An empty result is reported as 60008 regardless of preload, and the method
                // returns before any AdInfo is built.
                if (list == null || list.size() == 0) {
                    if (loader != null && !loader.isFinished()) {
                        loader.startLoad("ssp");
                    } else if (listener != null) {
                        listener.onError(-1, "请求SSP信息流模版广告无返回数据");
                    }
                    AdReporter.reportLoadError(adSlot.getSlotId(), "ssp", 60008, "");
                    return;
                }
                List<UnionFeedAd> list1 = new ArrayList<UnionFeedAd>();
                for (int i = 0; i < list.size(); ++i) {
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    adInfo.requestSlotId = label;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    try {
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(list.get(i).getECPMLevel());
                            adInfo.cpm = String.format("%.2f", adInfo.ecpm / 100f).replace(",", ".");
                            adInfo.ecpmLevel = list.get(i).getECPMLevel();
                        } else {
                            adInfo.cpm = adSlot.getCpm();
                        }
                    } catch (Exception e) {
                    }
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.retryCount = adSlot.getRty_cn();
                    FeedAdHolder feedAdHolder = new FeedAdHolder(list.get(i), adInfo, preload, adSlot);
                    if (listener != null) {
                        list1.add(feedAdHolder);
                    }
                    AdReporter.reportLoaded(adInfo);
                    // fetchCostTime is reset after the loaded report, so any later report from this
                    // AdInfo carries 0 rather than the load time.
                    adInfo.fetchCostTime = 0;
                    // Filled is reported per ad and only for non-preload requests, while loaded is
                    // reported for every ad.
                    if (!preload) {
                        AdReporter.reportFilled(adInfo);
                    }
                }

                // All ads are delivered in one onLoad call after the loop.
                if (listener != null) {
                    listener.onLoad(list1);
                }
            }
        });
    }

    /**
     * 加载 SSP 插屏1.0 广告
     */
    public static void loadInteractionAd(final UnionAdSlot adSlot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdLoader loader, final String label, final boolean preload) {
        // Only a null slot is rejected here; this loader does not check sdkInitialized. The
        // ternary in the report always yields 0 because adSlot is null in this branch.
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求SSP插屏1.0广告错误");
            }
            if (!preload) {
                AdReporter.reportLoadError(adSlot == null ? 0L : adSlot.getSlotId(), "ssp", 60001, "");
            }
            return;
        }
        // The request report omits the preload flag, while the error and filled reports below
        // still respect it.
        AdReporter.reportRequest(adSlot, "ssp");
        // The holder is created before the SDK ad so every listener callback can reach the
        // interstitial and its AdInfo through it. Its interaction listener is read at callback
        // time and may be null.
        final UnionInteractionAd unionAd = new InteractionAdHolder("ssp");
        ExpressInterstitialListener expressInterstitialListener = new ExpressInterstitialListener() {

            // showTime is set on exposure and used at close to compute play duration. clicked
            // limits the download-click report and cache to once per listener.
            private long showTime = 0L;
            private boolean clicked = false;

            @Override
            public void onADLoaded() {

            }

            @Override
            public void onAdCacheSuccess() {
                // Runs once the SDK has cached the creative. It reads the interstitial back from
                // the holder, which is set before load() below, and builds the AdInfo with the
                // load time measured from the slot's start-fetch time. It then reports the ad and
                // delivers a single-element list.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), unionAd.getBdExpressInterstitialAd());
                adInfo.requestSlotId = label;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.screenType = adSlot.getScreenType();
                adInfo.template = adSlot.getTemplate();
                adInfo.expressWidth = adSlot.getExpressViewWidth();
                adInfo.expressHeight = adSlot.getExpressViewHeight();
                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(unionAd.getBdExpressInterstitialAd().getECPMLevel());
                        adInfo.cpm = String.format("%.2f", adInfo.ecpm / 100f).replace(",", ".");
                        adInfo.ecpmLevel = unionAd.getBdExpressInterstitialAd().getECPMLevel();
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {
                    adInfo.cpm = adSlot.getCpm();
                }
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.retryCount = adSlot.getRty_cn();
                adInfo.fetchCostTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                unionAd.setAdInfo(adInfo);
                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime = 0;
                if (!preload) {
                    AdReporter.reportFilled(adInfo);
                }
                if (listener != null) {
                    List<UnionInteractionAd> lists = new ArrayList<>();
                    lists.add(unionAd);
                    listener.onLoad(lists);
                }
            }

            @Override
            public void onAdCacheFailed() {
                if (unionAd.getInteractionListener() != null) {
                    unionAd.getInteractionListener().onRenderFail(null, "", 0);
                }
            }

            @Override
            public void onADExposureFailed() {

            }

            @Override
            public void onAdFailed(int i, String s) {
                try {
                    // Here the error is reported before the loader handoff, the reverse of the
                    // feed loaders' order; reporting is skipped for preload requests.
                    if (!preload) {
                        AdReporter.reportLoadError(adSlot, "ssp", 60007, i + ":" + s);
                    }
                    if (loader != null && !loader.isFinished()) {
                        loader.startLoad("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(i, s);
                        }
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onNoAd(int i, String s) {
                try {
                    if (!preload) {
                        AdReporter.reportLoadError(adSlot, "ssp", 60007, i + ":" + s);
                    }
                    if (loader != null && !loader.isFinished()) {
                        loader.startLoad("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(i, s);
                        }
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onADExposed() {
                showTime = System.currentTimeMillis();
                if (unionAd.getInteractionListener() != null) {
                    unionAd.getInteractionListener().onAdShow(null);
                }
                AdReporter.reportShow(unionAd.getAdInfo());
            }

            @Override
            public void onAdClick() {
                if (unionAd.getInteractionListener() != null) {
                    unionAd.getInteractionListener().onAdClick(null);
                }
                AdReporter.reportClick(unionAd.getAdInfo());
                // After the ordinary click report, the AdInfo of a download ad is cached in
                // GdtAdLoader under its adKey. The clicked flag keeps this to the first click.
                if (unionAd.getAdInfo() != null && unionAd.getAdInfo().isDownload && !clicked) {
                    AdReporter.reportDownloadClick(unionAd.getAdInfo());
                    GdtAdLoader.cacheAdInfo(unionAd.getAdInfo().adKey, unionAd.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onAdClose() {
                try {
                    if (unionAd.getInteractionListener() != null) {
                        unionAd.getInteractionListener().onAdClose();
                    }
                    // Duration is measured from onADExposed. The listener's onAdClose runs before
                    // the duration and close reports.
                    AdReporter.reportPlayDuration(unionAd.getAdInfo(), System.currentTimeMillis() - showTime);
                    AdReporter.reportClose(unionAd.getAdInfo());
                    //插屏关闭后进行临期预缓存
                    AdManagerImpl.getInstance().preloadInteractionAdWf(adSlot);
                } catch (Exception e) {
                }
            }

            @Override
            public void onLpClosed() {

            }
        };
        // The interstitial is bound to the current non-ad activity. Storing it on the holder
        // before load() is needed because onAdCacheSuccess reads it from there.
        ExpressInterstitialAd bdExpressInterstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId());
        bdExpressInterstitialAd.setLoadListener(expressInterstitialListener);
        unionAd.setBdExpressInterstitialAd(bdExpressInterstitialAd);
        bdExpressInterstitialAd.load();
    }

    /**
     * Loads a splash ad on a clone of the slot, so later changes to the caller's slot do not
     * affect this request; overTime is sent as the request timeout.
     */
    public static void loadSplashAd(final UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener listener, final AdLoader loader, final String label, final long overTime, final boolean preload) {
        // A null adSlot makes clone() throw a NullPointerException, which is caught here.
        // copyAdSlot then stays null, and the branch below reports 60001 with slot id 0.
        UnionAdSlot copyAdSlot = null;
        try {
            copyAdSlot = adSlot.clone();
        } catch (Exception e) {

        }
        if (copyAdSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求百度开屏广告错误");
            }
            AdReporter.reportLoadError(copyAdSlot == null ? 0L : copyAdSlot.getSlotId(), "ssp", 60001, "");
            return;
        }

        try {
            AdReporter.reportRequest(copyAdSlot, "ssp");
            final UnionSplashAd unionSplashAd = new SspSplashAdWrapper("ssp");
            // Effectively final alias of the clone, needed because the anonymous listener cannot
            // capture copyAdSlot, which is reassigned above.
            final UnionAdSlot slotCopy = copyAdSlot;
            SplashInteractionListener splashAdListener = new SplashInteractionListener() {

                private long showTime = 0L;
                private boolean clicked = false;


                // onAdDismissed is treated as the countdown ending: it reports time-over and calls
                // onAdTimeOver. onLpClosed and onAdSkip both report a skip and call onAdSkip.
                @Override
                public void onAdDismissed() {
                    AdReporter.reportTimeOver(unionSplashAd.getAdInfo());
                    if (unionSplashAd.getInteractionListener() != null) {
                        unionSplashAd.getInteractionListener().onAdTimeOver();
                    }
                }

                @Override
                public void onLpClosed() {
                    AdReporter.reportSkip(unionSplashAd.getAdInfo());
                    if (unionSplashAd.getInteractionListener() != null) {
                        unionSplashAd.getInteractionListener().onAdSkip();
                    }
                }

                @Override
                public void onAdPresent() {
                    showTime = System.currentTimeMillis();
                    if (unionSplashAd.getInteractionListener() != null) {
                        unionSplashAd.getInteractionListener().onAdShow(null);
                    }
                    AdReporter.reportShow(unionSplashAd.getAdInfo());
                }

                @Override
                public void onAdClick() {
                    if (unionSplashAd.getInteractionListener() != null) {
                        unionSplashAd.getInteractionListener().onAdClick(null);
                    }
                    AdReporter.reportClick(unionSplashAd.getAdInfo());
                    if (unionSplashAd.getAdInfo() != null && unionSplashAd.getAdInfo().isDownload && !clicked) {
                        AdReporter.reportDownloadClick(unionSplashAd.getAdInfo());
                        GdtAdLoader.cacheAdInfo(unionSplashAd.getAdInfo().adKey, unionSplashAd.getAdInfo());
                        clicked = true;
                    }
                }

                // Splash failures use listener error code 1 with the SDK message appended, and are
                // reported as 60007 only for non-preload requests.
                @Override
                public void onAdFailed(String s) {
                    if (!preload) {
                        AdReporter.reportLoadError(slotCopy, "ssp", 60007, s);
                    }
                    if (loader != null && !loader.isFinished()) {
                        loader.startLoad("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(1, "请求ssp开屏广告失败 " + s);
                        }
                    }
                }

                @Override
                public void onAdExposed() {
                    // Play duration runs from the timestamp that onAdPresent stored in showTime.
                    AdReporter.reportPlayDuration(unionSplashAd.getAdInfo(), System.currentTimeMillis() - showTime);
                }

                @Override
                public void onAdSkip() {
                    AdReporter.reportSkip(unionSplashAd.getAdInfo());
                    if (unionSplashAd.getInteractionListener() != null) {
                        unionSplashAd.getInteractionListener().onAdSkip();
                    }
                }

                @Override
                public void onADLoaded() {

                }

                @Override
                public void onAdCacheSuccess() {
                    // Unlike the other loaders, this AdInfo gets no template, express size or
                    // retry count, and filled is never reported, even for non-preload requests.
                    AdInfo adInfo = AdInfo.create(slotCopy.getSlotId(), slotCopy.getUnitId(), unionSplashAd.getBdSplashAd());
                    adInfo.requestSlotId = label;
                    try {
                        if ("2".equals(slotCopy.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(unionSplashAd.getBdSplashAd().getECPMLevel());
                            adInfo.cpm = String.format("%.2f", adInfo.ecpm / 100f).replace(",", ".");
                            adInfo.ecpmLevel = unionSplashAd.getBdSplashAd().getECPMLevel();
                        } else {
                            adInfo.cpm = slotCopy.getCpm();
                        }
                    } catch (Exception e) {
                    }
                    adInfo.wfSort = slotCopy.getWf_sort();
                    adInfo.wfSwitch = slotCopy.getWf_switch();
                    adInfo.appInfo = slotCopy.getAppInfo();
                    adInfo.webInfo = slotCopy.getWebInfo();
                    adInfo.unitId = slotCopy.getUnitId();
                    adInfo.validTime = slotCopy.getValid_time();
                    // Fetch time is measured from the clone's start-fetch time, which was copied
                    // when the request began.
                    adInfo.fetchCostTime = System.currentTimeMillis() - slotCopy.getStartFetchTime();
                    unionSplashAd.setAdInfo(adInfo);
                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchCostTime = 0;
                    if (listener != null) {
                        listener.onLoad(unionSplashAd);
                    }
                }

                @Override
                public void onAdCacheFailed() {
                }
            };
            // The request extras pass overTime as the timeout string and set displayDownloadInfo
            // and use_dialog_frame to "true".
            RequestParameters.Builder arg = new RequestParameters.Builder();
            arg.addExtra("timeout", String.valueOf(overTime));
            arg.addExtra("displayDownloadInfo", "true");
            arg.addExtra("use_dialog_frame", "true");
            // Size is sent in dp. Width comes straight from getScreenWidthDp, height is converted
            // from pixels, and both are truncated to int, so 2340 px at density 3.0 gives 780.
            final float deviceWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int deviceHeight = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            final float deviceHeight1 = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), deviceHeight);
            arg.setWidth((int) deviceWidth);
            arg.setHeight((int) deviceHeight1);
            // The splash is bound to the current non-ad activity and stored on the wrapper before
            // load(), since onAdCacheSuccess reads it back.
            SplashAd splashAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), copyAdSlot.getUnitId(), arg.build(), splashAdListener);
            unionSplashAd.setBdSplashAd(splashAd);
            splashAd.load();
        } catch (Exception e) {
            // An exception during setup is not reported as a load error. It only hands off to the
            // loader, or gives the listener 60001.
            if (loader != null && !loader.isFinished()) {
                loader.startLoad("ssp");
            } else if (listener != null) {
                listener.onError(60001, "请求百度开屏广告错误");
            }
        }

    }

    /**
     * Loads a splash for the AdRequestConfig flow and wraps it in an AdWrapper so it can act as a
     * full-screen ad with reward and close callbacks. A null config returns silently.
     */
    public static void loadExpressSplashAd(final UnionAdSlot adSlot, final AdRequestConfig config) {
        if (config == null) {
            return;
        }
        // A null slot reports 60001 regardless of preload; there is no sdkInitialized check here.
        if (adSlot == null) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60001, "请求百度开屏广告错误");
            }
            AdReporter.reportLoadError(adSlot == null ? 0L : adSlot.getSlotId(), "ssp", 60001, "");
            return;
        }
        try {
            AdReporter.reportRequest(adSlot, "ssp");
            final AdWrapper unionSplashAd = new AdWrapper(null, "ssp");
            // 创建SplashAd，其中Listener参数用于监听广告状态的变化
            SplashInteractionListener splashAdListener = new SplashInteractionListener() {

                private long showTime = 0L;
                private boolean clicked = false;

                // Dismissal, landing-page close and skip each end the ad. Each one reports, calls
                // the listener's close or skip and then onRewardVerify(true, 0, ""), preloads
                // bidding slots, and fires renderListener.onRenderFail with a tag naming the
                // event.
                @Override
                public void onAdDismissed() {
                    AdReporter.reportTimeOver(unionSplashAd.getAdInfo());
                    AdReporter.reportClose(unionSplashAd.getAdInfo());
                    if (unionSplashAd.getAdInteractionListener() != null) {
                        unionSplashAd.getAdInteractionListener().onAdClose();
                        // The reward is always confirmed as true here, whatever the viewing time.
                        unionSplashAd.getAdInteractionListener().onRewardVerify(true, 0 , "");
                    }
                    AdSlotLoader.preloadBiddingSlots(unionSplashAd.getAdInfo());
                    if (unionSplashAd.renderListener != null) {
                        unionSplashAd.renderListener.onRenderFail("ssp onAdDismissed");
                    }
                }

                @Override
                public void onLpClosed() {
                    AdReporter.reportClose(unionSplashAd.getAdInfo());
                    if (unionSplashAd.getAdInteractionListener() != null) {
                        unionSplashAd.getAdInteractionListener().onAdClose();
                        unionSplashAd.getAdInteractionListener().onRewardVerify(true, 0 , "");
                    }
                    AdSlotLoader.preloadBiddingSlots(unionSplashAd.getAdInfo());
                    if (unionSplashAd.renderListener != null) {
                        unionSplashAd.renderListener.onRenderFail("ssp onLpClosed");
                    }
                }

                @Override
                public void onAdPresent() {
                    showTime = System.currentTimeMillis();
                    if (unionSplashAd.getAdInteractionListener() != null) {
                        unionSplashAd.getAdInteractionListener().onAdShow();
                    }
                    AdReporter.reportShow(unionSplashAd.getAdInfo());
                }

                // Clicks are forwarded as onAdVideoBarClick, the click callback of the full-screen
                // listener the wrapper serves.
                @Override
                public void onAdClick() {
                    if (unionSplashAd.getAdInteractionListener() != null) {
                        unionSplashAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdReporter.reportClick(unionSplashAd.getAdInfo());
                    if (unionSplashAd.getAdInfo() != null && unionSplashAd.getAdInfo().isDownload && !clicked) {
                        AdReporter.reportDownloadClick(unionSplashAd.getAdInfo());
                        GdtAdLoader.cacheAdInfo(unionSplashAd.getAdInfo().adKey, unionSplashAd.getAdInfo());
                        clicked = true;
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    if (!config.preload) {
                        AdReporter.reportLoadError(adSlot, "ssp", 60007, s);
                    }
                    // The platform config takes the place of an AdLoader with the same pattern:
                    // startLoad while it is unfinished, otherwise the full-screen listener's
                    // onError.
                    if (config.platformConfig != null && !config.platformConfig.isFinished()) {
                        config.platformConfig.startLoad("ssp");
                    } else {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(1, "请求ssp开屏广告失败 " + s);
                        }
                    }
                }

                @Override
                public void onAdExposed() {
                    AdReporter.reportPlayDuration(unionSplashAd.getAdInfo(), System.currentTimeMillis() - showTime);
                }

                @Override
                public void onAdSkip() {
                    AdReporter.reportSkip(unionSplashAd.getAdInfo());
                    if (unionSplashAd.getAdInteractionListener() != null) {
                        unionSplashAd.getAdInteractionListener().onSkippedVideo();
                        unionSplashAd.getAdInteractionListener().onRewardVerify(true, 0 , "");
                    }
                    AdSlotLoader.preloadBiddingSlots(unionSplashAd.getAdInfo());
                    if (unionSplashAd.renderListener != null) {
                        unionSplashAd.renderListener.onRenderFail("ssp onAdSkip");
                    }
                }

                @Override
                public void onADLoaded() {
                }

                @Override
                public void onAdCacheSuccess() {
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), unionSplashAd.bdSplashAd);
                    adInfo.requestSlotId = config.slotId;
                    try {
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(unionSplashAd.bdSplashAd.getECPMLevel());
                            adInfo.cpm = String.format("%.2f", adInfo.ecpm / 100f).replace(",", ".");
                            adInfo.ecpmLevel = unionSplashAd.bdSplashAd.getECPMLevel();
                        } else {
                            adInfo.cpm = adSlot.getCpm();
                        }
                    } catch (Exception e) {
                    }
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.appInfo = adSlot.getAppInfo();
                    // biddingFlag "1" is set on this AdInfo; the plain splash loader leaves it
                    // unset.
                    adInfo.biddingFlag = "1";
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.unitId = adSlot.getUnitId();
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.fetchCostTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                    unionSplashAd.setAdInfo(adInfo);
                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchCostTime = 0;
                    if (!config.preload) {
                        AdReporter.reportFilled(adInfo);
                    }
                    // A preloaded ad goes to the platform config's onResult only when both are
                    // set. Otherwise, including a preload with no platform config, it goes to the
                    // full-screen listener.
                    if (config.platformConfig != null && config.preload) {
                        config.platformConfig.onResult(unionSplashAd);
                    } else {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onLoad(unionSplashAd);
                        }
                    }
                }

                @Override
                public void onAdCacheFailed() {
                }
            };
            RequestParameters.Builder arg = new RequestParameters.Builder();
            arg.addExtra("displayDownloadInfo", "true");
            arg.addExtra("use_dialog_frame", "true");
            final float deviceWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int deviceHeight = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            final float deviceHeight1 = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), deviceHeight);
            arg.setWidth((int) deviceWidth);
            arg.setHeight((int) deviceHeight1);
            // The wrapper's bdSplashAd must be assigned before load(), because onAdCacheSuccess
            // reads it.
            unionSplashAd.bdSplashAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), arg.build(), splashAdListener);
            // onAdCacheSuccess reads bdSplashAd from the wrapper, so the assignment above must
            // stay before this load().
            unionSplashAd.bdSplashAd.load();
        } catch (Exception e) {
            // Setup exceptions are not reported; they hand off to the platform config or give the
            // listener 60001.
            if (config.platformConfig != null && !config.platformConfig.isFinished()) {
                config.platformConfig.startLoad("ssp");
            } else if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60001, "请求百度开屏广告错误");
            }
        }
    }

    /**
     * Loads template express ads for full-screen use under AdRequestConfig, wrapping each
     * ExpressResponse in an AdWrapper. A null config returns silently, and a null slot or
     * uninitialized SDK fails with 60006.
     */
    public static void loadExpressFullScreenAd(final UnionAdSlot adSlot,
                                               final AdRequestConfig config) {
        if (config == null) {
            return;
        }
        if (adSlot == null || !sdkInitialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求ssp全屏信息流广告错误");
            }
            if (!config.preload) {
                AdReporter.reportLoadError(adSlot == null ? 0L : adSlot.getSlotId(), "ssp", !sdkInitialized ? 60006 : 60001, "");
            }
            return;
        }

        AdReporter.reportRequest(adSlot, "ssp", config.preload);

        BaiduNativeManager feedAdManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), adSlot.getUnitId());

        feedAdManager.loadExpressAd(new RequestParameters.Builder().build(), new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onNoAd(int errorCode, String msg, ExpressResponse ad) {
                try {
                    if (!config.preload) {
                        AdReporter.reportLoadError(adSlot, "ssp", 60007, errorCode + ":" + msg);
                    }
                    // With a platform config present, the listener is never told. startLoad runs
                    // only when canRetry returns false; when it returns true, nothing more happens
                    // here. This loader does not consult isFinished.
                    if (config.platformConfig != null) {
                        if (!config.platformConfig.canRetry(errorCode, msg)) {
                            config.platformConfig.startLoad("ssp");
                        }
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(errorCode, msg);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onNativeFail(int errorCode, String msg, ExpressResponse ad) {
                try {
                    if (!config.preload) {
                        AdReporter.reportLoadError(adSlot, "ssp", 60007, errorCode + ":" + msg);
                    }
                    if (config.platformConfig != null) {
                        if (!config.platformConfig.canRetry(errorCode, msg)) {
                            config.platformConfig.startLoad("ssp");
                        }
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(errorCode, msg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onLpClosed() {
            }

            @Override
            public void onNativeLoad(List<ExpressResponse> ads) {
                // Empty results follow the same canRetry rule with code -1 and are reported as
                // 60008 regardless of preload.
                if (ads == null || ads.size() == 0) {
                    if (config.platformConfig != null) {
                        if (!config.platformConfig.canRetry(-1,"请求SSP模板信息流广告无返回数据")) {
                            config.platformConfig.startLoad("ssp");
                        }
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(-1,"请求SSP模板信息流广告无返回数据");
                    }
                    AdReporter.reportLoadError(adSlot.getSlotId(), "ssp", 60008, "");
                    return;
                }

                // Each ad is delivered separately, so a list of three ads means three onResult or
                // onLoad calls.
                for (int i = 0; i < ads.size(); ++i) {
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), ads.get(i));
                    adInfo.requestSlotId = config.slotId;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    try {
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(ads.get(i).getECPMLevel());
                            adInfo.cpm = String.format("%.2f", adInfo.ecpm / 100f).replace(",", ".");
                            adInfo.ecpmLevel = ads.get(i).getECPMLevel();
                        } else {
                            adInfo.cpm = adSlot.getCpm();
                        }
                    } catch (Exception e) {
                    }

                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.retryCount = adSlot.getRty_cn();
                    AdWrapper unionAd = new AdWrapper(ads.get(i), adInfo);
                    AdReporter.reportLoaded(adInfo);

                    adInfo.fetchCostTime = 0;
                    if (!config.preload) {
                        AdReporter.reportFilled(adInfo);
                    }

                    if (config.platformConfig != null && config.preload) {
                        config.platformConfig.onResult(unionAd);
                    } else {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onLoad(unionAd);
                        }
                    }

                }
            }
        });
    }
    /**
     * Loads an express interstitial for the full-screen flow. It reads config before any null
     * check, so config must be non-null.
     */
    public static void loadInterstitialAd(final UnionAdSlot adSlot, final AdRequestConfig config) {
        if (adSlot == null || !sdkInitialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求ssp全屏插屏视频广告错误");
            }
            if (!config.preload) {
                AdReporter.reportLoadError(adSlot == null ? 0L : adSlot.getSlotId(), "ssp", !sdkInitialized ? 60006 : 60001, "");
            }
            return;
        }
        // The slot's ad count is forced to 1 before the request is reported.
        adSlot.setAdCount(1);
        AdReporter.reportRequest(adSlot, "ssp", config.preload);
        final AdWrapper unionAd = new AdWrapper(null, "ssp");
        ExpressInterstitialListener interstitialListener = new ExpressInterstitialListener() {

            private long showTime = 0L;
            private boolean clicked = false;

            @Override
            public void onADLoaded() {
            }

            // Exposure starts the play-time clock and is reported both to AdReporter and, by
            // adKey, to AdTracker.
            @Override
            public void onADExposed() {
                showTime = System.currentTimeMillis();
                if (unionAd.getAdInteractionListener() != null) {
                    unionAd.getAdInteractionListener().onAdShow();
                }
                AdReporter.reportShow(unionAd.getAdInfo());
                if (unionAd.getAdInfo() != null) {
                    AdTracker.trackExposure(unionAd.getAdInfo().adKey);
                }

            }

            @Override
            public void onADExposureFailed() {
            }

            @Override
            public void onAdClick() {
                try {
                    if (unionAd.getAdInteractionListener() != null) {
                        unionAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdReporter.reportClick(unionAd.getAdInfo());
                    // Download clicks are kept in this class's adInfoCache through putAdInfo
                    // rather than in GdtAdLoader, so removeAdInfo can later report them.
                    if (unionAd.getAdInfo() != null && unionAd.getAdInfo().isDownload && !clicked) {
                        AdReporter.reportDownloadClick(unionAd.getAdInfo());
                        putAdInfo(unionAd.getAdInfo().adKey, unionAd.getAdInfo());
                        clicked = true;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onLpClosed() {
            }

            @Override
            public void onAdCacheSuccess() {

                // The AdInfo here carries more slot data than the plain interstitial: online
                // status, request count, force flag and biddingFlag "1".
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), unionAd.expressInterstitialAd);
                adInfo.requestSlotId = config.slotId;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.screenType = adSlot.getScreenType();
                adInfo.adOnlineStatus = adSlot.getAd_online_staus();
                adInfo.template = adSlot.getTemplate();
                adInfo.expressWidth = adSlot.getExpressViewWidth();
                adInfo.expressHeight = adSlot.getExpressViewHeight();
                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(unionAd.expressInterstitialAd.getECPMLevel());
                        adInfo.ecpmLevel = unionAd.expressInterstitialAd.getECPMLevel();
                        adInfo.cpm = String.format("%.2f", adInfo.ecpm / 100f).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {
                    adInfo.cpm = adSlot.getCpm();
                }
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.fetchCostTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.retryCount = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                adInfo.biddingFlag = "1";
                unionAd.setAdInfo(adInfo);
                AdReporter.reportLoaded(adInfo);

                adInfo.fetchCostTime = 0;
                if (!config.preload) {
                    AdReporter.reportFilled(adInfo);
                }

                if (config.platformConfig != null && config.preload) {
                    config.platformConfig.onResult(unionAd);
                } else {
                    if (config.fullScreenListener != null) {
                        config.fullScreenListener.onLoad(unionAd);
                    }
                }
            }

            @Override
            public void onAdCacheFailed() {
            }

            // Close always reports duration, close and video completion. A reward is reported, and
            // passed as true, only when AdCacheChecker judges the play time sufficient. The
            // listener sees onVideoComplete, then onRewardVerify, then onAdClose, and bidding
            // slots are preloaded afterwards.
            @Override
            public void onAdClose() {
                try {
                    long playTime = System.currentTimeMillis() - showTime;
                    AdReporter.reportPlayDuration(unionAd.getAdInfo(), playTime);
                    AdReporter.reportClose(unionAd.getAdInfo());
                    AdReporter.reportVideoComplete(unionAd.getAdInfo());
                    boolean effective = AdCacheChecker.isPlayTimeReached(unionAd.getAdInfo(), playTime);
                    if (effective) {
                        AdReporter.reportReward(unionAd.getAdInfo());
                    }
                    if (unionAd.getAdInteractionListener() != null) {
                        unionAd.getAdInteractionListener().onVideoComplete();
                        unionAd.getAdInteractionListener().onRewardVerify(effective, 0 , "");
                        unionAd.getAdInteractionListener().onAdClose();
                    }
                    AdSlotLoader.preloadBiddingSlots(unionAd.getAdInfo());
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdFailed(int errorCode, String msg) {
                try {
                    if (!config.preload) {
                        AdReporter.reportLoadError(adSlot, "ssp", 60007, errorCode + ":" + msg);
                    }
                    // This loader uses the isFinished handoff like the feed loaders, not the
                    // canRetry rule of loadExpressFullScreenAd.
                    if (config.platformConfig != null && !config.platformConfig.isFinished()) {
                        config.platformConfig.startLoad("ssp");
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(errorCode, msg);
                    }

                } catch (Exception e) {
                }

            }

            @Override
            public void onNoAd(int errorCode, String msg) {
                try {
                    if (!config.preload) {
                        AdReporter.reportLoadError(adSlot, "ssp", 60007, errorCode + ":" + msg);
                    }
                    if (config.platformConfig != null && !config.platformConfig.isFinished()) {
                        config.platformConfig.startLoad("ssp");
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(errorCode, msg);
                    }

                } catch (Exception e) {
                }
            }
        };

        // The interstitial is tied to the current non-ad activity and stored on the wrapper before
        // load(), because onAdCacheSuccess reads it from there.
        ExpressInterstitialAd expressInterstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId());
        expressInterstitialAd.setLoadListener(interstitialListener);
        unionAd.expressInterstitialAd = expressInterstitialAd;
        expressInterstitialAd.load();
    }


    /**
     * Loads a reward video. It skips preloading when the unit already has a valid cached ad,
     * filters duplicate creatives during preload, and tags the request with extras taken from the
     * best cached reward ad.
     */
    public static void loadRewardVideoAd(final UnionAdSlot adSlot, final AdRequestConfig config) {
        if (config == null) {
            return;
        }
        // A null slot and an uninitialized SDK both give the reward listener 60001 and are
        // reported whatever the preload flag.
        if (adSlot == null || !sdkInitialized) {
            if (config.rewardListener != null) {
                config.rewardListener.onError(60001, "请求SSP激励视频广告错误");
            }
            AdReporter.reportLoadError(adSlot == null ? 0L : adSlot.getSlotId(), "ssp", 60001, "");
            return;
        }
        adSlot.setAdCount(1);
        // A preload for a unit that already holds a valid cached ad sends no request. With a
        // platform config, startLoad runs only if canRetry refuses the 60007 message.
        if (config.preload && AdCacheManager.hasValidAdOfAct(adSlot.getUnitId())) {
            if (config.platformConfig != null) {
                if (!config.platformConfig.canRetry(60007, adSlot.getUnitId() + "广告位已经存在缓存")) {
                    config.platformConfig.startLoad("ssp");
                }
            }
            return;
        }
        try {
            AdReporter.reportRequest(adSlot, "ssp", config.preload);
            // The holder exists before the SDK ad so the listener can reach the ad and its AdInfo;
            // its bdRewardVideoAd field is filled right after construction.
            final RewardVideoHolder unionRewardVideoAd = new RewardVideoHolder("ssp");
            RewardVideoAd rewardVideoAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {
                private long showTime = 0L;
                private boolean clicked = false;

                // 视频缓存成功, 可以选择合适的时机进行展示
                @Override
                public void onAdLoaded() {
                    // Built from the reward ad on the holder, which is assigned after the
                    // constructor and before load(), so it is available when this callback fires.
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), unionRewardVideoAd.bdRewardVideoAd);
                    adInfo.requestSlotId = config.slotId;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    try {
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(unionRewardVideoAd.bdRewardVideoAd.getECPMLevel());
                            adInfo.ecpmLevel = unionRewardVideoAd.bdRewardVideoAd.getECPMLevel();
                            adInfo.cpm = String.format("%.2f", adInfo.ecpm / 100f).replace(",", ".");

                        } else {
                            adInfo.cpm = adSlot.getCpm();
                        }
                    } catch (Exception e) {

                    }
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.fetchCostTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                    adInfo.reqCount = adSlot.getReq_count();
                    adInfo.retryCount = adSlot.getRty_cn();
                    adInfo.isForce = adSlot.isIs_force();
                    unionRewardVideoAd.setAdInfo(adInfo);
                    // The duplicate check runs on every load, but only preloads act on it. A
                    // duplicate is reported as such, never as loaded, and the ad is dropped after
                    // the canRetry and startLoad handoff.
                    boolean sameAdCached = AdCacheChecker.isDuplicateAd(adSlot.getSlotId(), unionRewardVideoAd.bdRewardVideoAd);
                    // 预加载时已有相同的物料则不做缓存
                    if (config.preload && sameAdCached) {
                        AdReporter.reportDuplicate(adInfo);
                        if (config.platformConfig != null) {
                            if (!config.platformConfig.canRetry(60007,
                                "请求SSP激励视频广告成功、存在相同的物料，不做缓存")) {
                                config.platformConfig.startLoad("ssp");
                            }
                        }
                        return;
                    }
                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchCostTime = 0;
                    if (!config.preload) {
                        AdReporter.reportFilled(adInfo);
                    }
                    // A preloaded ad goes to the platform config only when one exists; otherwise
                    // the reward listener receives it.
                    if (config.platformConfig != null && config.preload) {
                        config.platformConfig.onResult(unionRewardVideoAd);
                    } else {
                        if (config.rewardListener != null) {
                            config.rewardListener.onLoad(unionRewardVideoAd);
                        }
                    }

                }

                // 视频缓存失败, 失败原因会通过 error 返回
                @Override
                public void onAdFailed(String error) {
                    if (!config.preload) {
                        AdReporter.reportLoadError(adSlot, "ssp", 60007, error);
                    }
                    // Failures never reach the listener when a platform config exists; startLoad
                    // runs only if canRetry returns false.
                    if (config.platformConfig != null) {
                        if (!config.platformConfig.canRetry(60007, error)) {
                            config.platformConfig.startLoad("ssp");
                        }
                    } else if (config.rewardListener != null) {
                        config.rewardListener.onError(60007, error);
                    }
                }

                // 视频展示时回调
                @Override
                public void onAdShow() {
                    // Exposure is reported before showTime is set, and the ad is also tracked by
                    // adKey in AdTracker.
                    AdReporter.reportShow(unionRewardVideoAd.getAdInfo());
                    showTime = System.currentTimeMillis();
                    if (unionRewardVideoAd.getAdInteractionListener() != null) {
                        unionRewardVideoAd.getAdInteractionListener().onAdShow();
                    }
                    if (unionRewardVideoAd.getAdInfo() != null) {
                        AdTracker.trackExposure(unionRewardVideoAd.getAdInfo().adKey);
                    }
                }

                // 激励发放回调
                @Override
                public void onRewardVerify(boolean rewardVerify) {
                    // The second argument is 2 while AdManagerImpl.feedDialogBusy is set and 1
                    // otherwise. The reward is reported whatever rewardVerify says.
                    if (unionRewardVideoAd.getAdInteractionListener() != null) {
                        unionRewardVideoAd.getAdInteractionListener().onRewardVerify(rewardVerify,
                            AdManagerImpl.feedDialogBusy ? 2 : 1, 0, "");
                    }
                    AdReporter.reportReward(unionRewardVideoAd.getAdInfo());
                }

                // 视频播放完成回调
                @Override
                public void playCompletion() {
                    // Completion is reported and forwarded to the listener. It does not decide the
                    // reward, which comes from onRewardVerify.
                    AdReporter.reportVideoComplete(unionRewardVideoAd.getAdInfo());
                    if (unionRewardVideoAd.getAdInteractionListener() != null) {
                        unionRewardVideoAd.getAdInteractionListener().onVideoComplete();
                    }
                }

                // 视频点击时回调
                @Override
                public void onAdClick() {
                    try {
                        if (unionRewardVideoAd.getAdInteractionListener() != null) {
                            unionRewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                        }
                        AdReporter.reportClick(unionRewardVideoAd.getAdInfo());
                        // A bid click is stored and reported at most once per ad, guarded by
                        // clicked. It
                        // also reads getAdInfo() without a null check; an exception there is
                        // swallowed.
                        if (unionRewardVideoAd.getAdInfo().isDownload && !clicked) {
                            putAdInfo(unionRewardVideoAd.getAdInfo().adKey, unionRewardVideoAd.getAdInfo());
                            AdReporter.reportDownloadClick(unionRewardVideoAd.getAdInfo());
                            clicked = true;
                        }
                    } catch (Exception e) {

                    }

                }

                // 视频播放关闭时回调
                @Override
                public void onAdClose(float v) {
                    try {
                        // The close path runs the close report, the play duration since onAdShow,
                        // the FeedDialogUtils dialog, and then the bidding-slot preload. An
                        // exception at any step silently stops the rest.
                        AdReporter.reportClose(unionRewardVideoAd.getAdInfo());
                        AdReporter.reportPlayDuration(unionRewardVideoAd.getAdInfo(), System.currentTimeMillis() - showTime);
                        FeedDialogUtils.showAgainDialog(unionRewardVideoAd.getAdInteractionListener(), unionRewardVideoAd.getAdInfo());// 显示再来一条弹框
                        AdSlotLoader.preloadBiddingSlots(unionRewardVideoAd.getAdInfo());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onVideoDownloadSuccess() {

                }

                @Override
                public void onVideoDownloadFailed() {

                }

                // 视频跳过触发
                @Override
                public void onAdSkip(float v) {
                    AdReporter.reportSkip(unionRewardVideoAd.getAdInfo());
                    if (unionRewardVideoAd.getAdInteractionListener() != null) {
                        unionRewardVideoAd.getAdInteractionListener().onSkippedVideo();
                    }
                }


            }, false);

            unionRewardVideoAd.bdRewardVideoAd = rewardVideoAd;
            // The SDK user id is the device id from GlobalConfig. The extra info combines the slot
            // with appId, which stays null until init has stored it.
            unionRewardVideoAd.bdRewardVideoAd.setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
            rewardVideoAd.setExtraInfo(ExtraParamsUtils.getExtraParams(appId, adSlot));
            // Before the request, the best cached reward AdInfo for this slot refreshes sourceType
            // and lastCpmCents. With no cached ad, the values from an earlier call stay in place.
            AdInfo adInfo = AdCacheManager.getBestRewardAdInfo(adSlot.getSlotId());
            if (adInfo != null) {
                reportAdLoaded(adInfo);
            }
            // Custom extra S always carries the OAID; A and B are added only when both static
            // values are non-empty.
            RequestParameters.Builder requestParamsBuilder = new RequestParameters.Builder()
                    .addCustExt("S", GlobalConfig.getOAID());
            if (!TextUtils.isEmpty(sourceType) && !TextUtils.isEmpty(lastCpmCents)) {
                requestParamsBuilder.addCustExt("A", sourceType)
                        .addCustExt("B", lastCpmCents);
            }

            rewardVideoAd.setRequestParameters(requestParamsBuilder.build());

            // 发起请求, 成功后会触发异步回调。
            rewardVideoAd.load();
        } catch (Exception e) {
            // If anything before load() throws, it is reported as ad_error_ssp with the slot id
            // and message. The message may be null. The platform config or reward listener is
            // then told of the failure.
            long slotId = adSlot.getSlotId();
            String err = e.getMessage();
            Map<String, String> params = AdReporter.buildParams(null);
            params.put("slot_id", String.valueOf(slotId));
            params.put("source", "ssp");
            params.put("error_message", err);

            ReportHandler.onEvent("ad_error_ssp", params);
            // A null message is passed on as "" to canRetry and the listener, while the event
            // above keeps the raw value.
            String msg = err == null ? "" : err;
            if (config.platformConfig != null) {
                if (!config.platformConfig.canRetry(60007, msg)) {
                    config.platformConfig.startLoad("ssp");
                }
            } else if (config.rewardListener != null) {
                config.rewardListener.onError(60007, msg);
            }
        }

    }

    /**
     * Maps the AdInfo source to the code kept in sourceType: "tt" gives 1, "ssp" 2, "gdt" 3, "ks"
     * 4, and anything else, including null, 5. A null AdInfo leaves sourceType unchanged. This
     * table differs from mapSourceToCode, which gives 9 for "ssp".
     */
    private static void setSourceType(AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        if ("tt".equals(adInfo.source)) {
            sourceType = "1";
        } else if ("ssp".equals(adInfo.source)) {
            sourceType = "2";
        } else if ("gdt".equals(adInfo.source)) {
            sourceType = "3";
        } else if ("ks".equals(adInfo.source)) {
            sourceType = "4";
        } else {
            sourceType = "5";
        }
    }

    /**
     * Converts the decimal cpm string to whole cents by shifting the decimal point: "12.34"
     * becomes 1234, and "12.345" also becomes 1234 because intValue truncates. A null AdInfo, a
     * null cpm or an unparsable string throws inside the try and leaves lastCpmCents unchanged.
     */
    private static void cacheCpmCents(AdInfo adInfo) {
        try {
            double cpm = Double.parseDouble(adInfo.cpm);
            int cpmCents = BigDecimal.valueOf(cpm).movePointRight(2).intValue();
            lastCpmCents = "" + cpmCents;
        } catch (Exception e) {
        }
    }

    /**
     * Only records the ad's source code and cent price for the next reward request; no report is
     * sent from here.
     */
    public static void reportAdLoaded(AdInfo adInfo) {
        setSourceType(adInfo);
        cacheCpmCents(adInfo);
    }

    /**
     * Source code sent as the adn value in bid reports: "tt" gives 1, "gdt" 2, "ks" 3, "ssp" 9,
     * and anything else, including null, 10.
     */
    private static String mapSourceToCode(String source) {
        if ("tt".equals(source)) {
            return "1";
        } else if ("gdt".equals(source)) {
            return "2";
        } else if ("ks".equals(source)) {
            return "3";
        } else if ("ssp".equals(source)) {
            return "9";
        } else {
            return "10";
        }
    }

    /**
     * 构建百度竞价参数 Map
     *
     * @param ecpm   竞价价格（分）
     * @param adn    竞胜方 ADN 标识
     * @param bidType 竞价类型
     */
    private static LinkedHashMap<String, Object> buildBidParams(double ecpm, String adn, String bidType) {
        // LinkedHashMap keeps the keys in insertion order: ecpm, adn, ad_time, bid_t and, for
        // losses, reason.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The price is rounded to the nearest whole cent, so 1234.9 is sent as 1235.
        params.put("ecpm", (int) Math.round(ecpm));
        // adn must be a numeric string. A non-numeric value throws NumberFormatException, which
        // reportBidWin and reportBidLoss catch and report as a bidding error.
        params.put("adn", Integer.valueOf(adn));
        // ad_time is the current Unix time in seconds.
        params.put("ad_time", System.currentTimeMillis() / 1000);
        int type;
        // bid_t is derived from bidType: "2" gives 3, "1" gives 2, and empty, null or any other
        // value gives 4.
        if (!TextUtils.isEmpty(bidType)) {
            if ("2".equals(bidType)) {
                type = 3;
            } else if ("1".equals(bidType)) {
                type = 2;
            } else {
                type = 4;
            }
        } else {
            type = 4;
        }
        params.put("bid_t", type);
        return params;
    }

    /**
     * 构建百度竞价失败参数 Map
     *
     * @param ecpm   竞价价格（分）
     * @param adn    竞胜方 ADN 标识
     * @param bidType 竞价类型
     * @param reason  失败原因码（201/203 等）
     */
    private static LinkedHashMap<String, Object> buildBidParamsWithReason(double ecpm, String adn, String bidType, int reason) {
        LinkedHashMap<String, Object> params = buildBidParams(ecpm, adn, bidType);
        // The reason follows the base keys. Callers pass 203 when a winning ad is known, and 201
        // in the reward branch when there is none.
        params.put("reason", reason);
        return params;
    }

    // 向百度上报竞价成功
    public static void reportBidWin(long slotId, Object ours, Object baidu) {
        // ours is the winning ad from this SDK and receives biddingSuccess; baidu is the other ad,
        // whose price, source code and switch are sent. The branch is chosen by the type of ours,
        // and apart from reward videos both arguments must have the same type. Any exception,
        // including a failed price parse or a cast, ends up as a third_bidding_win bidding error.
        try {
            if (ours instanceof UnionRewardVideoAd) {
                if (ours != null && ((UnionRewardVideoAd) ours).getAdInfo() != null) {
                    double ourBidding = 0;
                    String wfSwitch = "";
                    String wfSource = "10";
                    // The other ad counts only when it is a reward video with an AdInfo; otherwise
                    // the else branch prices the bid from the average CPM.
                    if (baidu != null && baidu instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) baidu).getAdInfo() != null) {
                        int lowestBinding = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) baidu).getAdInfo().slotId);
                        // An other-ad cpm of exactly "1" is replaced by the ADX manager's lowest
                        // CPM for its slot. So cpm "1" with a lowest CPM of 5 sends 500, while cpm
                        // "8.5" sends 850.
                        String reportCpmStr = "1".equals(((UnionRewardVideoAd) baidu).getAdInfo().cpm) ?
                            String.valueOf(lowestBinding) : ((UnionRewardVideoAd) baidu).getAdInfo().cpm;
                        ourBidding = Double.parseDouble(reportCpmStr) * 100;
                        // When the calculator returns a source, its report price replaces that
                        // value and is written back to the other ad's AdInfo. A report cpm of 7.2
                        // sends 720 and stores reportCpm "7.2".
                        BiddingReportData reportData = BiddingPriceCalculator.buildXsReportData("ssp", (UnionRewardVideoAd) ours, (UnionRewardVideoAd) baidu);
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            ourBidding = reportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) baidu).getAdInfo().reportCpm = "" + ourBidding / 100;
                            ((UnionRewardVideoAd) baidu).getAdInfo().reportSource = reportData.getSource();
                        }
                        wfSource = mapSourceToCode(((UnionRewardVideoAd) baidu).getAdInfo().source);
                        wfSwitch = ((UnionRewardVideoAd) baidu).getAdInfo().wfSwitch;
                    } else {
                        // With no usable other ad, the slot's average CPM is sent in cents with
                        // adn "10" and an empty bidType, so bid_t becomes 4; an average of 3.2
                        // sends 320.
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        ourBidding = avgCpm * 100;
                    }
                    ((RewardVideoHolder) ours).bdRewardVideoAd.biddingSuccess(
                        buildBidParams(ourBidding, wfSource, wfSwitch), new BiddingResultCallback());
                    AdReporter.reportBidding("ssp", slotId, ((UnionRewardVideoAd) ours).getAdInfo(), baidu,"third_bidding_win");
                }

            } else if (ours instanceof UnionSplashAd && baidu instanceof UnionSplashAd) {
                if (ours != null && ((UnionSplashAd) ours).getAdInfo() != null) {
                    // For splash, interstitial, feed and full-screen wins, the price sent is the
                    // other ad's integer ecpm field. Source and switch fall back to "10" and ""
                    // when its AdInfo is null.
                    String wfSwitch = "";
                    String wfSource = "10";
                    if (baidu != null && ((UnionSplashAd) baidu).getAdInfo() != null) {
                        wfSwitch = ((UnionSplashAd) baidu).getAdInfo().wfSwitch;
                        wfSource = mapSourceToCode(((UnionSplashAd) baidu).getAdInfo().source);
                    }
                    ((UnionSplashAd) ours).getBdSplashAd().biddingSuccess(
                        buildBidParams(((UnionSplashAd) baidu).getAdInfo().ecpm, wfSource, wfSwitch), new BiddingResultCallback());
                    AdReporter.reportBidding("ssp", slotId, ((UnionSplashAd) ours).getAdInfo(), baidu,"third_bidding_win");
                }

            } else if (ours instanceof UnionInteractionAd && baidu instanceof UnionInteractionAd) {
                if (ours != null && ((UnionInteractionAd) ours).getAdInfo() != null) {
                    String wfSwitch = "";
                    String wfSource = "10";
                    if (baidu != null && ((UnionInteractionAd) baidu).getAdInfo() != null) {
                        wfSwitch = ((UnionInteractionAd) baidu).getAdInfo().wfSwitch;
                        wfSource =  mapSourceToCode(((UnionInteractionAd) baidu).getAdInfo().source);
                    }
                    ((UnionInteractionAd) ours).getBdExpressInterstitialAd().biddingSuccess(
                        buildBidParams(((UnionInteractionAd) baidu).getAdInfo().ecpm, wfSource, wfSwitch), new BiddingResultCallback());
                    AdReporter.reportBidding("ssp", slotId, ((UnionInteractionAd) ours).getAdInfo(), baidu,"third_bidding_win");
                }
            } else if (ours instanceof UnionFeedAd && baidu instanceof UnionFeedAd) {
                if (ours != null && ((UnionFeedAd) ours).getAdInfo() != null) {
                    String wfSwitch = "";
                    String wfSource = "10";
                    if (baidu != null && ((UnionFeedAd) baidu).getAdInfo() != null) {
                        wfSwitch = ((UnionFeedAd) baidu).getAdInfo().wfSwitch;
                        wfSource =  mapSourceToCode(((UnionFeedAd) baidu).getAdInfo().source);
                    }
                    int baiduEcpm = ((UnionFeedAd) baidu).getAdInfo().ecpm;
                    // Feed wins go to the native feed ad when present, otherwise to the express
                    // feed ad. If neither exists, only the bidding report is made.
                    if (((UnionFeedAd) ours).getSspFeedAd() != null) {
                        ((UnionFeedAd) ours).getSspFeedAd().biddingSuccess(buildBidParams(baiduEcpm, wfSource, wfSwitch), new BiddingResultCallback());
                    } else if (((UnionFeedAd) ours).getSspExpressFeedAd() != null) {
                        ((UnionFeedAd) ours).getSspExpressFeedAd().biddingSuccess(buildBidParams(baiduEcpm, wfSource, wfSwitch), new BiddingResultCallback());
                    }
                    AdReporter.reportBidding("ssp", slotId, ((UnionFeedAd) ours).getAdInfo(), baidu,"third_bidding_win");
                }
            } else if (ours instanceof UnionFullScreenVideoAd && baidu instanceof UnionFullScreenVideoAd) {
                if (ours != null && ((UnionFullScreenVideoAd) ours).getAdInfo() != null) {
                    String wfSwitch = "";
                    String wfSource = "10";
                    if (baidu != null && ((UnionFullScreenVideoAd) baidu).getAdInfo() != null) {
                        wfSwitch = ((UnionFullScreenVideoAd) baidu).getAdInfo().wfSwitch;
                        wfSource = mapSourceToCode(((UnionFullScreenVideoAd) baidu).getAdInfo().source);
                    }
                    int baiduEcpm = ((UnionFullScreenVideoAd) baidu).getAdInfo().ecpm;
                    // The full-screen wrapper may hold an interstitial, an express ad or a splash;
                    // the first non-null one in that order receives the success call.
                    if (((AdWrapper) ours).expressInterstitialAd != null) {
                        ((AdWrapper) ours).expressInterstitialAd.biddingSuccess(buildBidParams(baiduEcpm, wfSource, wfSwitch), new BiddingResultCallback());
                    } else if (((AdWrapper) ours).bdExpressAd != null) {
                        ((AdWrapper) ours).bdExpressAd.biddingSuccess(buildBidParams(baiduEcpm, wfSource, wfSwitch), new BiddingResultCallback());
                    } else if (((AdWrapper) ours).bdSplashAd != null) {
                        ((AdWrapper) ours).bdSplashAd.biddingSuccess(buildBidParams(baiduEcpm, wfSource, wfSwitch), new BiddingResultCallback());
                    }
                    AdReporter.reportBidding("ssp", slotId, ((UnionFullScreenVideoAd) ours).getAdInfo(), baidu,"third_bidding_win");
                }
            }
        }catch (Exception e) {
            // The localized message may be null; the error is still reported under
            // third_bidding_win.
            AdReporter.reportBiddingError("ssp", slotId, "third_bidding_win",e.getLocalizedMessage());
        }
    }

    // 向百度上报竞价失败
    public static void reportBidLoss(long slotId, Object ours, Object baidu) {
        // baidu is the ad from this SDK that lost and receives biddingFail; ours is the winner,
        // whose price and source are sent. A branch is chosen when either argument has that
        // branch's type, and exceptions are reported as third_bidding_loss bidding errors.
        try {
            if (ours instanceof UnionRewardVideoAd || baidu instanceof UnionRewardVideoAd) {
                if (ours != null && ((UnionRewardVideoAd) ours).getAdInfo() != null) {
                    int lowestBinding = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) ours).getAdInfo().slotId);
                    // As in reportBidWin, a winner cpm of "1" is replaced by the lowest CPM for
                    // its slot before conversion to cents.
                    String reportCpmStr = "1".equals(((UnionRewardVideoAd) ours).getAdInfo().cpm) ?
                            String.valueOf(lowestBinding) : ((UnionRewardVideoAd) ours).getAdInfo().cpm;
                    double ourBidding3 = Double.parseDouble(reportCpmStr) * 100;
                    String wfSwitch = ((UnionRewardVideoAd) ours).getAdInfo().wfSwitch;
                    String wfSource = ((UnionRewardVideoAd) ours).getAdInfo().source;
                    // A calculator source overrides both price and source, and the new values are
                    // written onto the losing ad's AdInfo. The source string is then mapped
                    // through mapSourceToCode like any other.
                    BiddingReportData reportData = BiddingPriceCalculator.buildFxsReportData("ssp", (UnionRewardVideoAd) ours, (UnionRewardVideoAd) baidu);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        ourBidding3 = reportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) baidu).getAdInfo().reportCpm = "" + ourBidding3 / 100;
                        ((UnionRewardVideoAd) baidu).getAdInfo().reportSource = reportData.getSource();
                        wfSource = reportData.getSource();
                    }
                    wfSource = mapSourceToCode(wfSource);
                    ((RewardVideoHolder) baidu).bdRewardVideoAd.biddingFail(buildBidParamsWithReason(ourBidding3, wfSource, wfSwitch, 203), new BiddingResultCallback());
                    AdReporter.reportBidding("ssp", slotId, ((UnionRewardVideoAd) ours).getAdInfo(), baidu,"third_bidding_loss");

                }else if(ours ==  null && baidu != null){
                    // With no winner, the slot's average CPM is sent with adn "10", an empty
                    // switch and reason 201 instead of 203.
                    double ourBidding2 = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    ((RewardVideoHolder) baidu).bdRewardVideoAd.biddingFail(buildBidParamsWithReason(ourBidding2, "10", "", 201), new BiddingResultCallback());
                    AdReporter.reportBidding("ssp", slotId, null, baidu,"third_bidding_loss");
                }

            } else if (ours instanceof UnionSplashAd || baidu instanceof UnionSplashAd) {
                // Splash, interstitial and feed losses start from the average CPM in cents, with
                // source "1" and switch "". A winner of the same type that has an AdInfo replaces
                // them with its cpm in cents, its mapped source and its switch. The default "1" is
                // sent as is, without mapSourceToCode.
                double ourBidding4 = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                String wfSwitch = "";
                String wfSource = "1";
                AdInfo adInfo = null;
                if (ours instanceof UnionSplashAd && ours != null && ((UnionSplashAd) ours).getAdInfo() != null) {
                    adInfo = ((UnionSplashAd) ours).getAdInfo();
                    // A winner cpm that does not parse throws and skips the SDK call, leaving only
                    // the bidding error report.
                    ourBidding4 = Double.parseDouble(adInfo.cpm) * 100;
                    wfSwitch = adInfo.wfSwitch;
                    wfSource = adInfo.source;
                    wfSource = mapSourceToCode(wfSource);
                }
                ((UnionSplashAd) baidu).getBdSplashAd().biddingFail(buildBidParamsWithReason(ourBidding4, wfSource, wfSwitch, 203), new BiddingResultCallback());
                AdReporter.reportBidding("ssp", slotId, adInfo, baidu,"third_bidding_loss");
            } else if (ours instanceof UnionInteractionAd || baidu instanceof UnionInteractionAd) {
                double ourBidding1 = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                String wfSwitch = "";
                String wfSource = "1";
                AdInfo adInfo = null;
                if (ours instanceof UnionInteractionAd && ours != null && ((UnionInteractionAd) ours).getAdInfo() != null) {
                    adInfo = ((UnionInteractionAd) ours).getAdInfo();
                    ourBidding1 = Double.parseDouble(adInfo.cpm) * 100;
                    wfSwitch = adInfo.wfSwitch;
                    wfSource = adInfo.source;
                    wfSource = mapSourceToCode(wfSource);
                }
                ((UnionInteractionAd) baidu).getBdExpressInterstitialAd().biddingFail(buildBidParamsWithReason(ourBidding1, wfSource, wfSwitch, 203), new BiddingResultCallback());
                AdReporter.reportBidding("ssp", slotId, adInfo, baidu,"third_bidding_loss");
            } else if (ours instanceof UnionFeedAd || baidu instanceof UnionFeedAd) {
                double ourBidding = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                String wfSwitch = "";
                String wfSource = "1";
                AdInfo adInfo = null;
                if (ours instanceof UnionFeedAd && ((UnionFeedAd) ours).getAdInfo() != null) {
                    adInfo = ((UnionFeedAd) ours).getAdInfo();
                    ourBidding = Double.parseDouble(adInfo.cpm) * 100;
                    wfSwitch = adInfo.wfSwitch;
                    wfSource = adInfo.source;
                    wfSource = mapSourceToCode(wfSource);
                }
                // The losing feed ad is notified through its native feed object when present,
                // otherwise through its express feed object.
                if (((UnionFeedAd) baidu).getSspFeedAd() != null) {
                    ((UnionFeedAd) baidu).getSspFeedAd().biddingFail(buildBidParamsWithReason(ourBidding, wfSource, wfSwitch, 203), new BiddingResultCallback());
                } else if (((UnionFeedAd) baidu).getSspExpressFeedAd() != null) {
                    ((UnionFeedAd) baidu).getSspExpressFeedAd().biddingFail(buildBidParamsWithReason(ourBidding, wfSource, wfSwitch, 203), new BiddingResultCallback());
                }
                AdReporter.reportBidding("ssp", slotId, adInfo, baidu,"third_bidding_loss");

            } else if (ours instanceof UnionFullScreenVideoAd || baidu instanceof UnionFullScreenVideoAd) {

                // Full-screen losses start from the highest cached CPM and raise it to the
                // winner's cpm when that is larger, so a maximum of 6.0 and a winner at "7.5" send
                // 750. A result of 0 or less falls back to the slot's average CPM.
                double ourBidding = AdCacheManager.getMaxCpm() * 100;
                String wfSwitch = "";
                String wfSource = "10";
                AdInfo current = null;
                if (ours != null && ours instanceof UnionFullScreenVideoAd && ((UnionFullScreenVideoAd) ours).getAdInfo() != null) {
                    current = ((UnionFullScreenVideoAd) ours).getAdInfo();
                    if (ourBidding < Double.parseDouble(current.cpm) * 100) {
                        ourBidding = Double.parseDouble(current.cpm) * 100;
                    }
                    wfSource = current.source;
                    wfSource = mapSourceToCode(wfSource);
                    wfSwitch = current.wfSwitch;
                }
                if (ourBidding <= 0) {
                    ourBidding = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }
                // The first non-null SDK object on the losing wrapper, in the order interstitial,
                // express ad, splash, receives the failure.
                if (((AdWrapper) baidu).expressInterstitialAd != null) {
                    ((AdWrapper) baidu).expressInterstitialAd.biddingFail(buildBidParamsWithReason(ourBidding, wfSource, wfSwitch, 203), new BiddingResultCallback());
                } else if (((AdWrapper) baidu).bdExpressAd != null) {
                    ((AdWrapper) baidu).bdExpressAd.biddingFail(buildBidParamsWithReason(ourBidding, wfSource, wfSwitch, 203), new BiddingResultCallback());
                } else if (((AdWrapper) baidu).bdSplashAd != null) {
                    ((AdWrapper) baidu).bdSplashAd.biddingFail(buildBidParamsWithReason(ourBidding, wfSource, wfSwitch, 203), new BiddingResultCallback());
                }
                // With no winner AdInfo, a placeholder is built whose cpm is the sent price
                // divided by 100, so 750 is reported as "7.5".
                if (current == null) {
                    current = new AdInfo();
                    current.cpm = ourBidding / 100 + "";
                }

                AdReporter.reportBidding("ssp", slotId, current, baidu,"third_bidding_loss");
            }
        }catch (Exception e) {
            AdReporter.reportBiddingError("ssp", slotId, "third_bidding_loss",e.getLocalizedMessage());
        }
    }

    public static void showRewardVideo(RewardVideoAd rewardVideoAd, AdInfo unionAdInfoBase) {
        // A null ad only reports a show failure; otherwise the SDK's skip dialog is turned off
        // before showing.
        if (rewardVideoAd == null) {
            AdReporter.reportShowFailed(unionAdInfoBase, "ssp");
            return;
        }
        rewardVideoAd.setShowDialogOnSkip(false);
        rewardVideoAd.show();
    }

    public static void showInterstitial(ExpressInterstitialAd interstitialAd, AdInfo unionAdInfoBase, Activity activity) {
        // A null interstitial reports a show failure. A non-null one that is not ready is not
        // shown, and nothing is reported.
        if (interstitialAd == null) {
            AdReporter.reportShowFailed(unionAdInfoBase, "ssp");
            return;
        }
        if (interstitialAd.isReady()) {
            interstitialAd.show(activity);
        }
    }
}
