/*
 * Connects the union ad layer to the KS ad SDK. initSdk builds an SdkConfig, starts the SDK and
 * sets the static initialized flag from its success callback, and all load methods except
 * loadInterstitialAd2 check that flag before requesting. Each load method builds a KsScene from a
 * UnionAdSlot, asks KsAdSDK.getLoadManager() for one ad type, copies slot and price data into an
 * AdInfo per ad, and logs request, load and fill events through AdReporter. Loaded ads go either
 * to a waterfall object (platformConfig or AdLoader) or to a listener. reportBiddingLoss and
 * reportBiddingWin later pass the rival price to the SDK, and a request-ID map keeps AdInfo
 * objects between cacheAdInfo and releaseCachedAd.
 */
package com.lannevel.union.sdk.bidding;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.utils.InstalledPackageProvider;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.AdRequestConfig;
import com.lannevel.union.sdk.banner2.AdWrapper;
import com.lannevel.union.sdk.banner2.FeedAdHolder;
import com.lannevel.union.sdk.banner2.InteractionAdHolder;
import com.lannevel.union.sdk.banner2.NoahSplashAdWrapper;
import com.lannevel.union.sdk.banner2.RewardVideoHolder;
import com.lannevel.union.sdk.banner2.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.preload.AdCacheChecker;
import com.lannevel.union.sdk.preload.AdCacheManager;
import com.lannevel.union.sdk.preload.BiddingPriceCalculator;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.PxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * KS广告加载器，负责KS SDK初始化、各类广告加载及竞价结果上报。
 */
public final class KsAdLoader {
    /**
     * Becomes true only inside the SDK start callback's onSuccess and is never reset here. Load
     * methods that see it false report 60006 instead of calling the load manager, and initSdk
     * reads it to decide whether to run init again.
     */
    static boolean initialized;
    /**
     * The app ID from the last initSdk call whose init and start both returned. initSdk compares
     * each new ID with it, and loadRewardVideo passes it to ExtraParamsUtils when building the
     * reward callback data.
     */
    private static String appId;
    /**
     * Null until the first cacheAdInfo call creates it; releaseCachedAd treats null the same as
     * empty. Being a WeakHashMap, an entry can disappear once its request-ID key is no longer
     * strongly referenced elsewhere.
     */
    private static WeakHashMap<String, AdInfo> adInfoCache;

    /**
     * 上报KS广告竞价失败结果
     */
    public static void reportBiddingLoss(long unitId, Object oldAd, Object newAd) {
        // oldAd is the rival that won and newAd is the KS ad that lost; its SDK object is told the
        // rival's price. All branches share this try, so a failed cast, a cpm string that isn't a
        // number or a null dereference goes to the catch below instead of reaching the caller.
        try {
            // The branch is chosen when either argument is a reward video, so a rival of another
            // type still lands here and fails its cast into the catch.
            if (oldAd instanceof UnionRewardVideoAd || newAd instanceof UnionRewardVideoAd) {
                if (oldAd != null && ((UnionRewardVideoAd) oldAd).getAdInfo() != null) {
                    int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) oldAd).getAdInfo().slotId);

                    // A cpm of "1" on the rival is replaced by the ADX lowest CPM for its slotId.
                    // The value is then scaled by 100, so "3.5" becomes 350 and "1" with a lowest
                    // CPM of 8 becomes 800.
                    double maxEcpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) oldAd).getAdInfo().cpm) ? String.valueOf(cpm) : ((UnionRewardVideoAd) oldAd).getAdInfo().cpm) * 100d;
                    String source;
                    if ("gdt".equals(((UnionRewardVideoAd) oldAd).getAdInfo().source)) {
                        source = "ylh";
                    } else if ("tt".equals(((UnionRewardVideoAd) oldAd).getAdInfo().source)) {
                        source = "tt";
                    } else
                        source = "ks";

                    // 计算激励视频竞价失败时上报的价格
                    BiddingReportData reportData = BiddingPriceCalculator.buildFxsReportData(
                            "ks", (UnionRewardVideoAd) oldAd, (UnionRewardVideoAd) newAd);
                    // When the calculator names a source, its price replaces the rival's. The
                    // price is also written onto the losing KS ad's AdInfo in the original units,
                    // so a report price of 4.2 gives winEcpm 420 and reportCpm "4.2".
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        maxEcpm = reportData.getReportCpm() * 100d;
                        ((UnionRewardVideoAd) newAd).getAdInfo().reportCpm = "" + maxEcpm / 100d;
                        ((UnionRewardVideoAd) newAd).getAdInfo().reportSource = reportData.getSource();
                    }

                    AdExposureFailedReason reason = new AdExposureFailedReason();
                    // The cast truncates toward zero, so a scaled price of 349.99 is sent as 349.
                    reason.winEcpm = (int) maxEcpm;
                    ((RewardVideoHolder) newAd).rewardAd.reportAdExposureFailed(2, reason);
                    // The log carries the rival's AdInfo and the losing KS ad under the event name
                    // "third_bidding_loss".
                    AdReporter.reportBidding("ks", unitId, ((UnionRewardVideoAd) oldAd).getAdInfo(), (UnionRewardVideoAd) newAd, "third_bidding_loss");
                } else if (oldAd == null && newAd != null) {
                    double ecpm = AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100d;
                    AdExposureFailedReason reason = new AdExposureFailedReason();
                    reason.winEcpm = (int) ecpm;
                    ((RewardVideoHolder) newAd).rewardAd.reportAdExposureFailed(2, reason);
                    AdReporter.reportBidding("ks", unitId, null, newAd, "third_bidding_loss");
                }
            } else if (oldAd instanceof UnionSplashAd || newAd instanceof UnionSplashAd) {
                // Splash, interstitial and feed rivals are priced straight from their cpm string
                // with no "1" substitution: "2.5" becomes 250. oldAd must be non-null with a
                // numeric cpm, or the exception goes to the catch.
                double ecpm = Double.parseDouble(((UnionSplashAd) oldAd).getAdInfo().cpm) * 100d;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) ecpm;
                ((UnionSplashAd) newAd).getKsSplashAd().reportAdExposureFailed(2, reason);
                AdReporter.reportBidding("ks", unitId, ((UnionSplashAd) oldAd).getAdInfo(), (UnionSplashAd) newAd, "third_bidding_loss");
            } else if (oldAd instanceof UnionInteractionAd || newAd instanceof UnionInteractionAd) {
                // Same pricing as the splash branch; the losing ad is reached through
                // getKsInterstitialAd.
                double ecpm = Double.parseDouble(((UnionInteractionAd) oldAd).getAdInfo().cpm) * 100d;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) ecpm;
                ((UnionInteractionAd) newAd).getKsInterstitialAd().reportAdExposureFailed(2, reason);
                AdReporter.reportBidding("ks", unitId, ((UnionInteractionAd) oldAd).getAdInfo(), newAd, "third_bidding_loss");
            } else if (oldAd instanceof UnionFeedAd || newAd instanceof UnionFeedAd) {
                // Same pricing as the splash branch; the losing ad is reached through getKsFeedAd.
                double ecpm = Double.parseDouble(((UnionFeedAd) oldAd).getAdInfo().cpm) * 100d;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) ecpm;
                ((UnionFeedAd) newAd).getKsFeedAd().reportAdExposureFailed(2, reason);
                AdReporter.reportBidding("ks", unitId, ((UnionFeedAd) oldAd).getAdInfo(), newAd, "third_bidding_loss");
            } else if (oldAd instanceof UnionFullScreenVideoAd || newAd instanceof UnionFullScreenVideoAd) {
                // The price starts at the ADX average CPM for unitId and rises to the rival's cpm
                // when that is higher. With an average of 3 (300), a rival "4.5" gives 450, while
                // a rival "2" leaves 300.
                double ecpm = AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100d;
                AdInfo adInfo = null;
                if (oldAd != null && ((UnionFullScreenVideoAd) oldAd).getAdInfo() != null) {
                    adInfo = ((UnionFullScreenVideoAd) oldAd).getAdInfo();
                    if (ecpm < Double.parseDouble(adInfo.cpm) * 100d) {
                        ecpm = Double.parseDouble(adInfo.cpm) * 100d;
                    }
                }
                if (ecpm <= 0) {
                    ecpm = AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100d;
                }
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) ecpm;
                // An AdWrapper may carry a full-screen, feed or splash KS ad. Only the
                // first non-null one, in that order, is notified.
                if (((AdWrapper) newAd).ksFullScreenAd != null) {
                    ((AdWrapper) newAd).ksFullScreenAd.reportAdExposureFailed(2, reason);
                } else if (((AdWrapper) newAd).ksFeedAd != null) {
                    ((AdWrapper) newAd).ksFeedAd.reportAdExposureFailed(2, reason);
                } else if (((AdWrapper) newAd).ksSplashAd != null) {
                    ((AdWrapper) newAd).ksSplashAd.reportAdExposureFailed(2, reason);
                }
                // Without a rival AdInfo, a new AdInfo is made so the log still has a cpm, holding
                // the sent price in original units: 300 becomes "3.0".
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.cpm = (ecpm / 100) + "";
                }
                AdReporter.reportBidding("ks", unitId, adInfo, newAd, "third_bidding_loss");
            }
        } catch (Exception e) {
            // Every failure in any branch ends here as a bidding error; getLocalizedMessage can be
            // null and is passed on unchanged.
            AdReporter.reportBiddingError("ks", unitId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * KS SDK初始化
     *
     * @param context  上下文
     * @param appId    KS AppID
     * @param printLog 是否打印日志
     */
    public static void initSdk(final Context context, String appId, boolean printLog) {
        try {
            // && binds tighter than ||. Init runs when a non-empty appId arrives and no start has
            // succeeded yet, or when a stored ID exists and differs from this one, even after
            // success. Example: first call "A" runs; after success, "A" again is skipped; then "B"
            // runs again. Until onSuccess fires, repeated calls with the same ID also run init
            // again.
            if (!TextUtils.isEmpty(appId) && !initialized
                    || !TextUtils.isEmpty(KsAdLoader.appId) && !KsAdLoader.appId.equals(appId)) {
                // The package name is used as the app name, notifications are on, and debug output
                // follows printLog.
                SdkConfig config = new SdkConfig.Builder()
                        .appId(appId)
                        .appName(context.getPackageName())
                        .showNotification(true)
                        .customController(new KsCustomController() {
                            // Every can... query in this controller returns false, so the SDK is
                            // told not to read location, MAC, network state, OAID, phone state or
                            // installed packages itself. The getters hand it values from
                            // GlobalConfig and InstalledPackageProvider instead.
                            @Override
                            public boolean canReadLocation() {
                                return false;
                            }

                            @Override
                            public boolean canUseMacAddress() {
                                return false;
                            }

                            @Override
                            public boolean canUseNetworkState() {
                                return false;
                            }

                            @Override
                            public boolean canUseOaid() {
                                return false;
                            }

                            @Override
                            public boolean canUsePhoneState() {
                                return false;
                            }

                            @Override
                            public String getMacAddress() {
                                return GlobalConfig.getMac();
                            }

                            @Override
                            public String getAndroidId() {
                                return GlobalConfig.getAndroidId();
                            }

                            @Override
                            public boolean canReadInstalledPackages() {
                                return false;
                            }

                            // Uses the context passed to initSdk, which the anonymous class
                            // captures; that is why the parameter is final.
                            @Override
                            public List<String> getInstalledPackages() {
                                return InstalledPackageProvider.getInstance().getInstalledPackageNames(context);
                            }

                            @Override
                            public String getImei() {
                                return GlobalConfig.getImei();
                            }

                            @Override
                            public String getOaid() {
                                return GlobalConfig.getOAID();
                            }
                        })
                        .setStartCallback(new KsInitCallback() {
                            @Override
                            public void onSuccess() {
                                // Runs after start has been called, so load requests made before
                                // this callback arrives still fail with 60006.
                                initialized = true;
                                // Success is logged with code 1 and an empty message; onFail
                                // passes the SDK's own code and message on.
                                AdReporter.reportInit("ks", 1, "");
                            }

                            @Override
                            public void onFail(int i, String s) {
                                AdReporter.reportInit("ks", i, s);
                            }
                        })
                        .debug(printLog)
                        .build();
                KsAdSDK.init(context, config);
                KsAdSDK.start();
                // The ID is stored only after init and start both return. If either throws, the
                // catch logs code 0 and the earlier ID stays for the next comparison.
                KsAdLoader.appId = appId;
            }
        } catch (Exception e) {
            // Any exception is logged as init code 0, with an empty string when the exception has
            // no message.
            AdReporter.reportInit("ks", 0, e.getMessage() == null ? "" : e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Loads one KS reward video. When preloading with a platform config the holder goes to
     * platformConfig.onResult; in every other case it goes to config.rewardListener. Errors and
     * empty results either go back to platformConfig, which decides between retry and
     * startLoad("ks"), or reach the listener.
     */
    public static void loadRewardVideo(UnionAdSlot slot, final AdRequestConfig config) {
        // A null config returns without any callback or log.
        if (null == config) {
            return;
        }
        // Stays 0 when the slot's unit ID isn't a valid long, and the scene is then built with 0.
        long unitId = 0;
        if (slot == null || !initialized) {
            int errorCode = 60006;
            if (null != config.rewardListener) {
                config.rewardListener.onError(errorCode, "请求KS激励视频广告错误");
            }
            if (!config.preload) {
                // Logged only for non-preload requests: code 60006 before init, 60001 when the SDK
                // is up but the slot is null, in which case slot ID 0 is sent.
                AdReporter.reportLoadError(slot != null ? slot.getSlotId() : unitId, "ks", initialized ? 60001 : 60006, "");
            }
            return;
        }
        // 预加载，判断是否存在缓存，有则不重复加载
        if (config.preload && AdCacheManager.hasValidAdOfAct(slot.getUnitId())) {
            // A preload is skipped when the cache already holds a valid ad for this unit ID.
            // platformConfig is asked canRetry with 60007, and startLoad("ks") is called only when
            // it returns false.
            if (null != config.platformConfig) {
                if (!config.platformConfig.canRetry(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                    config.platformConfig.startLoad("ks");
                }
            }
            return;
        }
        // Changes the caller's slot object itself, so later users of this slot also see an ad
        // count of 1.
        slot.setAdCount(1);

        try {
            unitId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        // The SDK carries this map with the reward callback. extraData holds the string from
        // ExtraParamsUtils, which onRewardVideoAdLoad parses again as JSON to read transUuid.
        Map<String, String> rewardCallBackExtraData = new HashMap<>();
        //设备ID
        rewardCallBackExtraData.put("thirdUserId", GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
        String extraParams = ExtraParamsUtils.getExtraParams(appId, slot);
        rewardCallBackExtraData.put("extraData", extraParams);
        final KsScene scene = new KsScene.Builder(unitId)
                .rewardCallbackExtraData(rewardCallBackExtraData)
                .build();
        // Logged before the load-manager check, so a request is recorded even when the manager
        // turns out to be null.
        AdReporter.reportRequest(slot, "ks", config.preload);
        // With no load manager, an unfinished platformConfig gets startLoad("ks"); otherwise the
        // listener gets 60007. No load error is logged on this path.
        if (KsAdSDK.getLoadManager() == null) {
            if (null != config.platformConfig && !config.platformConfig.isFinished()) {
                config.platformConfig.startLoad("ks");
                return;
            }
            if (null != config.rewardListener) {
                config.rewardListener.onError(60007, "ks sdk not init");
            }
            return;
        }
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The load error is reported only for non-preload requests, but
                // reportLoadFailure always runs.
                if (!config.preload) {
                    AdReporter.reportLoadError(slot, "ks", 60007, code + ":" + msg);
                }
                AdReporter.reportLoadFailure(slot, "ks", code, msg);
                // With a platform config the SDK error goes only to canRetry, and the listener is
                // not called. Only when platformConfig is null does rewardListener receive the SDK
                // code.
                if (null != config.platformConfig) {
                    if (!config.platformConfig.canRetry(code, msg)) {
                        config.platformConfig.startLoad("ks");
                    }
                } else if (null != config.rewardListener) {
                    config.rewardListener.onError(code, msg);
                }
            }

            // Left empty; ads are delivered only through onRewardVideoAdLoad.
            @Override
            public void onRewardVideoResult(List<KsRewardVideoAd> list) {

            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                // Unlike onError, an empty result skips canRetry: an unfinished platformConfig
                // gets startLoad("ks") straight away, otherwise the listener gets -1. The 60008
                // load error is logged only for non-preload requests.
                if (list == null || list.size() == 0) {
                    if (null != config.platformConfig && !config.platformConfig.isFinished()) {
                        config.platformConfig.startLoad("ks");
                    } else if (null != config.rewardListener) {
                        config.rewardListener.onError(-1, "请求KS激励视频广告无返回数据");
                    }
                    if (!config.preload) {
                        AdReporter.reportLoadError(slot.getSlotId(), "ks", 60008, "");
                    }
                    return;
                }

                // Only the first ad is used, matching the ad count of 1 set before the request.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0));
                if (scene != null && scene.getRewardCallbackExtraData() != null) {
                    try {
                        // If the string isn't valid JSON, the exception is printed and transUuid
                        // keeps whatever AdInfo.create gave it.
                        String extraData = (String) scene.getRewardCallbackExtraData().get("extraData");
                        JSONObject jsonObject = new JSONObject(extraData);
                        adInfo.transUuid = jsonObject.optString("transUuid");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                adInfo.adOnlineStatus = slot.getAd_online_staus();
                adInfo.requestSlotId = config.slotId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    // With wf_switch "2", the price comes from the ad's own eCPM divided by 100
                    // with two decimals, so 1234 gives "12.34". The replace turns a locale's comma
                    // separator ("12,34") back into a dot. Any other switch value uses the slot's
                    // configured cpm, and an exception leaves cpm unchanged.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = list.get(0).getECPM();
                        adInfo.cpm = (String.format("%.2f", (list.get(0).getECPM() / 100f))).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                // fetchCostTime is elapsed time since the slot's fetch start. It is recorded once,
                // then reset to 0 after reportLoaded.
                adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();

                //存在相同物料时不做缓存
                boolean sameAd = AdCacheChecker.isDuplicateAd(slot.getSlotId(), list.get(0));
                // Duplicates block only preloads; a duplicate loaded for direct display is still
                // delivered. A preload duplicate is logged, and the waterfall is asked canRetry
                // with 60007 instead of receiving a result.
                if (config.preload && sameAd) {
                    AdReporter.reportDuplicate(adInfo);
                    if (null != config.platformConfig) {
                        if (!config.platformConfig.canRetry(60007, "请求KS激励视频广告成功、存在相同的物料，不做缓存")) {
                            config.platformConfig.startLoad("ks");
                        }
                    }
                    return;
                }

                RewardVideoHolder video = new RewardVideoHolder(list.get(0), adInfo);
                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime = 0;
                // Fill is logged only when the ad is requested for direct display, not when it
                // goes to the cache.
                if (!config.preload) {
                    AdReporter.reportFilled(adInfo);
                }
                // Only the preload-with-platformConfig case uses onResult; a non-preload request
                // goes to rewardListener even when a platform config is present.
                if (null != config.platformConfig && config.preload) {
                    config.platformConfig.onResult(video);
                } else if (null != config.rewardListener) {
                    config.rewardListener.onLoad(video);
                }
            }
        });
    }

    /**
     * Loads KS interstitial ads for the AdLoader and listener path. It has no initialized or
     * null-slot check, and every ad in the result is wrapped, not just the first. Failures go to
     * an unfinished loader through startLoad("ks"), otherwise to the listener.
     */
    public static void loadInterstitialAd2(UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdLoader loader, final String slotId, final boolean preload) {
        long unitId = 0;
        // A unit ID that isn't a valid long, or a null slot, leaves unitId at 0 because the
        // exception is swallowed here.
        try {
            unitId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        // Requests exactly one ad, whatever count the slot holds.
        KsScene scene = new KsScene.Builder(unitId)
                .adNum(1)
                .build();
        AdReporter.reportRequest(slot, "ks");
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                if (list == null || list.size() == 0) {
                    if (null != loader && !loader.isFinished()) {
                        loader.startLoad("ks");
                    } else {
                        if (null != listener) {
                            listener.onError(-1, "请求KS模版插屏广告无返回数据");
                        }
                    }
                    // Logged whether or not this is a preload.
                    AdReporter.reportLoadError(slot.getSlotId(), "ks", 60008, "");
                    return;
                }

                // Each ad gets its own AdInfo built from the same slot values. Holders are
                // collected only when a listener exists; with none, ads are still logged as loaded
                // but go nowhere.
                List<UnionInteractionAd> newList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    adInfo.requestSlotId = slotId;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = list.get(i).getECPM();
                            adInfo.cpm = (String.format("%.2f", (list.get(i).getECPM() / 100f))).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                    }

                    adInfo.retryCount = slot.getRty_cn();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    // The holder keeps the preload flag and the slot for its own later use.
                    InteractionAdHolder holder = new InteractionAdHolder(list.get(i), adInfo, preload, slot);
                    if (null != listener) {
                        newList.add(holder);
                    }
                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchCostTime = 0;
                    if (!preload) {
                        // Fill is logged per ad and only outside preload.
                        AdReporter.reportFilled(adInfo);
                    }
                }
                if (null != listener) {
                    listener.onLoad(newList);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (null != loader && !loader.isFinished()) {
                    loader.startLoad("ks");
                } else {
                    if (null != listener) {
                        listener.onError(code, msg);
                    }
                }
                // Logged for every SDK error, preload or not, after the loader or listener has
                // been notified.
                AdReporter.reportLoadError(slot, "ks", 60007, code + ":" + msg);
            }
        });
    }

    /**
     * Loads one KS splash ad for the AdLoader and listener path, building the AdInfo from a clone
     * of the slot. Splash ads are logged as loaded and passed to the listener even when
     * preloading; the loader only takes over on errors or empty results.
     */
    public static void loadSplashAd(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdLoader loader, final String slotId, final boolean preload) {
        UnionAdSlot slotClone = null;
        try {
            // A null slot or a clone that throws leaves slotClone null, which takes the error path
            // below.
            slotClone = slot.clone();
        } catch (Exception e) {
        }

        long unitId = 0;
        if (slotClone == null || !initialized) {
            int errorCode = 60006;
            if (null != listener) {
                listener.onError(errorCode, "请求KS开屏广告错误");
            }
            // Unlike the config-based methods, this error is logged even for preloads.
            AdReporter.reportLoadError(slotClone != null ? slotClone.getSlotId() : unitId, "ks", initialized ? 60001 : 60006, "");
            return;
        }
        AdReporter.reportRequest(slotClone, "ks");
        try {
            unitId = Long.parseLong(slotClone.getUnitId());
        } catch (Exception e) {
        }
        final KsScene scene = new KsScene.Builder(unitId)
                .build();

        // With no load manager, only the listener hears of it, with 60007; the loader is not asked
        // to continue.
        if (KsAdSDK.getLoadManager() == null) {
            listener.onError(60007, "ks sdk not init");
            return;
        }
        final UnionAdSlot finalSlot = slotClone;
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (!preload) {
                    AdReporter.reportLoadError(finalSlot, "ks", 60007, code + ":" + msg);
                }

                // An unfinished loader takes over with startLoad("ks"); otherwise the listener
                // gets the SDK code.
                if (null != loader && !loader.isFinished()) {
                    loader.startLoad("ks");
                } else {
                    if (null != listener) {
                        listener.onError(code, msg);
                    }
                }
            }

            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                if (null == ksSplashScreenAd) {
                    if (!preload) {
                        AdReporter.reportLoadError(finalSlot.getSlotId(), "ks", 60008, "");
                    }
                    if (null != loader && !loader.isFinished()) {
                        loader.startLoad("ks");
                    } else {
                        if (null != listener) {
                            listener.onError(-1, "请求KS开屏广告无返回数据");
                        }
                    }
                    return;
                }

                // Splash results are recorded but never passed to reportFilled, even when not
                // preloading.
                AdInfo adInfo = AdInfo.create(finalSlot.getSlotId(), finalSlot.getUnitId(), ksSplashScreenAd);
                adInfo.requestSlotId = slotId;
                adInfo.appInfo = finalSlot.getAppInfo();
                adInfo.webInfo = finalSlot.getWebInfo();
                try {
                    if ("2".equals(finalSlot.getWf_switch())) {
                        adInfo.ecpm = ksSplashScreenAd.getECPM();
                        adInfo.cpm = (String.format("%.2f", (ksSplashScreenAd.getECPM() / 100f))).replace(",", ".");
                    } else {
                        adInfo.cpm = finalSlot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSort = finalSlot.getWf_sort();
                adInfo.wfSwitch = finalSlot.getWf_switch();
                // Overwrites the unit ID set by AdInfo.create with the cloned slot's string value.
                adInfo.unitId = finalSlot.getUnitId();
                adInfo.validTime = finalSlot.getValid_time();
                adInfo.fetchCostTime = System.currentTimeMillis() - finalSlot.getStartFetchTime();
                UnionSplashAd ad = new NoahSplashAdWrapper(ksSplashScreenAd, adInfo);
                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime = 0;

                if (null != listener) {
                    listener.onLoad(ad);
                }
            }
        });
    }


    /**
     * Loads a KS template feed ad for the AdRequestConfig full-screen path and delivers only the
     * first result, wrapped in an AdWrapper, to platformConfig or fullScreenListener.
     */
    public static void loadExpressFeed(final UnionAdSlot slot, final AdRequestConfig config) {
        if (null == config) {
            return;
        }
        long unitId = 0;
        if (slot == null || !initialized) {
            int errorCode = 60006;
            if (null != config.fullScreenListener) {
                config.fullScreenListener.onError(errorCode, "请求KS全屏信息流广告错误");
            }
            if (!config.preload) {
                AdReporter.reportLoadError(slot != null ? slot.getSlotId() : unitId, "ks", initialized ? 60001 : 60006, "");
            }
            return;
        }
        int width;
        // A width of 0 means fill the screen: the screen width in dp comes from getExpressWidthDp,
        // is truncated to int and converted to pixels. A slot width of 360 dp is converted to
        // pixels the same way.
        if (slot.getExpressViewWidth() == 0) {
            width = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) getExpressWidthDp(AdUnionTool.getAdTool().getContext()));
        } else {
            width = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) slot.getExpressViewWidth());
        }
        int height = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) slot.getExpressViewHeight());

        try {
            unitId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(unitId)
                .width(width)
                .adNum(slot.getAdCount())
                .build();
        AdReporter.reportRequest(slot, "ks", config.preload);
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Any exception thrown while handling the error is swallowed, so a failing
                // listener or report cannot escape this callback.
                try {
                    if (!config.preload) {
                        AdReporter.reportLoadError(slot, "ks", 60007, code + ":" + msg);
                    }
                    if (null != config.platformConfig) {
                        if (!config.platformConfig.canRetry(code, msg)) {
                            config.platformConfig.startLoad("ks");
                        }
                    } else if (null != config.fullScreenListener) {
                        config.fullScreenListener.onError(code, msg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                if (list == null || list.size() == 0) {

                    // Here an empty result goes through canRetry, and the 60008 load error is
                    // logged even for preloads.
                    if (null != config.platformConfig) {
                        if (!config.platformConfig.canRetry(-1, "请求KS模板信息流广告无返回数据")) {
                            config.platformConfig.startLoad("ks");
                        }
                    } else if (null != config.fullScreenListener) {
                        config.fullScreenListener.onError(-1, "请求KS模板信息流广告无返回数据");
                    }
                    AdReporter.reportLoadError(slot.getSlotId(), "ks", 60008, "");
                    return;
                }

                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0));

                adInfo.requestSlotId = config.slotId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.template = slot.getTemplate();
                adInfo.expressWidth = slot.getExpressViewWidth();
                adInfo.expressHeight = slot.getExpressViewHeight();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = (list.get(0).getECPM());
                        adInfo.cpm = (String.format("%.2f", (list.get(0).getECPM() / 100f))).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.retryCount = slot.getRty_cn();
                // fetchCostTime is never computed on this path; it is only cleared after
                // reportLoaded.
                AdWrapper wrapper = new AdWrapper(list.get(0), adInfo);
                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime = 0;
                if (!config.preload) {
                    AdReporter.reportFilled(adInfo);
                }
                // Same delivery rule as the reward video: onResult only for preloads with a
                // platform config.
                if (null != config.platformConfig && config.preload) {
                    config.platformConfig.onResult(wrapper);
                } else if (null != config.fullScreenListener) {
                    config.fullScreenListener.onLoad(wrapper);
                }
            }
        });
    }

    /**
     * Loads one KS full-screen video with the same retry, duplicate and delivery rules as
     * loadRewardVideo, but without reward callback data. The result is an AdWrapper, the type the
     * full-screen bidding branches cast to.
     */
    public static void loadFullScreenVideo(UnionAdSlot slot, final AdRequestConfig config) {
        if (null == config) {
            return;
        }
        long unitId = 0;
        if (slot == null || !initialized) {
            int errorCode = 60006;
            if (null != config.fullScreenListener) {
                config.fullScreenListener.onError(errorCode, "请求KS全屏视频广告错误");
            }
            if (!config.preload) {
                AdReporter.reportLoadError(slot != null ? slot.getSlotId() : unitId, "ks", initialized ? 60001 : 60006, "");
            }
            return;
        }
        // Changes the caller's slot, as in loadRewardVideo.
        slot.setAdCount(1);

        try {
            unitId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(unitId)
                .build();
        AdReporter.reportRequest(slot, "ks", config.preload);
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (!config.preload) {
                    AdReporter.reportLoadError(slot, "ks", 60007, code + ":" + msg);
                }
                if (null != config.platformConfig) {
                    if (!config.platformConfig.canRetry(code, msg)) {
                        config.platformConfig.startLoad("ks");
                    }
                } else if (null != config.fullScreenListener) {
                    config.fullScreenListener.onError(code, msg);
                }
            }

            @Override
            public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                // As in the reward path, an empty result skips canRetry and the 60008 error is
                // logged only outside preload.
                if (list == null || list.size() == 0) {
                    if (null != config.platformConfig && !config.platformConfig.isFinished()) {
                        config.platformConfig.startLoad("ks");
                    } else if (null != config.fullScreenListener) {
                        config.fullScreenListener.onError(-1, "请求KS全屏视频广告无返回数据");
                    }
                    if (!config.preload) {
                        AdReporter.reportLoadError(slot.getSlotId(), "ks", 60008, "");
                    }
                    return;
                }

                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0));
                adInfo.adOnlineStatus = slot.getAd_online_staus();
                adInfo.requestSlotId = config.slotId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = list.get(0).getECPM();
                        adInfo.cpm = (String.format("%.2f", (list.get(0).getECPM() / 100f))).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.validTime = slot.getValid_time();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                // biddingFlag "1" marks ads built through the AdRequestConfig full-screen path.
                // Full-screen splash sets it too.
                adInfo.biddingFlag = "1";
                adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();

                //存在相同物料时不做缓存
                boolean sameAd = AdCacheChecker.isDuplicateAd(slot.getSlotId(), list.get(0));
                // A preload duplicate is logged and handed back to canRetry with 60007; a
                // non-preload duplicate is still delivered.
                if (config.preload && sameAd) {
                    AdReporter.reportDuplicate(adInfo);
                    if (null != config.platformConfig) {
                        if (!config.platformConfig.canRetry(60007, "请求KS全屏视频广告成功、存在相同的物料，不做缓存")) {
                            config.platformConfig.startLoad("ks");
                        }
                    }
                    return;
                }
                AdWrapper wrapper = new AdWrapper(list.get(0), adInfo);
                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime = 0;
                if (!config.preload) {
                    AdReporter.reportFilled(adInfo);
                }

                // onResult only for preloads with a platform config; everything else goes to
                // fullScreenListener.
                if (null != config.platformConfig && config.preload) {
                    config.platformConfig.onResult(wrapper);
                } else if (null != config.fullScreenListener) {
                    config.fullScreenListener.onLoad(wrapper);
                }
            }
        });
    }

    /**
     * Loads a KS splash ad through AdRequestConfig and delivers it as an AdWrapper. The waterfall
     * continues through startLoad("ks") without consulting canRetry, both on SDK errors and on a
     * null ad.
     */
    public static void loadFullScreenSplash(UnionAdSlot slot, final AdRequestConfig config) {
        if (null == config) {
            return;
        }
        long unitId = 0;
        if (slot == null || !initialized) {
            int errorCode = 60006;
            if (null != config.fullScreenListener) {
                config.fullScreenListener.onError(errorCode, "请求KS全屏开屏广告错误");
            }
            // Logged even for preloads, unlike the other config-based methods.
            AdReporter.reportLoadError(slot != null ? slot.getSlotId() : unitId, "ks", initialized ? 60001 : 60006, "");
            return;
        }
        AdReporter.reportRequest(slot, "ks");
        try {
            unitId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        final KsScene scene = new KsScene.Builder(unitId)
                .build();

        // With no load manager, fullScreenListener gets 60007 and platformConfig is not told.
        if (KsAdSDK.getLoadManager() == null) {
            config.fullScreenListener.onError(60007, "ks sdk not init");
            return;
        }
        final String slotDesc = slot.getSlotId() + " unitId:" + slot.getUnitId();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (!config.preload) {
                    AdReporter.reportLoadError(slot, "ks", 60007, code + ":" + msg);
                }
                // An unfinished platformConfig continues with startLoad("ks"); otherwise the
                // listener gets the SDK code.
                if (null != config.platformConfig && !config.platformConfig.isFinished()) {
                    config.platformConfig.startLoad("ks");
                } else if (null != config.fullScreenListener) {
                    config.fullScreenListener.onError(code, msg);
                }
            }

            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                if (null == ksSplashScreenAd) {
                    if (!config.preload) {
                        AdReporter.reportLoadError(slot.getSlotId(), "ks", 60008, "");
                    }
                    if (null != config.platformConfig && !config.platformConfig.isFinished()) {
                        config.platformConfig.startLoad("ks");
                    } else if (null != config.fullScreenListener) {
                        config.fullScreenListener.onError(-1, "请求KS开屏广告无返回数据");
                    }
                    return;
                }

                // The price follows the same wf_switch "2" rule as the other loaders, using the
                // splash ad's own eCPM.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ksSplashScreenAd);
                adInfo.requestSlotId = config.slotId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = ksSplashScreenAd.getECPM();
                        adInfo.cpm = (String.format("%.2f", (ksSplashScreenAd.getECPM() / 100f))).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSort = slot.getWf_sort();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.biddingFlag = "1";
                adInfo.unitId = slot.getUnitId();
                adInfo.validTime = slot.getValid_time();
                adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();
                // The splash is carried in AdWrapper.ksSplashAd, the slot that the full-screen
                // bidding branches check last.
                AdWrapper ad = new AdWrapper(adInfo, "ks");
                ad.ksSplashAd = ksSplashScreenAd;
                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime = 0;
                // Fill is logged only outside preload; the legacy loadSplashAd never logs fill.
                if (!config.preload) {
                    AdReporter.reportFilled(adInfo);
                }

                if (null != config.platformConfig && config.preload) {
                    config.platformConfig.onResult(ad);
                } else if (null != config.fullScreenListener) {
                    config.fullScreenListener.onLoad(ad);
                }
            }
        });
    }

    /**
     * Loads KS draw video ads for the AdLoader and listener path and wraps every ad returned.
     * Prices always come from the slot's configured cpm, and no fill event is logged.
     */
    public static void loadDrawAd2(UnionAdSlot slot, final AdLoader loader, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String slotId, final boolean preload) {
        if (slot == null || !initialized) {
            int errorCode = 60006;
            if (null != listener) {
                listener.onError(errorCode, "请求KS视频流广告错误");
            }
            if (!preload) {
                // With a null slot, slot ID 0 is sent; 60001 means initialized but no slot, 60006
                // means not initialized.
                AdReporter.reportLoadError(slot == null ? 0 : slot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            }
            return;
        }
        AdReporter.reportRequest(slot, "ks");
        // Starts at -1 instead of the 0 used elsewhere, so a unit ID that isn't a valid long
        // builds a scene for -1.
        long unitId = -1;
        try {
            unitId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(unitId)
                .adNum(slot.getAdCount())
                .build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                if (list == null || list.isEmpty()) {
                    if (null != loader && !loader.isFinished()) {
                        loader.startLoad("ks");
                    } else {
                        if (null != listener) {
                            listener.onError(-1, "请求KS视频流模版广告无返回数据");
                        }
                    }

                    if (!preload) {
                        AdReporter.reportLoadError(slot.getSlotId(), "ks", 60008, "");
                    }
                    return;
                }

                List<UnionDrawVideoAd> newList = new ArrayList<>();
                // Each ad gets its own AdInfo; the SDK eCPM is not read here, so wf_switch has no
                // effect on cpm.
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    adInfo.requestSlotId = slotId;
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
                    // The draw holder also receives the slot's scene value and the slot itself.
                    UnionDrawVideoAdImpl holder = new UnionDrawVideoAdImpl(list.get(i), adInfo, slot.getScene(), slot);
                    newList.add(holder);
                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchCostTime = 0;
                }
                // A null listener means the built holders are logged as loaded but not delivered.
                if (null != listener) {
                    listener.onLoad(newList);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (null != loader && !loader.isFinished()) {
                    loader.startLoad("ks");
                } else {
                    if (null != listener) {
                        listener.onError(code, msg);
                    }
                }
                // The load error is logged only outside preload, after the loader or listener has
                // been notified.
                if (!preload) {
                    AdReporter.reportLoadError(slot, "ks", 60007, code + ":" + msg);
                }
            }
        });
    }

    /**
     * Returns the screen width in dp plus 0.5; callers truncate with (int), so the result is
     * rounded to the nearest dp. For 1080 px at density 2.75: 392.73 + 0.5 = 393.23, which becomes
     * 393.
     */
    private static float getExpressWidthDp(Context ctx) {
        if (null == ctx) {
            // Without a context, 640 dp is used as the width.
            return 640;
        }
        float density = ctx.getResources().getDisplayMetrics().density;
        if (density <= 0) {
            // A density of zero or less is treated as 1, which avoids dividing by zero.
            density = 1;
        }
        float screen_width_dp = ctx.getResources().getDisplayMetrics().widthPixels / density + 0.5f;
        return screen_width_dp;
    }

    /**
     * Loads KS template feed ads for the AdLoader and listener path, passing both width and height
     * to the scene and wrapping every ad returned in a FeedAdHolder. Fill is never logged here,
     * and the null-slot and empty-result errors are logged even for preloads.
     */
    public static void loadFeedAd(UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader loader, final String slotId, final boolean preload) {
        long unitId = 0;
        if (slot == null || !initialized) {
            if (null != listener) {
                listener.onError(60006, "请求KS信息流广告错误");
            }
            AdReporter.reportLoadError(slot != null ? slot.getSlotId() : unitId, "ks", initialized ? 60001 : 60006, "");
            return;
        }
        int width;
        if (slot.getExpressViewWidth() == 0) {
            width = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) getExpressWidthDp(AdUnionTool.getAdTool().getContext()));
        } else {
            width = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) slot.getExpressViewWidth());
        }
        int height = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) slot.getExpressViewHeight());

        try {
            unitId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        // Both dimensions are in pixels; the height is the slot's value converted from dp, with no
        // screen-based default.
        KsScene scene = new KsScene.Builder(unitId)
                .width(width)
                .height(height)
                .adNum(slot.getAdCount())
                .build();
        AdReporter.reportRequest(slot, "ks");
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (null != loader && !loader.isFinished()) {
                    loader.startLoad("ks");
                } else {
                    if (null != listener) {
                        listener.onError(code, msg);
                    }
                }
                if (!preload) {
                    AdReporter.reportLoadError(slot, "ks", 60007, code + ":" + msg);
                }
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                if (list == null || list.size() == 0) {
                    if (null != loader && !loader.isFinished()) {
                        loader.startLoad("ks");
                    } else {
                        if (null != listener) {
                            listener.onError(-1, "请求KS信息流模版广告无返回数据");
                        }
                    }
                    // Logged regardless of preload, unlike onError below, which checks the flag.
                    AdReporter.reportLoadError(slot.getSlotId(), "ks", 60008, "");
                    return;
                }

                List<UnionFeedAd> newList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    adInfo.requestSlotId = slotId;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    try {
                        // Same wf_switch "2" rule: the ad's eCPM of 850 becomes cpm "8.50".
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = (list.get(i).getECPM());
                            adInfo.cpm = (String.format("%.2f", (list.get(i).getECPM() / 100f))).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                    }
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.retryCount = slot.getRty_cn();
                    // fetchCostTime is neither set nor reset for feed ads here. Each holder keeps the
                    // preload flag and the slot.
                    FeedAdHolder holder = new FeedAdHolder(list.get(i), adInfo, preload, slot);
                    if (null != listener) {
                        newList.add(holder);
                    }
                    AdReporter.reportLoaded(adInfo);
                }
                // The list may be empty when no listener exists, but onLoad is then not called at
                // all.
                if (null != listener) {
                    listener.onLoad(newList);
                }
            }
        });
    }

    /**
     * newAd is the KS ad that won and oldAd the rival it beat. setBidEcpm gives the winner's SDK
     * object its own eCPM and the rival's price scaled by 100. Argument order is the reverse of
     * reportBiddingLoss, and every failure is caught and logged as a bidding error.
     */
    public static void reportBiddingWin(long unitId, Object newAd, Object oldAd) {
        try {
            // Only newAd's type chooses this branch; a null rival or one of another type is priced
            // with the ADX average CPM for unitId.
            if (newAd instanceof UnionRewardVideoAd) {
                if (newAd != null && ((UnionRewardVideoAd) newAd).getAdInfo() != null) {
                    double oldEcpm;
                    if (oldAd != null && oldAd instanceof UnionRewardVideoAd) {
                        int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) oldAd).getAdInfo().slotId);
                        // Same rule as on the loss path: a rival cpm of "1" means the ADX lowest
                        // CPM for its slotId, and the result is scaled by 100.
                        oldEcpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) oldAd).getAdInfo().cpm) ? String.valueOf(cpm) : ((UnionRewardVideoAd) oldAd).getAdInfo().cpm) * 100d;
                        // 计算激励视频竞价成功时上报的价格
                        BiddingReportData reportData = BiddingPriceCalculator.buildXsReportData(
                                "ks", (UnionRewardVideoAd) newAd, (UnionRewardVideoAd) oldAd);
                        // When the calculator names a source, its price replaces the rival's, and
                        // the report price and source are written onto the rival's AdInfo, not the
                        // KS ad's.
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            oldEcpm = reportData.getReportCpm() * 100d;
                            ((UnionRewardVideoAd) oldAd).getAdInfo().reportCpm = "" + oldEcpm / 100d;
                            ((UnionRewardVideoAd) oldAd).getAdInfo().reportSource = reportData.getSource();
                        }
                    } else {
                        oldEcpm = AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100d;
                    }
                    ((RewardVideoHolder) newAd).rewardAd.setBidEcpm(((UnionRewardVideoAd) newAd).getAdInfo().ecpm, (long) oldEcpm);
                    AdReporter.reportBidding("ks", unitId, ((UnionRewardVideoAd) newAd).getAdInfo(), oldAd, "third_bidding_win");
                }
            } else if (newAd instanceof UnionSplashAd && oldAd instanceof UnionSplashAd) {
                if (newAd != null && ((UnionSplashAd) newAd).getAdInfo() != null) {
                    long oldEcpm = (long) (Double.parseDouble(((UnionSplashAd) oldAd).getAdInfo().cpm) * 100d);
                    ((UnionSplashAd) newAd).getKsSplashAd().setBidEcpm(((UnionSplashAd) newAd).getAdInfo().ecpm, oldEcpm);
                    AdReporter.reportBidding("ks", unitId, ((UnionSplashAd) newAd).getAdInfo(), oldAd, "third_bidding_win");
                }
            } else if (newAd instanceof UnionInteractionAd && oldAd instanceof UnionInteractionAd) {
                if (newAd != null && ((UnionInteractionAd) newAd).getAdInfo() != null) {
                    long oldEcpm = (long) (Double.parseDouble(((UnionInteractionAd) oldAd).getAdInfo().cpm) * 100d);
                    ((UnionInteractionAd) newAd).getKsInterstitialAd().setBidEcpm(((UnionInteractionAd) newAd).getAdInfo().ecpm, oldEcpm);
                    AdReporter.reportBidding("ks", unitId, ((UnionInteractionAd) newAd).getAdInfo(), oldAd, "third_bidding_win");
                }
            } else if (newAd instanceof UnionFeedAd && oldAd instanceof UnionFeedAd) {
                if (newAd != null && ((UnionFeedAd) newAd).getAdInfo() != null) {
                    long oldEcpm = (long) (Double.parseDouble(((UnionFeedAd) oldAd).getAdInfo().cpm) * 100d);
                    ((UnionFeedAd) newAd).getKsFeedAd().setBidEcpm(((UnionFeedAd) newAd).getAdInfo().ecpm, oldEcpm);
                    AdReporter.reportBidding("ks", unitId, ((UnionFeedAd) newAd).getAdInfo(), oldAd, "third_bidding_win");
                }
            } else if (newAd instanceof UnionFullScreenVideoAd && oldAd instanceof UnionFullScreenVideoAd
                    && newAd != null && ((UnionFullScreenVideoAd) newAd).getAdInfo() != null) {
                long oldEcpm = (long) AdCacheManager.getMaxCpm();
                // Because the branch requires oldAd to be a UnionFullScreenVideoAd, it is never
                // null here, and the rival's cpm scaled by 100 is used: "3.2" gives 320.
                if (oldAd != null) {
                    oldEcpm = (long) (Double.parseDouble(((UnionFullScreenVideoAd) oldAd).getAdInfo().cpm) * 100d);
                }
                // A rival price of zero or less falls back to the ADX average CPM for unitId
                // scaled by 100.
                if (oldEcpm <= 0) {
                    oldEcpm = (long) (AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100d);
                }
                // Only the first non-null inner ad (full-screen, then feed, then splash)
                // gets the price. reportBidding runs even when all three are null.
                if (((AdWrapper) newAd).ksFullScreenAd != null) {
                    ((AdWrapper) newAd).ksFullScreenAd.setBidEcpm(((UnionFullScreenVideoAd) newAd).getAdInfo().ecpm, oldEcpm);
                } else if (((AdWrapper) newAd).ksFeedAd != null) {
                    ((AdWrapper) newAd).ksFeedAd.setBidEcpm(((UnionFullScreenVideoAd) newAd).getAdInfo().ecpm, oldEcpm);
                } else if (((AdWrapper) newAd).ksSplashAd != null) {
                    ((AdWrapper) newAd).ksSplashAd.setBidEcpm(((UnionFullScreenVideoAd) newAd).getAdInfo().ecpm, oldEcpm);
                }
                AdReporter.reportBidding("ks", unitId, ((UnionFullScreenVideoAd) newAd).getAdInfo(), oldAd, "third_bidding_win");
            }
        } catch (Exception e) {
            AdReporter.reportBiddingError("ks", unitId, "third_bidding_win", e.getLocalizedMessage());
        }
    }


    /**
     * 按请求ID释放缓存的广告信息
     */
    public static boolean releaseCachedAd(String requireId, int reason) {
        // Removing the entry means each request ID is reported at most once; true is returned only
        // when an entry was found and reported with the given reason.
        if (null == adInfoCache || adInfoCache.isEmpty()) {
            return false;
        }
        AdInfo info = adInfoCache.remove(requireId);
        if (null != info) {
            AdReporter.reportCachedClick(info, reason);
            return true;
        }
        return false;
    }

    public static void cacheAdInfo(String requestId, AdInfo info) {
        // An empty request ID or a null AdInfo is ignored; a second call with the same ID replaces
        // the earlier AdInfo.
        if (TextUtils.isEmpty(requestId) || null == info) {
            return;
        }
        if (adInfoCache == null) {
            adInfoCache = new WeakHashMap<>();
        }
        adInfoCache.put(requestId, info);
    }
}
