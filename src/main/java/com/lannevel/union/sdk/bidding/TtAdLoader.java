/*
 * Connects the TT ad library (com.bytedance.sdk.openadsdk) to this union SDK. It starts the
 * library for an app id, loads splash, banner, draw-video, interstitial, feed, full-screen and
 * reward ads, and reports bidding wins and losses back to the library. Each loader turns a
 * UnionAdSlot into an AdSlot and asks TTAdSdk for a TTAdNative bound to the current activity. Its
 * callback builds an AdInfo from the slot for each returned ad and hands the wrapped ad to a
 * listener or to the request's platform config. On failure or an empty result, most loaders pass
 * the request to the next platform through startLoad while that loader is unfinished, and
 * otherwise send the error to the listener. The static initialized flag, set in the library's
 * start callback, gates the loaders that check it, and AdReporter records requests, loads, fills,
 * duplicates, errors and bidding events along the way.
 */
package com.lannevel.union.sdk.bidding;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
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
import com.lannevel.union.sdk.banner2.SplashAdWrapper;
import com.lannevel.union.sdk.banner2.UnionBannerAdImpl;
import com.lannevel.union.sdk.banner2.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.preload.AdCacheChecker;
import com.lannevel.union.sdk.preload.AdCacheManager;
import com.lannevel.union.sdk.preload.BiddingPriceCalculator;
import com.lannevel.union.sdk.preload.WaterfallUtils;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.DownloadUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * All members are static, so the library state kept here (app id, config, init flag,
 * installed-package map) is shared by every caller in the process.
 */
public final class TtAdLoader {

    //已下载的应用
    private static HashMap<String, AdInfo> installedApks;
    /**
     * Id of the last init call that passed the guard. It is compared on the next init call and is
     * also passed to ExtraParamsUtils when a reward request builds its media extra.
     */
    private static String appId;
    /**
     * Config handed to TTAdSdk.init. It is rebuilt on every init call that passes the guard, and
     * only then.
     */
    private static TTAdConfig adConfig;
    /**
     * Becomes true only in the TTAdSdk.start success callback, and this class never sets it back
     * to false. It therefore stays false while start is pending, after a start failure and after
     * an exception in init, and loaders that check it then report 60006 or hand over to the next
     * platform. It has package visibility, so other classes in this package can read or write it.
     */
    static boolean initialized;

    /**
     * Builds a TTAdConfig for id s, attaches a TTCustomController, then calls TTAdSdk.init
     * followed by TTAdSdk.start. The start result arrives later through its callback rather than
     * being returned here. debug is copied into the config's debug flag, and customController,
     * when non-null, receives onInitEnd("tt") once start succeeds.
     */
    public static void init(Context context, String s, boolean debug, final UnionCustomController customController) {
        // This runs only for a non-empty id, in two cases: a first init, or a previously stored
        // appId that differs from s. The second case runs even after initialized is already true.
        if (!TextUtils.isEmpty(s) && (!initialized || (!TextUtils.isEmpty(appId) && !appId.equals(s)))) {
            try {
                // appId is stored before any library call, so it holds the new id even if building
                // the config or init later throws, or start fails.
                appId = s;
                // Only appId, the app label and debug come from outside; the title bar theme,
                // direct download network types, notification setting and the disabled
                // multi-process support are fixed values sent on every init.
                adConfig = new TTAdConfig.Builder()
                        .appId(appId)
                        .appName(getAppName(context))
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .debug(debug)
                        .directDownloadNetworkType(4, 3)
                        .supportMultiProcess(false)
                        .build();
                // The controller answers the library's questions about device data. The five
                // isCanUse methods return false, which covers wifi state, phone state, location,
                // audio recording and Android id use. IMEI, OAID, MAC address and Android id
                // values are supplied from GlobalConfig instead.
                adConfig.setCustomController(new TTCustomController() {
                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public boolean alist() {
                        // Returns true unless the ADX manager's isForbidPerm() is true. The
                        // manager is read on each call, so the answer follows that flag whenever
                        // the library asks.
                        return !AdTool.getAdTool().getAdxManager().isForbidPerm();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getDevImei() {
                        // Each identifier getter forwards whatever GlobalConfig holds at the
                        // moment the library calls it; this class adds no caching or defaults.
                        return GlobalConfig.getImei();
                    }

                    @Override
                    public String getDevOaid() {
                        return GlobalConfig.getOAID();
                    }

                    @Override
                    public String getMacAddress() {
                        return GlobalConfig.getMac();
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return false;
                    }

                    @Override
                    public String getAndroidId() {
                        return GlobalConfig.getAndroidId();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }
                });
                //初始化sdk
                TTAdSdk.init(context, adConfig);
                //开始初始化，设置初始化成功的监听
                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        // Runs in the library's start callback, after init has returned. Any
                        // loader called before this point sees initialized as false.
                        initialized = true;
                        if (customController != null) {
                            customController.onInitEnd("tt");
                        }
                        // Success is reported with code 1 and an empty message. customController
                        // is notified before the report.
                        AdReporter.reportInit("tt", 1, "");
                    }

                    @Override
                    public void fail(int i, String s) {
                        // A start failure forwards the library's own code and message and leaves
                        // initialized unchanged. A later init call with the same id therefore
                        // still passes the guard and tries again.
                        AdReporter.reportInit("tt", i, s);
                    }
                });
            } catch (Exception e) {
                // Any exception thrown while building the config or calling init or start is
                // reported with code 0. The message is the exception's message, or an empty string
                // when that is null.
                AdReporter.reportInit("tt", 0, e.getMessage() == null ? "" : e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取应用名称
     */
    private static String getAppName(Context context) {
        // Used only as the appName of the TTAdConfig built in init. Any failure from the package
        // manager leaves the name empty rather than failing init.
        String applicationName = "";
        try {
            // A failure keeps the empty name.
            applicationName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception ignore) {
        }
        return applicationName;
    }

    /**
     * Loads one splash ad for the config-driven flow. A null config returns at once without any
     * report. The ad is handed on only from onSplashRenderSuccess: to
     * config.platformConfig.onResult when preloading with a platform config, otherwise to
     * config.fullScreenListener.onLoad. The request waits at most the ADX manager's splash
     * timeout.
     */
    public static void loadSplashAd(
            final UnionAdSlot slot
            , final AdRequestConfig config) {
        if (config == null) {
            return;
        }
        // A null slot and a missing init share this path, but only when a fullScreenListener is
        // set; without one the method returns silently. Before init, an unfinished platformConfig
        // takes over with no report. Otherwise the listener always gets 60006, while the report
        // uses 60006 before init and 60001 for a null slot.
        if (slot == null || !initialized) {
            if (config.fullScreenListener != null) {
                //未初始化时交给下一个平台加载
                if (!initialized) {
                    if (config.platformConfig != null && !config.platformConfig.isFinished()) {
                        config.platformConfig.startLoad("tt");
                        return;
                    }
                }
                config.fullScreenListener.onError(60006, "请求TT开屏广告错误");
                AdReporter.reportLoadError((slot == null ? 0L : slot.getSlotId()), "tt", (!initialized ? 60006 : 60001), "");
            }
            return;
        }
        // The timeout is a long and is narrowed to int where it is passed to loadSplashAd below. A
        // value above Integer.MAX_VALUE therefore keeps only its low 32 bits.
        long timeOut = AdTool.getAdTool().getAdxManager().getSplashTimeout();

        AdReporter.reportRequest(slot, "tt");

        // By default the sizes describe the whole screen: w is the width in dp, pw and ph are the
        // width and height in px, and h is that pixel height converted back to dp.
        float w = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int pw = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int ph = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float h = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), ph);

        // A positive express height from the slot replaces the screen height. h takes it in dp,
        // and ph is recomputed from it in px, so the image height follows it too. The width always
        // stays the full screen. The AdSlot built next asks for w×h as the express size and pw×ph
        // as the image size, using PRELOAD or LOAD according to config.preload.
        if (slot.getExpressViewHeight() > 0) {
            h = slot.getExpressViewHeight();
            ph = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), h);
        }
        //构建AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setAdLoadType(config.preload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(w, h)
                .setImageAcceptedSize(pw, ph)
                .build();
        // The TTAdNative is bound to whatever activity UnionActivityUtils reports as current when
        // this line runs, not when the callback fires.
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {

            // Load success on its own is ignored; callers hear about the ad only after
            // onSplashRenderSuccess.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
            }

            // The steps are report first, then route. The 60007 report carries the library's code
            // and message joined as code:message, and it is skipped when preloading. The request
            // then goes to an unfinished platformConfig, and only without one does the listener
            // get the library's error.
            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                if (!config.preload) {
                    AdReporter.reportLoadError(slot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                if (config.platformConfig != null && !config.platformConfig.isFinished()) {
                    config.platformConfig.startLoad("tt");
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
            }

            // Render failure follows exactly the same report-then-route steps as load failure, so
            // the caller cannot tell which stage failed except from the library's code.
            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                if (!config.preload) {
                    AdReporter.reportLoadError(slot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                if (config.platformConfig != null && !config.platformConfig.isFinished()) {
                    config.platformConfig.startLoad("tt");
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
            }

            @Override
            public void onSplashRenderSuccess(final CSJSplashAd ad) {
                // A null ad counts as no fill. The handover or a listener error with code -1 comes
                // first, then a 60008 report unless preloading.
                if (ad == null) {
                    if (config.platformConfig != null && !config.platformConfig.isFinished()) {
                        config.platformConfig.startLoad("tt");
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(-1, "请求TT开屏广告无返回数据");
                    }
                    if (!config.preload) {
                        AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    }
                    return;
                }

                // The AdInfo takes its ids, app info and web info from the slot. requestSlotId
                // comes from the config's slotId, where the listener-based loaders use their scene
                // argument instead.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ad);
                adInfo.requestSlotId = config.slotId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();

                try {
                    // With wf_switch "2", the price comes from the ad's media extra map. ecpm
                    // keeps the raw integer, and cpm is that value divided by 100 with two
                    // decimals, so 1234 becomes "12.34". String.format uses the default locale,
                    // which may write "12,34", and the replace turns that back into "12.34". A
                    // missing map or a missing or non-Integer price throws, and the empty catch
                    // keeps only the fields already set. Any other wf_switch uses the slot's cpm.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ad.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", ((float) (int) ad.getMediaExtraInfo().get("price") /
                                (float) 100)).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSort = slot.getWf_sort();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.unitId = slot.getUnitId();
                adInfo.biddingFlag = "1";
                adInfo.validTime = slot.getValid_time();
                // fetchCostTime spans from the slot's start fetch time to this callback. It
                // travels with the loaded report below and is then reset to 0, so later reports
                // built from this AdInfo do not count it again.
                adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.isForce = slot.isIs_force();
                adInfo.adOnlineStatus = slot.getAd_online_staus();

                //判断广告物料相同
                boolean duplicate = AdCacheChecker.isDuplicateAd(slot.getSlotId(), ad);
                // Duplicate material matters only when preloading. In that case the ad is reported
                // as a duplicate and dropped, and platformConfig moves to the next platform only
                // when canRetry returns false. On a normal load a duplicate is delivered like any
                // other ad.
                if (config.preload && duplicate) {
                    AdReporter.reportDuplicate(adInfo);
                    if (config.platformConfig != null && !config.platformConfig.canRetry(60007, "请求TT开屏广告成功、存在相同的物料，不做缓存")) {
                        config.platformConfig.startLoad("tt");
                    }
                    return;
                }

                //广告对象
                AdWrapper adWrapper = new AdWrapper(adInfo, "tt");
                // The wrapper keeps the CSJSplashAd in splashAd. This is one of the three fields
                // the full-screen branches of reportBiddingWin and reportBiddingLoss check before
                // calling win or loss.
                adWrapper.splashAd = ad;

                AdReporter.reportLoaded(adInfo);

                adInfo.fetchCostTime = 0L;

                //预缓存不在此上报
                if (!config.preload) {
                    AdReporter.reportFilled(adInfo);
                }

                "2".equals(adInfo.wfSwitch);

                // Only a preload that has a platform config goes to onResult. Every other case
                // goes to the listener, including a preload without a platform config.
                if (config.platformConfig != null && config.preload) {
                    config.platformConfig.onResult(adWrapper);
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onLoad(adWrapper);
                }
            }
        }, (int) timeOut);
    }

    /**
     * Listener-driven splash load. It works on the result of slot.clone() and routes failures to
     * adLoader while that loader is unfinished. The ad goes to listener.onLoad as a
     * SplashAdWrapper. Unlike loadSplashAd, it has no duplicate check and sends no fill report,
     * and the timeout and load type come from its arguments.
     */
    public static void loadSplashAdWithListener(
            final UnionAdSlot slot
            , final UnionSplashAd.UnionSplashAdListener listener
            , final AdLoader adLoader
            , final String scene
            , final long timeOut
            , final boolean isPreload) {
        UnionAdSlot slotCopy = null;
        // A null slot makes clone() throw a NullPointerException, which is caught here. slotCopy
        // then stays null and the method takes the same error path as a failed clone.
        try {
            slotCopy = slot.clone();
        } catch (Exception ignore) {
        }
        if (slotCopy == null || !initialized) {
            if (listener != null) {
                //未初始化时交给下一个平台加载
                if (!initialized && adLoader != null && !adLoader.isFinished()) {
                    adLoader.startLoad("tt");
                    return;
                }
                listener.onError(60006, "请求TT开屏广告错误");
                AdReporter.reportLoadError((slotCopy == null ? 0L : slotCopy.getSlotId()), "tt", (!initialized ? 60006 : 60001), "");
            }
            return;
        }
        AdReporter.reportRequest(slotCopy, "tt");

        float w = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int pw = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int ph = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float h = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), ph);

        if (slotCopy.getExpressViewHeight() > 0) {
            h = slotCopy.getExpressViewHeight();
            ph = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), h);
        }
        //构建AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotCopy.getUnitId())
                .setAdLoadType(isPreload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(w, h)
                .setImageAcceptedSize(pw, ph)
                .build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        // The anonymous listener can only capture effectively final locals, and slotCopy is
        // assigned twice, so requestSlot carries the same reference into the callback.
        final UnionAdSlot requestSlot = slotCopy;
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // The 60007 report is skipped when preloading. After that, an unfinished adLoader
                // takes over and the method returns; only when there is none does the listener get
                // the library's code and message.
                if (!isPreload) {
                    AdReporter.reportLoadError(requestSlot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                if (adLoader != null && !adLoader.isFinished()) {
                    adLoader.startLoad("tt");
                    return;
                }
                if (listener != null) {
                    listener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                // Same report-then-route handling as onSplashLoadFail, applied to render failures.
                if (!isPreload) {
                    AdReporter.reportLoadError(requestSlot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                if (adLoader != null && !adLoader.isFinished()) {
                    adLoader.startLoad("tt");
                    return;
                }
                if (listener != null) {
                    listener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
            }

            @Override
            public void onSplashRenderSuccess(final CSJSplashAd ad) {
                // A null ad is treated as no fill: the request is handed over or the listener gets
                // -1, and the 60008 report is skipped when preloading.
                if (ad == null) {
                    if (adLoader != null && !adLoader.isFinished()) {
                        adLoader.startLoad("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT开屏广告无返回数据");
                    }
                    if (!isPreload) {
                        AdReporter.reportLoadError(requestSlot.getSlotId(), "tt", 60008, "");
                    }
                    return;
                }

                AdInfo adInfo = AdInfo.create(requestSlot.getSlotId(), requestSlot.getUnitId(), ad);
                // scene becomes requestSlotId, where the config-driven splash path uses
                // config.slotId.
                adInfo.requestSlotId = scene;
                adInfo.appInfo = requestSlot.getAppInfo();
                adInfo.webInfo = requestSlot.getWebInfo();

                try {
                    // Same price rule as loadSplashAd: a raw integer price for wf_switch "2",
                    // divided by 100 into a two-decimal cpm string. Any failure leaves the fields
                    // already set.
                    if ("2".equals(requestSlot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ad.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", ((float) (int) ad.getMediaExtraInfo().get("price") /
                                (float) 100)).replace(",", ".");
                    } else {
                        adInfo.cpm = requestSlot.getCpm();
                    }
                } catch (Exception ignore) {
                }
                adInfo.wfSort = requestSlot.getWf_sort();
                adInfo.wfSwitch = requestSlot.getWf_switch();
                adInfo.unitId = requestSlot.getUnitId();
                adInfo.validTime = requestSlot.getValid_time();
                adInfo.fetchCostTime = System.currentTimeMillis() - requestSlot.getStartFetchTime();

                // The wrapper is typed as UnionSplashAd, which is the type the splash branches of
                // the bidding methods test for and cast to.
                UnionSplashAd splashAd = new SplashAdWrapper(ad, adInfo);

                AdReporter.reportLoaded(adInfo);

                adInfo.fetchCostTime = 0L;

                // With a null listener the ad is still reported as loaded but is handed to no one.
                if (listener != null) {
                    listener.onLoad(splashAd);
                }

                "2".equals(adInfo.wfSwitch);
            }
        }, (int) timeOut);
    }

    /**
     * Loads banner express ads and gives all of them to the listener in one list. There is no slot
     * or init check here, so callers must pass a non-null slot. The number requested follows
     * slot.getAdCount(), and failures are routed through adLoader first.
     */
    public static void loadBannerAd(
            final UnionAdSlot slot
            , final UnionBannerAd.UnionBannerAdListener listener
            , final AdLoader adLoader
            , final String scene
            , final boolean isPreload) {
        // A slot width of 0 means the full screen width in dp. The slot's express height is passed
        // as it is, with no fallback.
        float w = slot.getExpressViewWidth() == 0 ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : slot.getExpressViewWidth();
        //构建AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(isPreload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(w, slot.getExpressViewHeight())
                .build();
        AdReporter.reportRequest(slot, "tt");
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The 60007 report is skipped when preloading. An unfinished adLoader is preferred
                // over the listener for the error.
                if (!isPreload) {
                    AdReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
                }
                if (adLoader != null && !adLoader.isFinished()) {
                    adLoader.startLoad("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list is reported as 60008 even when preloading, unlike the error
                // callback above, after the handover or the listener's -1 error.
                if (list == null || list.size() == 0) {
                    if (adLoader != null && !adLoader.isFinished()) {
                        adLoader.startLoad("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求banner模版广告无返回数据");
                    }
                    AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    return;
                }

                final List<UnionBannerAd> infoList = new ArrayList<>();

                // Every returned banner gets its own AdInfo filled from the same slot. Waterfall
                // fields, request and retry counts, and fetch time are therefore shared, while the
                // price is read per ad.
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 0, list.get(i));
                    adInfo.requestSlotId = scene;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();

                    adInfo.template = slot.getTemplate();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    adInfo.source = "tt";

                    try {
                        // Under wf_switch "2" each banner in the list can carry a different ecpm
                        // and cpm taken from its own media extra. Any failure is swallowed per ad,
                        // and the loop continues.
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = (Integer) list.get(i).getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", ((float) (int) list.get(i).getMediaExtraInfo().get("price") /
                                    (float) 100)).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                    }

                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    adInfo.reqCount = slot.getReq_count();
                    adInfo.retryCount = slot.getRty_cn();
                    adInfo.isForce = slot.isIs_force();

                    // The wrapper holds the library ad together with its AdInfo and slot. The
                    // bidding methods cast banner ads to UnionBannerAdImpl and call win or loss on
                    // its ttAd field.
                    UnionBannerAdImpl unionBannerAd = new UnionBannerAdImpl(list.get(i), adInfo, slot);

                    // With no listener the wrappers are still built and reported but are not
                    // collected.
                    if (listener != null) {
                        infoList.add(unionBannerAd);
                    }

                    //上报固定事件信息
                    AdReporter.reportLoaded(adInfo);

                    adInfo.fetchCostTime = 0L;

                    //预缓存不在此上报
                    if (!isPreload) {
                        AdReporter.reportFilled(adInfo);
                    }
                }

                // onLoad receives the whole list once, after every ad in it has been reported as
                // loaded and, for normal loads, as filled.
                if (listener != null) {
                    listener.onLoad(infoList);
                }
            }
        });
    }

    /**
     * Checks slot and init, then chooses the self-render draw path for slot type 1 and the express
     * draw path for any other type. A failed check reports even when preloading and never hands
     * over to adLoader.
     */
    public static void loadDrawVideoAd(
            final UnionAdSlot slot
            , final AdLoader adLoader
            , final UnionDrawVideoAd.UnionDrawVideoAdListener listener
            , final String scene
            , final boolean isPreload) {
        if (slot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT视频流广告错误");
            }
            AdReporter.reportLoadError((slot == null ? 0L : slot.getSlotId()), "tt", (!initialized ? 60006 : 60001), "");
            return;
        }

        if (slot.getSlotType() == 1) {
            loadDrawFeedAd(slot, adLoader, listener, scene, isPreload);
        } else {
            loadExpressDrawFeedAd(slot, adLoader, listener, scene, isPreload);
        }
    }

    /**
     * Self-render draw feed. A slot width or height of 0 falls back to 1080 or 1920. Both the
     * image size and the express size use int-truncated values, so a width of 360.7 with a height
     * of 0 asks for 360×1920.
     */
    private static void loadDrawFeedAd(
            final UnionAdSlot slot
            , final AdLoader adLoader
            , final UnionDrawVideoAd.UnionDrawVideoAdListener listener
            , final String scene
            , final boolean isPreload) {
        //构建AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isPreload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setImageAcceptedSize(
                        (int) ((slot.getExpressViewWidth() == 0) ? 1080 : slot.getExpressViewWidth())
                        , (int) ((slot.getExpressViewHeight() == 0) ? 1920 : slot.getExpressViewHeight()))
                .setExpressViewAcceptedSize((slot.getExpressViewWidth() == 0) ? 1080 : (int) slot.getExpressViewWidth()
                        , (slot.getExpressViewHeight() == 0) ? 1920 : (int) slot.getExpressViewHeight())
                .setAdCount(slot.getAdCount())
                .build();
        // The request is reported before the library call, so a request event exists even if the
        // library fails synchronously.
        AdReporter.reportRequest(slot, "tt");
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                // An empty result hands over to an unfinished adLoader or sends the listener -1,
                // and the 60008 report is skipped when preloading.
                if (list == null || list.isEmpty()) {
                    if (adLoader != null && !adLoader.isFinished()) {
                        adLoader.startLoad("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT视频流自渲染广告无返回数据");
                    }
                    if (!isPreload) {
                        AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    }
                    return;
                }
                // No media-extra price is read on this path; cpm always comes from the slot,
                // whatever wf_switch says.
                final List<UnionDrawVideoAd> infoList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    adInfo.requestSlotId = scene;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    adInfo.screenType = slot.getScreenType();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    adInfo.cpm = slot.getCpm();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    UnionDrawVideoAd unionDrawVideoAd = new UnionDrawVideoAdImpl(list.get(i), adInfo, slot);
                    infoList.add(unionDrawVideoAd);
                    unionDrawVideoAd.setAdInfo(adInfo);
                    //上报固定事件信息
                    AdReporter.reportLoaded(adInfo);
                    // Only the loaded event is sent for each ad; the draw paths send no fill
                    // report.
                    adInfo.fetchCostTime = 0L;
                }
                if (listener != null) {
                    listener.onLoad(infoList);
                }
            }

            @Override
            public void onError(int code, String message) {
                // The handover or listener error happens before the 60007 report, the reverse of
                // the banner order. The result seen by callers is the same.
                if (adLoader != null && !adLoader.isFinished()) {
                    adLoader.startLoad("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                if (!isPreload) {
                    AdReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
                }
            }
        });
    }

    /**
     * Express draw feed. A non-zero slot width or height is truncated to int, so 375.5 becomes
     * 375. A zero falls back to the screen width in dp or to the screen height converted from px
     * to dp, and these fallbacks are not truncated.
     */
    private static void loadExpressDrawFeedAd(
            final UnionAdSlot slot
            , final AdLoader adLoader
            , final UnionDrawVideoAd.UnionDrawVideoAdListener listener
            , final String scene
            , final boolean isPreload) {
        float w = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int ph = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float h = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), ph);
        float expressWidth = 0;
        float expressHeight = 0;
        if (slot.getExpressViewWidth() != 0) {
            expressWidth = (int) slot.getExpressViewWidth();
        } else {
            expressWidth = w;
        }
        if (slot.getExpressViewHeight() != 0) {
            expressHeight = (int) slot.getExpressViewHeight();
        } else {
            expressHeight = h;
        }
        //构建AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isPreload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setAdCount(slot.getAdCount())
                .build();
        AdReporter.reportRequest(slot, "tt");
        final TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (adLoader != null && !adLoader.isFinished()) {
                    adLoader.startLoad("tt");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                if (!isPreload) {
                    AdReporter.reportLoadError(slot, "tt", 60007, code + ":" + msg);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result hands over or sends the listener -1, and it is reported as 60008
                // only for normal loads.
                if (ads == null || ads.isEmpty()) {
                    if (adLoader != null && !adLoader.isFinished()) {
                        adLoader.startLoad("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT视频流模版广告无返回数据");
                    }
                    if (!isPreload) {
                        AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    }
                    return;
                }
                final List<UnionDrawVideoAd> infoList = new ArrayList<>();
                // Each express draw ad gets its own AdInfo with the slot's cpm. As on the
                // self-render path, no media-extra price is read.
                for (int i = 0; i < ads.size(); i++) {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 3, ads.get(i));
                    adInfo.requestSlotId = scene;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    adInfo.screenType = slot.getScreenType();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    adInfo.cpm = slot.getCpm();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    UnionDrawVideoAd unionDrawVideoAd = new UnionDrawVideoAdImpl(ads.get(i), adInfo, slot);
                    infoList.add(unionDrawVideoAd);
                    unionDrawVideoAd.setAdInfo(adInfo);
                    //上报固定事件信息
                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchCostTime = 0L;
                }
                if (listener != null) {
                    listener.onLoad(infoList);
                }
            }
        });
    }

    /**
     * Loads an interstitial through the library's full-screen video API. The express size is fixed
     * at 1080×1920. Orientation 0 is sent as 2 and any other value as 1. Results and errors go
     * through adLoader and the listener, and the listener receives a one-element list.
     */
    public static void loadInteractionAd(
            final UnionAdSlot slot
            , final UnionInteractionAd.UnionInteractionAdListener listener
            , final AdLoader adLoader
            , final String scene
            , final boolean isPreload) {
        // Unlike the draw and feed entry points, the check failure is reported only for normal
        // loads.
        if (slot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT插屏视频广告错误");
            }
            if (!isPreload) {
                AdReporter.reportLoadError((slot == null ? 0L : slot.getSlotId()), "tt", (!initialized ? 60006 : 60001), "");
            }
            return;
        }
        // The ad count is forced to 1 on the caller's own slot object, so the change is visible to
        // it after this call.
        slot.setAdCount(1);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isPreload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setExpressViewAcceptedSize(1080, 1920)
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .build();
        AdReporter.reportRequest(slot, "tt");
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if (adLoader != null && !adLoader.isFinished()) {
                    adLoader.startLoad("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                if (!isPreload) {
                    AdReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // A null ad is reported as 60008 even when preloading, after the handover or the
                // listener's -1 error.
                if (ttFullScreenVideoAd == null) {
                    if (adLoader != null && !adLoader.isFinished()) {
                        adLoader.startLoad("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT模版新插屏广告无返回数据");
                    }
                    AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    return;
                }
                List<UnionInteractionAd> infoList = new ArrayList<>();

                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 0, ttFullScreenVideoAd);
                adInfo.requestSlotId = scene;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();

                adInfo.template = slot.getTemplate();
                adInfo.expressWidth = slot.getExpressViewWidth();
                adInfo.expressHeight = slot.getExpressViewHeight();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ttFullScreenVideoAd.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", ((float) (int) ttFullScreenVideoAd.getMediaExtraInfo().get("price") /
                                (float) 100)).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();
                // The holder receives isPreload along with the library ad, its AdInfo and the
                // slot. The interaction branches of the bidding methods call
                // getTTFullScreenVideoAd on interstitial ads.
                InteractionAdHolder holder = new InteractionAdHolder(ttFullScreenVideoAd, adInfo, isPreload, slot);

                if (listener != null) {
                    infoList.add(holder);
                }

                AdReporter.reportLoaded(adInfo);

                adInfo.fetchCostTime = 0L;

                // The fill report is kept for normal loads; preloads send only the loaded event
                // here.
                if (!isPreload) {
                    AdReporter.reportFilled(adInfo);
                }

                if (listener != null) {
                    listener.onLoad(infoList);
                }
            }

            // Both cache callbacks are ignored. The ad is handed on from onFullScreenVideoAdLoad,
            // so delivery never waits for caching.
            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }
        });
    }

    /**
     * Checks slot and init, then chooses the self-render feed path for slot type 1 and the express
     * feed path otherwise. A failed check always reports and does not hand over to adLoader.
     */
    public static void loadFeedAd(
            final UnionAdSlot slot
            , final UnionFeedAd.UnionFeedAdListener listener
            , final AdLoader adLoader
            , final String scene
            , final boolean isPreload) {
        if (slot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT信息流广告错误");
            }
            AdReporter.reportLoadError((slot == null ? 0L : slot.getSlotId()), "tt", (!initialized ? 60006 : 60001), "");
            return;
        }

        if (slot.getSlotType() == 1) {
            loadSelfRenderFeedAd(slot, listener, adLoader, scene, isPreload);
        } else {
            loadNativeExpressAd(slot, listener, adLoader, scene, isPreload);
        }
    }

    /**
     * Self-render feed. Unlike the other loaders, its errors never hand over to adLoader, and
     * isPreload only affects duplicate handling.
     */
    private static void loadSelfRenderFeedAd(
            final UnionAdSlot slot
            , final UnionFeedAd.UnionFeedAdListener listener
            , final AdLoader adLoader
            , final String scene
            , final boolean isPreload) {

        //构建AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(slot.getAdCount())
                .build();

        // The request built above has a fixed 640×320 image size and no PRELOAD or LOAD type, so
        // isPreload does not change what the library is asked for.
        AdReporter.reportRequest(slot, "tt");

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // Every error reaches the listener and WaterfallUtils.handleFeedError, and it is
                // always reported as 60007, preloading or not.
                if (listener != null) {
                    listener.onError(code, message);
                }
                WaterfallUtils.handleFeedError(slot, code, message, "tt");

                AdReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
            }

            @Override
            public void onFeedAdLoad(final List<TTFeedAd> list) {
                // An empty result goes straight to the listener with -1 and a 60008 report;
                // adLoader is not consulted.
                if (list == null || list.size() == 0) {
                    if (listener != null) {
                        listener.onError(-1, "请求TT信息流自渲染广告无返回数据");
                    }
                    AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    return;
                }

                final List<UnionFeedAd> infoList = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    adInfo.requestSlotId = scene;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();

                    adInfo.template = slot.getTemplate();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    // Under wf_switch "2" each feed ad reads its own price from its media extra,
                    // which is divided by 100 into a two-decimal cpm. Failures are swallowed per
                    // ad.
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = (Integer) list.get(i).getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", ((float) (int) list.get(i).getMediaExtraInfo().get("price") /
                                    (float) 100)).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                    }

                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();

                    adInfo.retryCount = slot.getRty_cn();

                    // The holder wraps the library ad with its AdInfo and slot. The feed branches
                    // of the bidding methods use getTTFeedAd for holders built here.
                    FeedAdHolder holder = new FeedAdHolder(list.get(i), adInfo, slot);

                    if (listener != null) {
                        infoList.add(holder);
                    }

                    //判断广告物料相同
                    boolean duplicate = AdCacheChecker.isDuplicateAd(slot.getSlotId(), list.get(i));
                    // When preloading, a duplicate is reported and the callback returns at once.
                    // adLoader moves to the next platform only when canRetry returns false.
                    if (isPreload && duplicate) {
                        AdReporter.reportDuplicate(adInfo);
                        if (adLoader != null && !adLoader.canRetry(60007, "请求TT自渲染广告成功、存在相同的物料，不做缓存")) {
                            adLoader.startLoad("tt");
                        }
                        return;
                    }

                    AdReporter.reportLoaded(adInfo);
                }

                if (listener != null) {
                    listener.onLoad(infoList);
                }
            }

        });
    }


    /**
     * Express feed. Its errors first go to WaterfallUtils.handleFeedError and then through
     * adLoader or the listener. Each returned ad is wrapped in a FeedAdHolder that also knows
     * whether it was preloaded.
     */
    private static void loadNativeExpressAd(
            final UnionAdSlot slot
            , final UnionFeedAd.UnionFeedAdListener listener
            , final AdLoader adLoader
            , final String scene
            , final boolean isPreload) {
        // The width is the slot's express width, or the screen width in dp when that is 0. The
        // height is passed to the library as 0 whatever the slot says.
        float w = slot.getExpressViewWidth() == 0 ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext())
                : slot.getExpressViewWidth();
        //构建AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(isPreload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(w, 0)
                .build();
        AdReporter.reportRequest(slot, "tt");

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                // handleFeedError runs on every error before the handover decision. The 60007
                // report that follows is skipped when preloading.
                WaterfallUtils.handleFeedError(slot, code, msg, "tt");
                if (adLoader != null && !adLoader.isFinished()) {
                    adLoader.startLoad("tt");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                if (!isPreload) {
                    AdReporter.reportLoadError(slot, "tt", 60007, code + ":" + msg);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    if (adLoader != null && !adLoader.isFinished()) {
                        adLoader.startLoad("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT信息流模版广告无返回数据");
                    }
                    // An empty result is reported as 60008 even when preloading, after the
                    // handover or the listener's -1 error.
                    AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    return;
                }

                final List<UnionFeedAd> infoList = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 0, list.get(i));
                    adInfo.requestSlotId = scene;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();

                    adInfo.template = slot.getTemplate();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = (Integer) list.get(i).getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", ((float) (int) list.get(i).getMediaExtraInfo().get("price") /
                                    (float) 100)).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                    }

                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();

                    adInfo.validTime = slot.getValid_time();

                    adInfo.retryCount = slot.getRty_cn();

                    // Unlike the self-render path, this holder receives isPreload. The bidding
                    // methods check getTtNativeExpressAd before getTTFeedAd, so express holders
                    // are handled first.
                    FeedAdHolder holder = new FeedAdHolder(list.get(i), adInfo, isPreload, slot);

                    if (listener != null) {
                        infoList.add(holder);
                    }

                    //上报固定事件信息
                    AdReporter.reportLoaded(adInfo);
                }

                if (listener != null) {
                    listener.onLoad(infoList);
                }
            }
        });
    }

    /**
     * Full-screen feed for the config-driven flow. It requests one native express ad, keeps only
     * the first one returned, and routes the result like loadSplashAd. A null config returns
     * silently. A null slot or a missing init sends the listener 60006 without any handover, and
     * reports only for normal loads.
     */
    public static void loadExpressFeedAd(
            final UnionAdSlot slot
            , final AdRequestConfig config) {
        if (config == null) {
            return;
        }
        if (slot == null || !initialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求TT全屏信息流广告错误");
            }
            if (!config.preload) {
                AdReporter.reportLoadError((slot == null ? 0L : slot.getSlotId()), "tt", (!initialized ? 60006 : 60001), "");
            }
            return;
        }
        // A slot width of 0 means the screen width in dp. The height is the slot's express height
        // as it is.
        float w = slot.getExpressViewWidth() == 0 ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : slot.getExpressViewWidth();
        // The ad count is forced to 1 on the caller's slot before it is read into the AdSlot.
        slot.setAdCount(1);
        //构建AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(config.preload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(w, slot.getExpressViewHeight())
                .build();
        // This overload of reportRequest also receives the preload flag, where the listener-based
        // loaders call the two-argument form.
        AdReporter.reportRequest(slot, "tt", config.preload);
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // The whole error path sits inside a try whose exceptions are dropped. A failure
                // in reporting, canRetry or startLoad therefore ends the handling without any
                // further callback.
                try {
                    if (!config.preload) {
                        AdReporter.reportLoadError(slot, "tt", 60007, i + ":" + s);
                    }

                    // With a platform config present, the listener is never called here. When
                    // canRetry returns false the config starts the next platform, and when it
                    // returns true this method does nothing more.
                    if (config.platformConfig != null) {
                        if (!config.platformConfig.canRetry(i, s)) {
                            config.platformConfig.startLoad("tt");
                        }
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(i, s);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // For normal loads the 60008 report comes before the handover. The listener's -1
                // message ends with the preload flag, for example "isBuff:false".
                if (!config.preload && (list == null || list.size() == 0)) {
                    AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                }
                if (list == null || list.size() == 0) {
                    if (config.platformConfig != null && !config.platformConfig.isFinished()) {
                        config.platformConfig.startLoad("tt");
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(-1, "请求TT全屏信息流视频广告无返回数据 isBuff:" + config.preload);
                    }
                    return;
                }

                // Only the first ad is used. The slot asked for one, and any further ads in the
                // list are ignored.
                TTNativeExpressAd ad = list.get(0);
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 3, ad);
                adInfo.requestSlotId = config.slotId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                // Same price rule as the other config-driven loaders; under wf_switch "2" a price
                // of 850 becomes ecpm 850 and cpm "8.50".
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ad.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", ((float) (int) ad.getMediaExtraInfo().get("price") /
                                (float) 100)).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.validTime = slot.getValid_time();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.biddingFlag = "1";

                adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                adInfo.adOnlineStatus = slot.getAd_online_staus();

                //判断广告物料相同
                boolean duplicate = AdCacheChecker.isDuplicateAd(slot.getSlotId(), list.get(0));
                // When preloading, a duplicate is reported and dropped, and the platform config
                // moves on only when canRetry returns false. A duplicate on a normal load is
                // delivered.
                if (config.preload && duplicate) {
                    AdReporter.reportDuplicate(adInfo);
                    if (config.platformConfig != null && !config.platformConfig.canRetry(60007, "请求TT信息流广告成功、存在相同的物料，不做缓存")) {
                        config.platformConfig.startLoad("tt");
                    }
                    return;
                }

                // The bidding methods treat this wrapper as a UnionFullScreenVideoAd and check its
                // fullScreenAd, expressAd and splashAd fields in that order.
                AdWrapper adWrapper = new AdWrapper(list.get(0), adInfo);

                //上报固定事件信息
                AdReporter.reportLoaded(adInfo);

                adInfo.fetchCostTime = 0L;

                //预缓存不在此上报
                if (!config.preload) {
                    AdReporter.reportFilled(adInfo);
                }

                // A preload with a platform config goes to onResult; everything else goes to
                // fullScreenListener.
                if (config.platformConfig != null && config.preload) {
                    config.platformConfig.onResult(adWrapper);
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onLoad(adWrapper);
                }
            }
        });
    }


    /**
     * Config-driven full-screen video. It forces the slot's ad count to 1, fixes both image and
     * express sizes at 1080×1920, sends orientation 0 as 2 and others as 1, and routes results and
     * retries the same way as loadExpressFeedAd.
     */
    public static void loadFullScreenVideoAd2(
            final UnionAdSlot slot
            , final AdRequestConfig config) {
        if (config == null) {
            return;
        }
        if (slot == null || !initialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求TT全屏视频广告错误");
            }
            if (!config.preload) {
                AdReporter.reportLoadError((slot == null ? 0L : slot.getSlotId()), "tt", (!initialized ? 60006 : 60001), "");
            }
            return;
        }
        slot.setAdCount(1);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(config.preload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080, 1920)
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .build();


        AdReporter.reportRequest(slot, "tt", config.preload);

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // reportLoadFailure gets the library's raw code on every error, preloading or not.
                // The extra 60007 load-error report is sent only for normal loads.
                AdReporter.reportLoadFailure(slot, "tt", code, message);
                if (!config.preload) {
                    AdReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
                }
                if (config.platformConfig != null) {
                    if (!config.platformConfig.canRetry(code, message)) {
                        config.platformConfig.startLoad("tt");
                    }
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onError(code, message);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ttFullScreenVideoAd) {
                // For normal loads a null ad is reported as 60008 before any routing.
                if (!config.preload && ttFullScreenVideoAd == null) {
                    AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                }

                // On a null ad, an unfinished platform config takes over and the method returns.
                // Only without one does the listener get -1, with the preload flag appended to the
                // message.
                if (ttFullScreenVideoAd == null) {
                    if (config.platformConfig != null && !config.platformConfig.isFinished()) {
                        config.platformConfig.startLoad("tt");
                        return;
                    }
                    if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(-1, "请求TT全屏视频广告无返回数据 isBuff:" + config.preload);
                    }
                    return;
                }

                // The same price rule applies: under wf_switch "2" ecpm is the raw media-extra
                // price, and cpm is that value divided by 100 with two decimals.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 3, ttFullScreenVideoAd);
                adInfo.requestSlotId = config.slotId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ttFullScreenVideoAd.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", ((float) (int) ttFullScreenVideoAd.getMediaExtraInfo().get("price") /
                                (float) 100)).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.validTime = slot.getValid_time();

                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.biddingFlag = "1";

                adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();

                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                adInfo.adOnlineStatus = slot.getAd_online_staus();

                //判断广告物料相同
                boolean duplicate = AdCacheChecker.isDuplicateAd(slot.getSlotId(), ttFullScreenVideoAd);
                // A duplicate matters only when preloading. It is reported, nothing is cached, and
                // the platform config moves on only when canRetry returns false.
                if (config.preload && duplicate) {
                    AdReporter.reportDuplicate(adInfo);
                    if (config.platformConfig != null && !config.platformConfig.canRetry(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                        config.platformConfig.startLoad("tt");
                    }
                    return;
                }

                AdWrapper adWrapper = new AdWrapper(ttFullScreenVideoAd, adInfo);

                //上报固定事件信息
                AdReporter.reportLoaded(adInfo);

                adInfo.fetchCostTime = 0L;

                //预缓存不在此上报
                if (!config.preload) {
                    AdReporter.reportFilled(adInfo);
                }

                // A preload with a platform config goes to onResult; all other outcomes go to
                // fullScreenListener.
                if (config.platformConfig != null && config.preload) {
                    config.platformConfig.onResult(adWrapper);
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onLoad(adWrapper);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }
        });
    }


    /**
     * Loads, but does not show, a reward video ad for the config-driven flow. The resulting
     * RewardVideoHolder goes to platformConfig.onResult when preloading, or to
     * config.rewardListener.onLoad otherwise. Errors use rewardListener rather than
     * fullScreenListener.
     */
    public static void showRewardVideo(
            final UnionAdSlot slot
            , final AdRequestConfig config) {
        if (config == null) {
            return;
        }
        // A null slot or a missing init sends rewardListener 60006 with no handover. The report is
        // skipped when preloading.
        if (slot == null || !initialized) {
            if (config.rewardListener != null) {
                config.rewardListener.onError(60006, "请求TT激励视频广告错误");
            }
            if (!config.preload) {
                AdReporter.reportLoadError(slot == null ? 0L : slot.getSlotId(), "tt", !initialized ? 60006 : 60001, "");
            }
            return;
        }
        // The ad count is forced to 1 on the caller's slot.
        slot.setAdCount(1);

        // A preload is skipped when AdCacheManager already holds a valid ad for this unit id. No
        // request is sent, and the platform config moves on only when canRetry returns false.
        if (config.preload && AdCacheManager.hasValidAdOfAct(slot.getUnitId())) {
            if (config.platformConfig != null && !config.platformConfig.canRetry(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                config.platformConfig.startLoad("tt");
            }
            return;
        }

        // ext carries the unit id as a key=value string, so unit id "123" gives "unitId=123".
        String extra = "unitId=" + slot.getUnitId();

        //构建AdSlot
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(config.preload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setUserID(AdTool.getAdTool().getDeviceId())//用户id
                .setMediaExtra(ExtraParamsUtils.getExtraParams(appId, slot))
                .setExt(extra)
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .build();

        // The AdSlot above sends AdTool's device id as the user id and a media extra string built
        // from the stored appId and this slot. adSlot is final so the callback can read that same
        // string back for transUuid.
        AdReporter.reportRequest(slot, "tt", config.preload);

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Every error goes to reportLoadFailure with the raw code, and normal loads also
                // get the 60007 report. With a platform config present, the listener is skipped,
                // and startLoad runs only when canRetry returns false.
                AdReporter.reportLoadFailure(slot, "tt", code, message);
                if (!config.preload) {
                    AdReporter.reportLoadError(slot, "tt", 60007, code + ":" + message);
                }

                if (config.platformConfig != null) {
                    if (!config.platformConfig.canRetry(code, message)) {
                        config.platformConfig.startLoad("tt");
                    }
                } else if (config.rewardListener != null) {
                    config.rewardListener.onError(code, message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ttRewardVideoAd) {
                // A null ad hands over to an unfinished platform config, or else sends
                // rewardListener -1. It is reported as 60008 only for normal loads.
                if (ttRewardVideoAd == null) {
                    if (config.platformConfig != null && !config.platformConfig.isFinished()) {
                        config.platformConfig.startLoad("tt");
                    } else if (config.rewardListener != null) {
                        config.rewardListener.onError(-1, "请求TT激励视频广告无返回数据");
                    }

                    if (!config.preload) {
                        AdReporter.reportLoadError(slot.getSlotId(), "tt", 60008, "");
                    }
                    return;
                }
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ttRewardVideoAd);
                adInfo.requestSlotId = config.slotId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();

                try {
                    // transUuid is read back from the media extra sent with the request. If that
                    // string is null or not a JSON object, the exception is printed and transUuid
                    // stays unset. If the key is missing, optString gives an empty string.
                    adInfo.transUuid = new JSONObject(adSlot.getMediaExtra()).optString("transUuid");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Under wf_switch "2" ecpm is the raw price from the ad's media extra and cpm
                    // is that price divided by 100, so 500 gives "5.00". Other values use the
                    // slot's cpm.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ttRewardVideoAd.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", ((float) (int) ttRewardVideoAd.getMediaExtraInfo().get("price") /
                                (float) 100)).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();

                adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();

                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                adInfo.adOnlineStatus = slot.getAd_online_staus();

                //判断广告物料相同
                boolean duplicate = AdCacheChecker.isDuplicateAd(slot.getSlotId(), ttRewardVideoAd);
                // Reward duplicates are dropped only when preloading.
                if (config.preload && duplicate) {
                    AdReporter.reportDuplicate(adInfo);
                    if (config.platformConfig != null && !config.platformConfig.canRetry(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                        config.platformConfig.startLoad("tt");
                    }
                    return;
                }

                // The holder wraps the reward ad with its AdInfo. Both bidding methods cast reward
                // ads to RewardVideoHolder and call win, setPrice or loss on its ttRewardVideoAd.
                RewardVideoHolder holder = new RewardVideoHolder(ttRewardVideoAd, adInfo);

                AdReporter.reportLoaded(adInfo);

                adInfo.fetchCostTime = 0L;

                //预缓存不在此上报
                if (!config.preload) {
                    AdReporter.reportFilled(adInfo);
                }

                // A preload with a platform config goes to onResult; everything else goes to
                // rewardListener.
                if (config.platformConfig != null && config.preload) {
                    config.platformConfig.onResult(holder);
                } else if (config.rewardListener != null) {
                    config.rewardListener.onLoad(holder);
                }
            }

            // Both cache callbacks are ignored, so the holder is handed on as soon as
            // onRewardVideoAdLoad fires.
            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(final TTRewardVideoAd ttRewardVideoAd) {
            }
        });
    }


    /**
     * Remembers which AdInfo a package name came from. An empty name or a null info is ignored.
     * The map is created on first use, and a second put for the same name replaces the earlier
     * info.
     */
    public static void putInstalledApk(String packageName, AdInfo adInfo){
        if (TextUtils.isEmpty(packageName) || adInfo == null){
            return;
        }

        // HashMap keeps each entry until it is removed. It is unsynchronized, so calls from
        // several threads need outside locking.
        if (installedApks == null) {
            installedApks = new HashMap<>();
        }
        installedApks.put(packageName, adInfo);
    }

    /**
     * Removes the package's entry and, when one existed, reports a cached click with the given
     * reason and returns true. It returns false when the map was never created, is empty, or has
     * no entry for that name.
     */
    public static boolean removeInstalledApk(String packageName, int reason){
        boolean isUninstalledSuccess = false;
        if (installedApks != null && !installedApks.isEmpty()) {
            new StringBuilder().append("tt").append(" ").append("installedApks.size=").append(installedApks.size());
            AdInfo adInfo = installedApks.remove(packageName);
            if (adInfo != null) {
                AdReporter.reportCachedClick(adInfo, reason);
                isUninstalledSuccess = true;
            }
        }
        return isUninstalledSuccess;
    }


    /**
     * Sends an install event for a package to the library and to AdReporter. With uninstall true
     * the download info comes from DownloadUtils.getUninstallInfo. Otherwise it comes from the
     * SharedPreferences map stored under "tt_download_" plus the package name. An empty package
     * name or missing info sends nothing, and any exception is printed and swallowed.
     */
    public static void uninstallReward(Context context, String packageName, boolean uninstall) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            // For example, package "com.example.app" is looked up under
            // "tt_download_com.example.app".
            String key = "tt_download_" + packageName;
            HashMap<String, String> downloadInfo = null;
            if(uninstall){
                downloadInfo = DownloadUtils.getUninstallInfo(packageName);
            }else{
                downloadInfo = SharedPreferencesHelper.getInstance(context).getHashMap(key);
            }
            if (downloadInfo != null && !downloadInfo.isEmpty()) {

                new StringBuilder().append("安装头条应用：").append(packageName).append(" 下载信息：").append(downloadInfo.toString());

                Bundle bundle = new Bundle();
                int eventId = 0;
                // A missing or non-numeric event_id leaves eventId at 0, so "42" gives 42 and
                // "abc" gives 0. A missing event_token is put into the bundle as null.
                String eventIdStr = downloadInfo.get("event_id");
                if (eventIdStr != null) {
                    try {
                        eventId = Integer.parseInt(eventIdStr);
                    } catch (Exception ignore) {}
                }

                String eventToken = downloadInfo.get("event_token");
                // Every bundle sent to handleEvent uses event_type 101, together with the stored
                // event id and token. The same four values then go to reportInstallEvent.
                bundle.putInt("event_id", eventId);
                bundle.putInt("event_type", 101);
                bundle.putString("package_name", packageName);
                bundle.putString("event_token", eventToken);
                TTAdSdk.getAdManager().handleEvent(bundle);

                // 上报安装事件
                AdReporter.reportInstallEvent("tt", packageName, eventId, 101, eventToken);
            } else {
                new StringBuilder().append("安装头条应用失败：未找到包名 ").append(packageName).append(" 的下载信息");
            }
        } catch (Exception e) {
            new StringBuilder().append("安装头条应用异常：").append(e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Tells the library that TT's own ad (ownerAd) won against otherAd. win receives a price
     * derived from the competitor, times 100, and setPrice receives the owner's ecpm; a
     * third_bidding_win event is then reported. The branch is chosen by ownerAd's type. Except for
     * reward, otherAd must have the same type, or no branch runs and nothing is reported. Failed
     * casts, unparsable cpm strings and nulls all end in reportBiddingError.
     */
    public static void reportBiddingWin(long slotId, Object ownerAd, Object otherAd) {
        try {
            if (ownerAd instanceof UnionRewardVideoAd) {
                if (ownerAd == null || ((UnionRewardVideoAd) ownerAd).getAdInfo() == null) {
                    return;
                }
                // Starts at 0 and is set by exactly one of the two branches below before win is
                // called. The owner is then cast to RewardVideoHolder, so any other
                // UnionRewardVideoAd type throws into the catch.
                double maxPrice = 0;

                // With a reward competitor, the price is its cpm times 100, and a cpm of "1" is
                // replaced by the lowest cpm for the competitor's slot. So cpm "1" with a lowest
                // of 5 gives 500.0, and cpm "12.34" gives 1234.0.
                if (otherAd != null && otherAd instanceof UnionRewardVideoAd) {
                    int price = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) otherAd).getAdInfo().slotId);
                    maxPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) otherAd).getAdInfo().cpm) ? String.valueOf(price) : ((UnionRewardVideoAd) otherAd).getAdInfo().cpm) * 100;
                    BiddingReportData biddingReportData = BiddingPriceCalculator.buildXsReportData("tt", (UnionRewardVideoAd) ownerAd, (UnionRewardVideoAd) otherAd);
                    // When the calculator returns a non-empty source, its report cpm times 100
                    // replaces the price. The competitor's AdInfo then records the price divided
                    // by 100 again as reportCpm (1234.0 gives "12.34") and the source as
                    // reportSource.
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        maxPrice = biddingReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) otherAd).getAdInfo().reportCpm = "" + maxPrice / 100.0;
                        ((UnionRewardVideoAd) otherAd).getAdInfo().reportSource = biddingReportData.getSource();
                    }
                } else {
                    // A null or non-reward competitor falls back to the slot's average cpm times
                    // 100.
                    maxPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }
                ((RewardVideoHolder) ownerAd).ttRewardVideoAd.win(maxPrice);
                ((RewardVideoHolder) ownerAd).ttRewardVideoAd.setPrice((double) ((UnionRewardVideoAd) ownerAd).getAdInfo().ecpm);

                // 上报竞价胜利事件
                AdReporter.reportBidding(
                        "tt",
                        slotId,
                        ((UnionRewardVideoAd) ownerAd).getAdInfo(),
                        otherAd,
                        "third_bidding_win"
                );
            } else if (ownerAd instanceof UnionSplashAd && otherAd instanceof UnionSplashAd) {
                if (ownerAd == null || ((UnionSplashAd) ownerAd).getAdInfo() == null) {
                    return;
                }

                // The price is the competitor's cpm times 100, so "3.5" gives 350.0. win and
                // setPrice go to the owner's getTTSplashAd().
                double maxPrice = Double.parseDouble(((UnionSplashAd) otherAd).getAdInfo().cpm) * 100;

                ((UnionSplashAd) ownerAd).getTTSplashAd().win(maxPrice);
                ((UnionSplashAd) ownerAd).getTTSplashAd().setPrice((double) ((UnionSplashAd) ownerAd).getAdInfo().ecpm);

                // 上报竞价胜利事件
                AdReporter.reportBidding(
                        "tt",
                        slotId,
                        ((UnionSplashAd) ownerAd).getAdInfo(),
                        otherAd,
                        "third_bidding_win"
                );
            } else if (ownerAd instanceof UnionInteractionAd && otherAd instanceof UnionInteractionAd) {
                if (ownerAd == null || ((UnionInteractionAd) ownerAd).getAdInfo() == null) {
                    return;
                }

                // The interstitial price is the competitor's cpm times 100. win and setPrice go to
                // the owner's getTTFullScreenVideoAd().
                double maxPrice = Double.parseDouble(((UnionInteractionAd) otherAd).getAdInfo().cpm) * 100;

                ((UnionInteractionAd) ownerAd).getTTFullScreenVideoAd().win(maxPrice);
                ((UnionInteractionAd) ownerAd).getTTFullScreenVideoAd().setPrice((double) ((UnionInteractionAd) ownerAd).getAdInfo().ecpm);

                // 上报竞价胜利事件
                AdReporter.reportBidding(
                        "tt",
                        slotId,
                        ((UnionInteractionAd) ownerAd).getAdInfo(),
                        otherAd,
                        "third_bidding_win"
                );
            } else if (ownerAd instanceof UnionBannerAd && otherAd instanceof UnionBannerAd) {
                if (ownerAd == null || ((UnionBannerAd) ownerAd).getAdInfo() == null) {
                    return;
                }

                // The banner price is the competitor's cpm times 100. The owner is cast to
                // UnionBannerAdImpl to reach ttAd, so any other UnionBannerAd type throws into the
                // catch.
                double maxPrice = Double.parseDouble(((UnionBannerAd) otherAd).getAdInfo().cpm) * 100;

                ((UnionBannerAdImpl) ownerAd).ttAd.win(maxPrice);
                ((UnionBannerAdImpl) ownerAd).ttAd.setPrice((double) ((UnionBannerAd) ownerAd).getAdInfo().ecpm);

                // 上报竞价胜利事件
                AdReporter.reportBidding(
                        "tt",
                        slotId,
                        ((UnionBannerAd) ownerAd).getAdInfo(),
                        otherAd,
                        "third_bidding_win"
                );
            } else if (ownerAd instanceof UnionFeedAd && otherAd instanceof UnionFeedAd) {
                if (ownerAd == null || ((UnionFeedAd) ownerAd).getAdInfo() == null) {
                    return;
                }
                double maxPrice = Double.parseDouble(((UnionFeedAd) otherAd).getAdInfo().cpm) * 100;
                // The express ad takes precedence: win and setPrice go to getTtNativeExpressAd()
                // when it is present, and otherwise to getTTFeedAd(). With neither, only the
                // bidding event is reported.
                if (((UnionFeedAd) ownerAd).getTtNativeExpressAd() != null) {
                    ((UnionFeedAd) ownerAd).getTtNativeExpressAd().win(maxPrice);
                    ((UnionFeedAd) ownerAd).getTtNativeExpressAd().setPrice((double) ((UnionFeedAd) ownerAd).getAdInfo().ecpm);
                } else if (((UnionFeedAd) ownerAd).getTTFeedAd() != null) {
                    ((UnionFeedAd) ownerAd).getTTFeedAd().win(maxPrice);
                    ((UnionFeedAd) ownerAd).getTTFeedAd().setPrice((double) ((UnionFeedAd) ownerAd).getAdInfo().ecpm);
                }

                // 上报竞价胜利事件
                AdReporter.reportBidding(
                        "tt",
                        slotId,
                        ((UnionFeedAd) ownerAd).getAdInfo(),
                        otherAd,
                        "third_bidding_win"
                );
            } else if (ownerAd instanceof UnionFullScreenVideoAd && otherAd instanceof UnionFullScreenVideoAd) {
                if (ownerAd == null || ((UnionFullScreenVideoAd) ownerAd).getAdInfo() == null) {
                    return;
                }
                // The price starts as AdCacheManager's max cpm times 100 and is replaced by the
                // competitor's cpm times 100 whenever the competitor has an AdInfo, even if that
                // is lower. If the result is 0 or less, the slot's average cpm times 100 is used,
                // so a competitor cpm of "0" falls back to the average.
                double maxPrice = AdCacheManager.getMaxCpm() * 100;

                if (otherAd != null && ((UnionFullScreenVideoAd) otherAd).getAdInfo() != null) {
                    maxPrice = Double.parseDouble(((UnionFullScreenVideoAd) otherAd).getAdInfo().cpm) * 100;
                }

                if (maxPrice <= 0) {
                    maxPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }

                // The owner is cast to AdWrapper, and the first non-null of fullScreenAd,
                // expressAd and splashAd, checked in that order, receives win and setPrice.
                if (((AdWrapper) ownerAd).fullScreenAd != null) {
                    ((AdWrapper) ownerAd).fullScreenAd.win(maxPrice);
                    ((AdWrapper) ownerAd).fullScreenAd.setPrice((double) ((UnionFullScreenVideoAd) ownerAd).getAdInfo().ecpm);
                } else if (((AdWrapper) ownerAd).expressAd != null) {
                    ((AdWrapper) ownerAd).expressAd.win(maxPrice);
                    ((AdWrapper) ownerAd).expressAd.setPrice((double) ((UnionFullScreenVideoAd) ownerAd).getAdInfo().ecpm);
                } else if (((AdWrapper) ownerAd).splashAd != null) {
                    ((AdWrapper) ownerAd).splashAd.win(maxPrice);
                    ((AdWrapper) ownerAd).splashAd.setPrice((double) ((UnionFullScreenVideoAd) ownerAd).getAdInfo().ecpm);
                }

                // 上报竞价胜利事件
                AdReporter.reportBidding(
                        "tt",
                        slotId,
                        ((UnionFullScreenVideoAd) ownerAd).getAdInfo(),
                        otherAd,
                        "third_bidding_win"
                );
            }
        } catch (Exception e) {
            // Any branch that throws is reported here with the exception's localized message. win
            // or setPrice may already have reached the library before a later step failed.
            AdReporter.reportBiddingError(
                    "tt",
                    slotId,
                    "third_bidding_win",
                    e.getLocalizedMessage()
            );
        }
    }

    /**
     * Tells the library that TT's ad (otherAd) lost to ownerAd. loss receives the winner's price
     * times 100, reason "102", or "100" when no reward winner is given, and a name derived from
     * the winner's source. A third_bidding_loss event follows. A branch is chosen if either
     * argument has its type, and both are then cast to it, so mixed types throw and are reported
     * through reportBiddingError.
     */
    public static void reportBiddingLoss(long slotId, Object ownerAd, Object otherAd) {
        try {
            if (ownerAd instanceof UnionRewardVideoAd || otherAd instanceof UnionRewardVideoAd) {
                // A winner with an AdInfo uses its cpm, or the lowest cpm of its own slot when
                // that cpm is "1". A lowest of 5 gives 500.0.
                if (ownerAd != null && ((UnionRewardVideoAd) ownerAd).getAdInfo() != null) {
                    int price = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) ownerAd).getAdInfo().slotId);
                    //cpm为"1"时使用最低cpm
                    double curPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) ownerAd).getAdInfo().cpm) ? String.valueOf(price) : ((UnionRewardVideoAd) ownerAd).getAdInfo().cpm) * 100;
                    // Winner sources "gdt" and "ks" are sent as "ylh" and "kuai". Any other source
                    // is sent as an empty string unless the calculator below supplies one.
                    String ecpmSource = "";
                    if ("gdt".equals(((UnionRewardVideoAd) ownerAd).getAdInfo().source)) {
                        ecpmSource = "ylh";
                    } else if ("ks".equals(((UnionRewardVideoAd) ownerAd).getAdInfo().source)) {
                        ecpmSource = "kuai";
                    }

                    // A non-empty calculator source overrides both price and name: "gdt" and "ks"
                    // are renamed as above, and other sources pass through as they are. The losing
                    // ad's AdInfo records the report cpm and source.
                    BiddingReportData biddingReportData = BiddingPriceCalculator.buildFxsReportData("tt", (UnionRewardVideoAd) ownerAd, (UnionRewardVideoAd) otherAd);
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        curPrice = biddingReportData.getReportCpm() * 100;
                        if ("gdt".equals(biddingReportData.getSource())) {
                            ecpmSource = "ylh";
                        } else {
                            ecpmSource = !"ks".equals(biddingReportData.getSource()) ? biddingReportData.getSource() : "kuai";
                        }
                        ((UnionRewardVideoAd) otherAd).getAdInfo().reportCpm = "" + curPrice / 100.0;
                        ((UnionRewardVideoAd) otherAd).getAdInfo().reportSource = biddingReportData.getSource();
                    }
                    ((RewardVideoHolder) otherAd).ttRewardVideoAd.loss(curPrice, "102", ecpmSource);

                    // 上报竞价失败事件
                    AdReporter.reportBidding(
                            "tt",
                            slotId,
                            ((UnionRewardVideoAd) ownerAd).getAdInfo(),
                            (UnionRewardVideoAd) otherAd,
                            "third_bidding_loss"
                    );
                    return;
                }
                // With no winner, the loss price is the slot's average cpm times 100, with reason
                // "100" and no source. A winner whose AdInfo is null matches neither case, so
                // nothing is sent or reported.
                if (ownerAd == null && otherAd != null) {
                    double maxPrice2 = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    ((RewardVideoHolder) otherAd).ttRewardVideoAd.loss(maxPrice2 * 100, "100", "");

                    // 上报竞价失败事件
                    AdReporter.reportBidding(
                            "tt",
                            slotId,
                            null,
                            otherAd,
                            "third_bidding_loss"
                    );
                }
            } else if (ownerAd instanceof UnionSplashAd || otherAd instanceof UnionSplashAd) {
                // This branch is entered when either ad is a splash ad, and both are cast. A null
                // winner uses the slot's average cpm times 100; a differently typed ad throws, and
                // the outer catch reports it as a bidding error.
                AdInfo splashOwnerInfo = ownerAd == null ? null : ((UnionSplashAd) ownerAd).getAdInfo();
                // A cpm of "2.5" gives 250.0. A null winner or winner AdInfo uses the average
                // instead, with an empty source name.
                double curPrice = splashOwnerInfo == null ? AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100 : Double.parseDouble(splashOwnerInfo.cpm) * 100;
                String source = "";
                if (splashOwnerInfo != null && "gdt".equals(splashOwnerInfo.source)) {
                    source = "ylh";
                } else if (splashOwnerInfo != null && "ks".equals(splashOwnerInfo.source)) {
                    source = "kuai";
                }
                ((UnionSplashAd) otherAd).getTTSplashAd().loss(curPrice, "102", source);

                // 上报竞价失败事件
                AdReporter.reportBidding(
                        "tt",
                        slotId,
                        splashOwnerInfo,
                        (UnionSplashAd) otherAd,
                        "third_bidding_loss"
                );
            } else if (ownerAd instanceof UnionInteractionAd || otherAd instanceof UnionInteractionAd) {
                // The winner and its AdInfo are used without null checks, so a missing one throws
                // into the catch. Otherwise the price is the winner's cpm times 100, with the same
                // source renaming.
                double curPrice = Double.parseDouble(((UnionInteractionAd) ownerAd).getAdInfo().cpm) * 100;
                String source = "";
                if ("gdt".equals(((UnionInteractionAd) ownerAd).getAdInfo().source)) {
                    source = "ylh";
                } else if ("ks".equals(((UnionInteractionAd) ownerAd).getAdInfo().source)) {
                    source = "kuai";
                }
                ((UnionInteractionAd) otherAd).getTTFullScreenVideoAd().loss(curPrice, "102", source);

                // 上报竞价失败事件
                AdReporter.reportBidding(
                        "tt",
                        slotId,
                        ((UnionInteractionAd) ownerAd).getAdInfo(),
                        otherAd,
                        "third_bidding_loss"
                );
            } else if (ownerAd instanceof UnionBannerAd || otherAd instanceof UnionBannerAd) {
                // The banner price is the winner's cpm times 100. The loser is cast to
                // UnionBannerAdImpl to reach ttAd, so other banner types throw into the catch.
                double curPrice = Double.parseDouble(((UnionBannerAd) ownerAd).getAdInfo().cpm) * 100;
                String source = "";
                if ("gdt".equals(((UnionBannerAd) ownerAd).getAdInfo().source)) {
                    source = "ylh";
                } else if ("ks".equals(((UnionBannerAd) ownerAd).getAdInfo().source)) {
                    source = "kuai";
                }
                ((UnionBannerAdImpl) otherAd).ttAd.loss(curPrice, "102", source);

                // 上报竞价失败事件
                AdReporter.reportBidding(
                        "tt",
                        slotId,
                        ((UnionBannerAd) ownerAd).getAdInfo(),
                        otherAd,
                        "third_bidding_loss"
                );
            } else if (ownerAd instanceof UnionFeedAd || otherAd instanceof UnionFeedAd) {
                double curPrice = Double.parseDouble(((UnionFeedAd) ownerAd).getAdInfo().cpm) * 100;
                String source = "";
                if ("gdt".equals(((UnionFeedAd) ownerAd).getAdInfo().source)) {
                    source = "ylh";
                } else if ("ks".equals(((UnionFeedAd) ownerAd).getAdInfo().source)) {
                    source = "kuai";
                }
                // As in the win path, the express ad takes precedence over the self-render feed
                // ad. If neither exists, only the event is reported.
                if (((UnionFeedAd) otherAd).getTtNativeExpressAd() != null) {
                    ((UnionFeedAd) otherAd).getTtNativeExpressAd().loss(curPrice, "102", source);
                } else if (((UnionFeedAd) otherAd).getTTFeedAd() != null) {
                    ((UnionFeedAd) otherAd).getTTFeedAd().loss(curPrice, "102", source);
                }

                // 上报竞价失败事件
                AdReporter.reportBidding(
                        "tt",
                        slotId,
                        ((UnionFeedAd) ownerAd).getAdInfo(),
                        otherAd,
                        "third_bidding_loss"
                );
            } else if (ownerAd instanceof UnionFullScreenVideoAd || otherAd instanceof UnionFullScreenVideoAd) {
                // The price starts at AdCacheManager's max cpm times 100 and is raised to the
                // winner's cpm times 100 only if that is higher. A max of 3 with winner "4.5"
                // gives 450.0, while winner "2" leaves 300.0.
                double curPrice = AdCacheManager.getMaxCpm() * 100;
                String source = "";
                AdInfo ownerInfo = null;
                if (ownerAd != null && ((UnionFullScreenVideoAd) ownerAd).getAdInfo() != null) {
                    ownerInfo = ((UnionFullScreenVideoAd) ownerAd).getAdInfo();
                    if (curPrice < Double.parseDouble(ownerInfo.cpm) * 100) {
                        curPrice = Double.parseDouble(ownerInfo.cpm) * 100;
                    }
                    if ("gdt".equals(ownerInfo.source)) {
                        source = "ylh";
                    } else if ("ks".equals(ownerInfo.source)) {
                        source = "kuai";
                    }
                }
                // A price of 0 or less, for example with no cached maximum and no winner, falls
                // back to the slot's average cpm times 100.
                if (curPrice <= 0) {
                    curPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }
                // The loser is cast to AdWrapper, and the first non-null of fullScreenAd,
                // expressAd and splashAd receives the loss.
                if (((AdWrapper) otherAd).fullScreenAd != null) {
                    ((AdWrapper) otherAd).fullScreenAd.loss(curPrice, "102", source);
                } else if (((AdWrapper) otherAd).expressAd != null) {
                    ((AdWrapper) otherAd).expressAd.loss(curPrice, "102", source);
                } else if (((AdWrapper) otherAd).splashAd != null) {
                    ((AdWrapper) otherAd).splashAd.loss(curPrice, "102", source);
                }

                // Without a winner AdInfo, the report gets a new AdInfo holding only the final
                // price as cpm, so 450.0 becomes "4.5".
                if (ownerInfo == null) {
                    ownerInfo = new AdInfo();
                    ownerInfo.cpm = "" + curPrice / 100.0;
                }
                // 上报竞价失败事件
                AdReporter.reportBidding(
                        "tt",
                        slotId,
                        ownerInfo,
                        otherAd,
                        "third_bidding_loss"
                );
            }
        } catch (Exception e) {
            // Exceptions from any branch, including failed casts and unparsable cpm strings, are
            // reported with their localized message instead of reaching the caller.
            AdReporter.reportBiddingError(
                    "tt",
                    slotId,
                    "third_bidding_loss",
                    e.getLocalizedMessage()
            );
        }
    }

}
