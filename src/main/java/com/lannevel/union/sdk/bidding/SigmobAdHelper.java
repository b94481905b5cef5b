/*
 * Connects the Sigmob ad SDK to the union ad layer. It initializes the SDK with privacy switches,
 * loads splash, full-screen interstitial and rewarded video ads, and later sends bidding win and
 * loss notices back to the SDK ad objects. Each loader builds a request for the slot's unit id and
 * stores the SDK ad on a holder (NoahSplashAdWrapper, AdWrapper or RewardVideoHolder) before
 * calling loadAd. On load it fills an AdInfo from the slot and the SDK's eCPM string, then hands
 * the holder either to platformConfig.onResult when preloading or to the request's listener. The
 * static sdkInitialized flag, set only by the init success callback, gates the interstitial and
 * reward loaders but not the two splash loaders. reportBiddingLoss and reportBiddingWin cast their
 * arguments back to those holder types to reach the SDK objects.
 */
package com.lannevel.union.sdk.bidding;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.utils.InstalledPackageProvider;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.AdRequestConfig;
import com.lannevel.union.sdk.banner2.AdWrapper;
import com.lannevel.union.sdk.banner2.NoahSplashAdWrapper;
import com.lannevel.union.sdk.banner2.RewardVideoHolder;
import com.lannevel.union.sdk.preload.AdCacheChecker;
import com.lannevel.union.sdk.preload.AdCacheManager;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.preload.AdSlotLoader;
import com.lannevel.union.sdk.preload.BiddingPriceCalculator;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.OnStartListener;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindCustomController;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method is static, and the only state is the sdkInitialized flag that all the loaders
 * share.
 */
public final class SigmobAdHelper {

    /**
     * Only the init success callback sets this flag, and nothing here resets it. initSigmob reads
     * it to skip repeat setup, and the interstitial and reward loaders refuse to request while it
     * is false.
     */
    static boolean sdkInitialized;

    /**
     * Parses appIds and fixes the privacy answers once from isForbidPerm. It then calls init and
     * start on the shared WindAds instance back to back. An early return leaves sdkInitialized
     * false and reports nothing; only the init callbacks, the start callbacks and the outer catch
     * call AdReporter.reportInit.
     */
    public static void initSigmob(Context context, String appIds) {
        try {
            // Returns when there is nothing to parse or when a prior init already succeeded. Only
            // the success callback sets the flag, so a call made before that callback has run
            // still passes this check.
            if (TextUtils.isEmpty(appIds) || sdkInitialized) {
                return;
            }
            // 格式: appId&appKey
            String[] appId = appIds.split("&");
            // String.split drops trailing empty strings. So "id&key" gives two parts, "id&" gives
            // one and "a&b&c" gives three, and only exactly two parts continue.
            if (appId == null || appId.length != 2) {
                return;
            }
            String sigmobAppId = appId[0];
            String sigmobAppKey = appId[1];
            // A leading ampersand, as in "&key", still splits into two parts but with an empty id,
            // and this check rejects it.
            if (TextUtils.isEmpty(sigmobAppId) || TextUtils.isEmpty(sigmobAppKey)) {
                return;
            }

            // Read once here and captured by the controller below. Every privacy getter therefore
            // answers with the value seen at init, and a later change to isForbidPerm is not seen
            // through this controller.
            final boolean canUsePersonal = !AdTool.getAdTool().getAdxManager().isForbidPerm();

            // The same switch also sets the SDK's sensor status, so one flag governs sensors and
            // every device-data permission.
            WindAds.sharedAds().setSensorStatus(canUsePersonal);

            WindAdOptions options = new WindAdOptions(sigmobAppId, sigmobAppKey);
            // The controller answers the SDK's questions about each kind of device data. Every
            // isCanUse method returns canUsePersonal, and the value getters supply IMEI, OAID and
            // Android id from GlobalConfig.
            options.setCustomController(new WindCustomController() {

                @Override
                public boolean isCanUseLocation() {
                    return canUsePersonal;
                }

                @Override
                public Location getLocation() {
                    // No location is supplied, even when isCanUseLocation returns true.
                    return null;
                }

                @Override
                public boolean isCanUsePhoneState() {
                    return canUsePersonal;
                }

                @Override
                public String getDevImei() {
                    return GlobalConfig.getImei();
                }

                @Override
                public boolean isCanUseOaid() {
                    return canUsePersonal;
                }

                @Override
                public String getDevOaid() {
                    return GlobalConfig.getOAID();
                }

                @Override
                public boolean isCanUseAndroidId() {
                    return canUsePersonal;
                }

                @Override
                public String getAndroidId() {
                    return GlobalConfig.getAndroidId();
                }

                @Override
                public boolean isCanUseSimOperator() {
                    return canUsePersonal;
                }

                @Override
                public String getDevSimOperatorCode() {
                    // SIM operator code and name are never supplied; both getters return null
                    // whatever isCanUseSimOperator says.
                    return null;
                }

                @Override
                public String getDevSimOperatorName() {
                    return null;
                }

                @Override
                public boolean isCanUseAppList() {
                    return canUsePersonal;
                }

                @Override
                public List<PackageInfo> getInstallPackageInfoList() {
                    List<PackageInfo> packageInfoList = new ArrayList<>();
                    // One try wraps the whole loop. Any failure, such as getPackageInfo throwing
                    // for a package removed after the names were read, stops the loop, and the
                    // packages collected so far are returned.
                    try {
                        List<String> packageNames = InstalledPackageProvider.getInstance()
                                .getInstalledPackageNames(context);
                        for (String packageName : packageNames) {
                            packageInfoList.add(context.getPackageManager()
                                    .getPackageInfo(packageName, 0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return packageInfoList;
                }
            });

            // Registers the options. Success sets sdkInitialized, and both outcomes are reported
            // under "smb" with status 1 or 0 and the SDK's message.
            WindAds.sharedAds().init(context, options, new OnInitializationListener() {
                @Override
                public void onInitializationSuccess() {
                    sdkInitialized = true;
                    AdReporter.reportInit("smb", 1, "");
                }

                @Override
                public void onInitializationFail(String s) {
                    AdReporter.reportInit("smb", 0, s);
                }
            });

            // start is called right after init without waiting for the init callback. Its outcome
            // is reported separately, so a fully successful run yields two status-1 init reports.
            WindAds.sharedAds().start(new OnStartListener() {
                @Override
                public void onStartSuccess() {
                    AdReporter.reportInit("smb", 1, "Sigmob启动成功");
                }

                @Override
                public void onStartFail(String s) {
                    AdReporter.reportInit("smb", 0, "Sigmob启动失败" + s);
                }
            });
        } catch (Exception e) {
            // Any exception thrown while building options or calling the SDK counts as a failed
            // init. A null message becomes an empty string, so reportInit gets no null text.
            AdReporter.reportInit("smb", 0, e.getMessage() == null ? "" : e.getMessage());
            e.printStackTrace();
        }

    }


    /**
     * Loads a splash ad into a NoahSplashAdWrapper and reports through UnionSplashAdListener. On
     * failure the caller's loader decides whether to fall back, requestSlotId is copied onto the
     * AdInfo, and preload only suppresses the load-error reports. Unlike the interstitial and
     * reward loaders, this method does not check sdkInitialized.
     */
    public static void loadSplashAdWithListener(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdLoader loader, final String requestSlotId, final long timeout, final boolean preload) {


        // With no slot there is no unit id to request. The listener gets 60001 and, outside
        // preload, a load error is reported with slot id 0.
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求Sigmob开屏广告错误");
            }
            if (!preload) {
                AdReporter.reportLoadError(slot == null ? 0L : slot.getSlotId(), "smb", 60001, "");
            }
            return;

        }

        AdReporter.reportRequest(slot, "smb");


        WindSplashAdRequest request = new WindSplashAdRequest(slot.getUnitId(), null, null);

        request.setDisableAutoHideAd(true);

        // The caller's timeout is narrowed to int with a plain cast and becomes the SDK fetch
        // delay. The full-screen splash loader takes this value from the adx manager instead.
        request.setFetchDelay((int) timeout);

        final NoahSplashAdWrapper splashHolder = new NoahSplashAdWrapper("smb");
        // The holder's splashAd field is assigned from this expression before loadAd runs. The
        // callbacks below read splashAd through the holder, so loadAd must stay after this
        // assignment.
        splashHolder.splashAd = new WindSplashAD(request, new WindSplashADListener() {

            // One flag per listener, and so per loaded ad, that limits the effective-click report
            // below to the first qualifying click.
            private boolean clicked;

            @Override
            public void onSplashAdLoadSuccess(String placementId) {

                // AdInfo.create takes the SDK ad object. The slot fields copied next let the
                // reports and the bidding methods read price, waterfall and app data from the
                // holder's AdInfo.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), splashHolder.splashAd);
                adInfo.requestSlotId = requestSlotId;
                try {
                    // When wf_switch is "2", the price comes from the SDK's eCPM string: ecpm
                    // keeps the raw integer, and cpm is that value over 100 with two decimals. For
                    // example, "1250" gives ecpm 1250 and cpm "12.50", and the replace turns a
                    // locale comma, as in "12,50", back into a dot. Otherwise the slot's
                    // configured cpm is used.
                    if ("2".equals(slot.getWf_switch())) {
                        // parseInt throws on a null or decimal string such as "12.5". The empty
                        // catch then leaves both ecpm and cpm at their AdInfo defaults, and the
                        // load still succeeds.
                        adInfo.ecpm = Integer.parseInt(splashHolder.splashAd.getEcpm());
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(splashHolder.splashAd.getEcpm()) / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSort = slot.getWf_sort();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.unitId = slot.getUnitId();
                adInfo.validTime = slot.getValid_time();
                // Load time is measured from the slot's start-fetch timestamp to this callback, in
                // milliseconds.
                adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();
                splashHolder.setAdInfo(adInfo);

                AdReporter.reportLoaded(adInfo);
                // Cleared right after the loaded report, so later reports built from the same
                // AdInfo carry 0 and the fetch time is sent once.
                adInfo.fetchCostTime = 0;
                if (listener != null) {
                    listener.onLoad(splashHolder);
                }
            }

            @Override
            public void onSplashAdLoadFail(com.sigmob.windad.WindAdError windAdError, String placementId) {

                // A preload failure is not reported here, but it still goes through the fallback
                // below.
                if (!preload) {
                    AdReporter.reportLoadError(slot, "smb", 60007,
                            windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }

                // An unfinished loader takes over through startLoad("smb"), and the listener does
                // not hear of this failure. Only a missing or finished loader lets the error reach
                // the listener.
                if (loader != null && !loader.isFinished()) {
                    loader.startLoad("smb");
                } else if (listener != null) {
                    listener.onError(windAdError.getErrorCode(), "请求Sigmob开屏广告失败 " + windAdError.getMessage());
                }
            }

            @Override
            public void onSplashAdShow(String placementId) {

                AdReporter.reportShow(splashHolder.getAdInfo());
                // Interaction listeners in this path receive null for the view argument of
                // onAdShow and onAdClick.
                if (splashHolder.getInteractionListener() != null) {
                    splashHolder.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onSplashAdShowError(com.sigmob.windad.WindAdError windAdError, String placementId) {

                if (!preload) {
                    AdReporter.reportLoadError(slot, "smb", 60009,
                            windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }

                // A show failure goes to the load listener's onError, not to an interaction
                // listener, and it is reported with its own code outside preload.
                if (listener != null) {
                    listener.onError(windAdError.getErrorCode(), "Sigmob开屏广告展示失败 " + windAdError.getMessage());
                }
            }

            @Override
            public void onSplashAdClick(String placementId) {

                AdReporter.reportClick(splashHolder.getAdInfo());
                if (splashHolder.getInteractionListener() != null) {
                    splashHolder.getInteractionListener().onAdClick(null);
                }

                // An effective click is reported and cached by adKey at most once per loaded ad,
                // and only when the AdInfo is marked isDownload. Every click still gets the plain
                // click report.
                if (splashHolder.getAdInfo() != null
                        && splashHolder.getAdInfo().isDownload
                        && !clicked) {
                    AdReporter.reportDownloadClick(splashHolder.getAdInfo());
                    GdtAdLoader.cacheAdInfo(splashHolder.getAdInfo().adKey, splashHolder.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onSplashAdSkip(String placementId) {

                AdReporter.reportSkip(splashHolder.getAdInfo());

                if (splashHolder.getInteractionListener() != null) {
                    splashHolder.getInteractionListener().onAdSkip();
                }
            }

            @Override
            public void onSplashAdClose(String placementId) {

                // Closing is reported as the countdown ending, through reportTimeOver and
                // onAdTimeOver, rather than as a close.
                AdReporter.reportTimeOver(splashHolder.getAdInfo());

                if (splashHolder.getInteractionListener() != null) {
                    splashHolder.getInteractionListener().onAdTimeOver();
                }
            }
        });

        splashHolder.splashAd.loadAd();
    }

    /**
     * Full-screen variant of the splash load. The ad lands on an AdWrapper's smbSplashAd and is
     * reported through AdRequestConfig, so it is either handed to platformConfig while preloading
     * or delivered to fullScreenListener. It sets biddingFlag to "1", times the display, and on
     * skip or close it signals a reward and triggers bidding-slot preloading. Like the other
     * splash loader, it does not check sdkInitialized.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final AdRequestConfig adRequestConfig) {
        // Without a config there is no listener or preload flag to consult, so the call returns
        // silently.
        if (adRequestConfig == null) {
            return;
        }
        if (slot == null) {
            if (adRequestConfig.fullScreenListener != null) {
                adRequestConfig.fullScreenListener.onError(60001, "请求Sigmob全屏开屏广告错误");
            }

            if (!adRequestConfig.preload) {
                AdReporter.reportLoadError(slot == null ? 0L : slot.getSlotId(), "smb", 60001, "");
            }
            return;

        }

        // The preload flag goes into the request report here, unlike the listener-based splash
        // loader.
        AdReporter.reportRequest(slot, "smb", adRequestConfig.preload);


        WindSplashAdRequest request = new WindSplashAdRequest(slot.getUnitId(), null, null);

        request.setDisableAutoHideAd(true);

        // The fetch delay comes from the adx manager's splash timeout, not from the caller.
        request.setFetchDelay((int) AdTool.getAdTool().getAdxManager().getSplashTimeout());
        final AdWrapper wrapper = new AdWrapper(null, "smb");
        // smbSplashAd is assigned before loadAd below. Both the load callback and
        // reportBiddingLoss or reportBiddingWin read it from the wrapper.
        wrapper.smbSplashAd = new WindSplashAD(request, new WindSplashADListener() {

            private boolean clicked;
            // Set when the ad shows and used on close to compute the play duration.
            private long showTime = 0;

            @Override
            public void onSplashAdLoadSuccess(String placementId) {

                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), wrapper.smbSplashAd);
                adInfo.requestSlotId = adRequestConfig.slotId;
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(wrapper.smbSplashAd.getEcpm());
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(wrapper.smbSplashAd.getEcpm()) / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSort = slot.getWf_sort();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.appInfo = slot.getAppInfo();
                adInfo.biddingFlag = "1";
                adInfo.webInfo = slot.getWebInfo();
                adInfo.unitId = slot.getUnitId();
                adInfo.validTime = slot.getValid_time();
                adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();
                wrapper.setAdInfo(adInfo);

                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime = 0;

                // A filled report is sent only for live requests, never for preloads.
                if (!adRequestConfig.preload) {
                    AdReporter.reportFilled(adInfo);
                }
                // A preload with a platformConfig hands the wrapper to onResult and returns, so
                // fullScreenListener never sees those ads. A preload without a platformConfig
                // falls through to the listener.
                if (adRequestConfig.platformConfig != null && adRequestConfig.preload) {
                    adRequestConfig.platformConfig.onResult(wrapper);
                    return;
                }
                if (adRequestConfig.fullScreenListener != null) {
                    adRequestConfig.fullScreenListener.onLoad(wrapper);
                }
            }

            @Override
            public void onSplashAdLoadFail(com.sigmob.windad.WindAdError windAdError, String placementId) {

                if (!adRequestConfig.preload) {
                    AdReporter.reportLoadError(slot, "smb", 60007,
                            windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }

                // While platformConfig is present and not finished, startLoad("smb") takes over
                // and the listener is skipped. Only a missing or finished config lets the error
                // reach fullScreenListener.
                if (adRequestConfig.platformConfig != null && !adRequestConfig.platformConfig.isFinished()) {
                    adRequestConfig.platformConfig.startLoad("smb");
                    return;
                }
                if (adRequestConfig.fullScreenListener != null) {
                    adRequestConfig.fullScreenListener.onError(windAdError.getErrorCode(),
                            "请求Sigmob全屏开屏广告失败 " + windAdError.getMessage());
                }

            }

            @Override
            public void onSplashAdShow(String placementId) {

                showTime = System.currentTimeMillis();
                AdReporter.reportShow(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onSplashAdShowError(com.sigmob.windad.WindAdError windAdError, String placementId) {

                if (!adRequestConfig.preload) {
                    AdReporter.reportLoadError(slot, "smb", 60009,
                            windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }

                // Show errors arrive after a successful load and go to the interaction listener as
                // a video error.
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public void onSplashAdSkip(String placementId) {

                AdReporter.reportSkip(wrapper.getAdInfo());

                // A skip still grants a reward: the listener gets onSkippedVideo and then
                // onRewardVerify(true, 0, ""). After that, the render listener is told of a render
                // failure and bidding slots are preloaded from this AdInfo, mirroring the close
                // path.
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onSkippedVideo();
                    wrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                if (wrapper.renderListener != null) {
                    wrapper.renderListener.onRenderFail("smb onSplashAdSkip");
                }

                AdSlotLoader.preloadBiddingSlots(wrapper.getAdInfo());
            }

            @Override
            public void onSplashAdClick(String placementId) {

                AdReporter.reportClick(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isDownload && !clicked) {
                    AdReporter.reportDownloadClick(wrapper.getAdInfo());
                    GdtAdLoader.cacheAdInfo(wrapper.getAdInfo().adKey, wrapper.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onSplashAdClose(String placementId) {

                // Duration is close time minus showTime in milliseconds. For example, shown at
                // 1000 and closed at 6000 gives 5000.
                AdReporter.reportClose(wrapper.getAdInfo());
                AdReporter.reportPlayDuration(wrapper.getAdInfo(), System.currentTimeMillis() - showTime);
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdClose();
                    wrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                if (wrapper.renderListener != null) {
                    wrapper.renderListener.onRenderFail("smb onSplashAdSkip");
                }
                AdSlotLoader.preloadBiddingSlots(wrapper.getAdInfo());
            }
        });

        wrapper.smbSplashAd.loadAd();
    }

    /**
     * Loads a WindNewInterstitialAd into an AdWrapper for full-screen use. It refuses to run
     * before init succeeds and times the display. On close it decides the reward from
     * AdCacheChecker.isPlayTimeReached, since no SDK reward callback is used here.
     */
    public static void loadInterstitialAd(final UnionAdSlot slot, final AdRequestConfig adRequestConfig) {
        if (adRequestConfig == null) {
            return;
        }

        // Both a missing slot and an uninitialized SDK fail here. The listener always gets 60006,
        // while the load-error report uses 60006 for an uninitialized SDK and 60001 when the SDK
        // is ready but the slot is null.
        if (slot == null || !sdkInitialized) {
            if (adRequestConfig.fullScreenListener != null) {
                adRequestConfig.fullScreenListener.onError(60006, "请求Sigmob全屏新插屏视频广告错误");
            }

            if (!adRequestConfig.preload) {
                AdReporter.reportLoadError(slot == null ? 0L : slot.getSlotId(), "smb",
                        sdkInitialized ? 60001 : 60006, "");
            }
            return;
        }
        // The ad count is forced to one before the request is reported.
        slot.setAdCount(1);

        AdReporter.reportRequest(slot, "smb", adRequestConfig.preload);

        // Created before the listener so the callbacks can read its AdInfo and its
        // smbInterstitialAd field.
        final AdWrapper wrapper = new AdWrapper(null, "smb");

        WindNewInterstitialAdRequest request = new WindNewInterstitialAdRequest(slot.getUnitId(), null, null);

        WindNewInterstitialAd interstitialAd = new WindNewInterstitialAd(request);

        interstitialAd.setWindNewInterstitialAdListener(new WindNewInterstitialAdListener() {
            private boolean clicked ;
            private long showTime = 0;

            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {

                // Unlike the splash loaders, the AdInfo is built directly. It also copies the
                // request and retry counters and the force flag from the slot.
                long slotId = slot.getSlotId();
                String unitId = slot.getUnitId();
                AdInfo adInfo = new AdInfo(slotId, unitId);
                adInfo.source = "smb";
                adInfo.adType = 3;
                adInfo.requestSlotId = adRequestConfig.slotId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(wrapper.smbInterstitialAd.getEcpm());
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(wrapper.smbInterstitialAd.getEcpm()) / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }

                // The SDK's ad id is kept when metadata exists; otherwise adId is null.
                adInfo.adId = interstitialAd.getWindAdMetaData() == null ? null : interstitialAd.getWindAdMetaData().getAdId();
                adInfo.validTime = slot.getValid_time();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.biddingFlag = "1";
                adInfo.adOnlineStatus = slot.getAd_online_staus();
                adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                wrapper.setAdInfo(adInfo);

                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime = 0;

                if (!adRequestConfig.preload) {
                    AdReporter.reportFilled(adInfo);
                }
                if (adRequestConfig.platformConfig != null && adRequestConfig.preload) {
                    adRequestConfig.platformConfig.onResult(wrapper);
                    return;
                }
                if (adRequestConfig.fullScreenListener != null) {
                    adRequestConfig.fullScreenListener.onLoad(wrapper);
                }

            }

            @Override
            public void onInterstitialAdPreLoadSuccess(String s) {
            }

            @Override
            public void onInterstitialAdPreLoadFail(String s) {
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {

                // The whole handler sits in a try, so an exception from reporting or from the
                // config stays inside this callback.
                try {
                    if (!adRequestConfig.preload) {
                        AdReporter.reportLoadError(slot, "smb", 60007,
                                windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    }

                    // With a platformConfig, canRetry decides the next step. A false answer moves
                    // the config on with startLoad("smb"), and a true answer makes this callback
                    // do nothing further. The listener is told only when there is no
                    // platformConfig.
                    if (adRequestConfig.platformConfig != null) {
                        if (!adRequestConfig.platformConfig.canRetry(windAdError.getErrorCode(), windAdError.getMessage())) {
                            adRequestConfig.platformConfig.startLoad("smb");
                        }
                    } else if (adRequestConfig.fullScreenListener != null) {
                        adRequestConfig.fullScreenListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onInterstitialAdShow(String placementId) {

                showTime = System.currentTimeMillis();
                AdReporter.reportShow(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onInterstitialAdShowError(WindAdError windAdError, String placementId) {
                try {
                    // Show errors are reported whatever the preload flag, using the slot-id
                    // overload.
                    AdReporter.reportLoadError(slot.getSlotId(), "smb", 60009,
                            windAdError.getErrorCode() + ":" + windAdError.getMessage());

                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onVideoError();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onInterstitialAdClicked(String placementId) {

                try {
                    AdReporter.reportClick(wrapper.getAdInfo());

                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdVideoBarClick();
                    }

                    // For interstitials, an effective click depends on wrapper.isApp() rather than
                    // on AdInfo.isDownload. It is still counted once per ad.
                    if (wrapper.getAdInfo() != null && wrapper.isApp()
                            && !clicked) {
                        AdReporter.reportDownloadClick(wrapper.getAdInfo());
                        GdtAdLoader.cacheAdInfo(wrapper.getAdInfo().adKey, wrapper.getAdInfo());
                        clicked = true;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onInterstitialAdClosed(String placementId) {

                try {
                    // One timestamp serves both the duration report and the reward check, so the
                    // two agree.
                    long currentTime = System.currentTimeMillis();
                    AdReporter.reportClose(wrapper.getAdInfo());
                    AdReporter.reportPlayDuration(wrapper.getAdInfo(), currentTime - showTime);
                    AdReporter.reportVideoComplete(wrapper.getAdInfo());
                    // The reward is earned only when AdCacheChecker judges the time since show
                    // long enough for this AdInfo. For example, a 3000 ms view that fails the
                    // check gives onRewardVerify(false, ...) and no reward report.
                    boolean cacheValid = AdCacheChecker
                            .isPlayTimeReached(wrapper.getAdInfo(), currentTime - showTime);
                    if (cacheValid) {
                        AdReporter.reportReward(wrapper.getAdInfo());
                    }

                    // The listener hears three calls in a fixed order: video complete, then the
                    // reward verdict, then close.
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onVideoComplete();
                        wrapper.getAdInteractionListener().onRewardVerify(cacheValid, 0, "");
                        wrapper.getAdInteractionListener().onAdClose();
                    }

                    AdSlotLoader.preloadBiddingSlots(wrapper.getAdInfo());

                    // Keyboard status checking is stopped once the ad has closed.
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                }

            }
        });

        // This must stay before loadAd. onInterstitialAdLoadSuccess reads
        // wrapper.smbInterstitialAd.getEcpm(), and the bidding reports send notifications through
        // this field.
        wrapper.smbInterstitialAd = interstitialAd;
        interstitialAd.loadAd();
    }


    /**
     * Loads a rewarded video into a RewardVideoHolder. Like the interstitial loader, it needs a
     * successful init. It also skips the request when preloading a unit that already has a valid
     * cached ad, and it grants the reward from the SDK's rewarded callback.
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdRequestConfig adRequestConfig) {
        if (adRequestConfig == null) {
            return;
        }

        // The failure codes match the interstitial loader, delivered to rewardListener instead.
        if (slot == null || !sdkInitialized) {
            if (adRequestConfig.rewardListener != null) {
                adRequestConfig.rewardListener.onError(60006, "请求Sigmob激励视频广告错误");
            }

            if (!adRequestConfig.preload) {
                AdReporter.reportLoadError(slot == null ? 0L : slot.getSlotId(), "smb",
                        sdkInitialized ? 60001 : 60006, "");
            }
            return;
        }
        slot.setAdCount(1);
        // 预加载时该广告位已有缓存则不再请求
        if (adRequestConfig.preload && AdCacheManager
                .hasValidAdOfAct(slot.getUnitId())) {
            // When the cache already holds an ad, the config is asked canRetry with 60007 and a
            // message naming the unit, and a false answer moves it on with startLoad("smb"). No
            // request and no request report are made in either case.
            if (adRequestConfig.platformConfig != null && !adRequestConfig.platformConfig
                    .canRetry(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                adRequestConfig.platformConfig.startLoad("smb");
            }
            return;
        }

        AdReporter.reportRequest(slot, "smb", adRequestConfig.preload);

        // The holder is what rewardListener and the bidding methods receive; its smbRewardAd field
        // carries the SDK object.
        final RewardVideoHolder rewardHolder = new RewardVideoHolder("smb");

        WindRewardAdRequest request = new WindRewardAdRequest(slot.getUnitId(), null, null);
        WindRewardVideoAd windRewardVideoAd = new WindRewardVideoAd(request);

        windRewardVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
            // Per-ad flag that limits the effective-click report to the first qualifying click.
            public boolean clicked ;

            private long showTime = 0;

            @Override
            public void onRewardAdPreLoadSuccess(String placementId) {
            }

            @Override
            public void onRewardAdPreLoadFail(String placementId) {
            }

            @Override
            public void onRewardAdLoadSuccess(String placementId) {

                long slotId = slot.getSlotId();
                String unitId = slot.getUnitId();
                AdInfo adInfo = new AdInfo(slotId, unitId);
                adInfo.source = "smb";
                adInfo.adType = 3;
                adInfo.requestSlotId = adRequestConfig.slotId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(rewardHolder.smbRewardAd.getEcpm());
                        // Same price rule. The string comes from rewardHolder.smbRewardAd, which is
                        // assigned before loadAd, so it is set by the time this callback runs.
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(rewardHolder.smbRewardAd.getEcpm()) / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.adId = windRewardVideoAd.getWindAdMetaData() == null ? null : windRewardVideoAd.getWindAdMetaData().getAdId();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                rewardHolder.setAdInfo(adInfo);

                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime = 0;
                if (!adRequestConfig.preload) {
                    AdReporter.reportFilled(adInfo);
                }
                // Preloads with a platformConfig go to onResult; everything else goes to
                // rewardListener.
                if (adRequestConfig.platformConfig != null && adRequestConfig.preload) {
                    adRequestConfig.platformConfig.onResult(rewardHolder);
                    return;
                }
                if (adRequestConfig.rewardListener != null) {
                    adRequestConfig.rewardListener.onLoad(rewardHolder);
                }
            }

            @Override
            public void onRewardAdLoadError(WindAdError windAdError, String placementId) {

                try {
                    if (!adRequestConfig.preload) {
                        AdReporter.reportLoadError(slot, "smb", 60007,
                                windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    }

                    // Follows the interstitial canRetry rule: startLoad runs only on a false
                    // answer, and rewardListener hears the error only when there is no
                    // platformConfig.
                    if (adRequestConfig.platformConfig != null) {
                        if (!adRequestConfig.platformConfig.canRetry(windAdError.getErrorCode(), windAdError.getMessage())) {
                            adRequestConfig.platformConfig.startLoad("smb");
                        }
                    } else if (adRequestConfig.rewardListener != null) {
                        adRequestConfig.rewardListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onRewardAdPlayStart(String placementId) {

                // Play start counts as the show, and showTime is taken here for the duration
                // reported on close.
                AdReporter.reportShow(rewardHolder.getAdInfo());
                showTime = System.currentTimeMillis();

                if (rewardHolder.getAdInteractionListener() != null) {
                    rewardHolder.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onRewardAdPlayEnd(String placementId) {

                // The natural end of playback reports completion; the reward itself is handled in
                // onRewardAdRewarded.
                AdReporter.reportVideoComplete(rewardHolder.getAdInfo());

                if (rewardHolder.getAdInteractionListener() != null) {
                    rewardHolder.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onRewardAdPlayError(WindAdError windAdError, String placementId) {
                try {
                    AdReporter.reportLoadError(slot.getSlotId(), "smb", 60009,
                            windAdError.getErrorCode() + ":" + windAdError.getMessage());

                    if (rewardHolder.getAdInteractionListener() != null) {
                        rewardHolder.getAdInteractionListener().onVideoError();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onRewardAdClicked(String placementId) {

                AdReporter.reportClick(rewardHolder.getAdInfo());

                if (rewardHolder.getAdInteractionListener() != null) {
                    rewardHolder.getAdInteractionListener().onAdVideoBarClick();
                }
                if (rewardHolder.getAdInfo() != null && rewardHolder.getAdInfo().isDownload
                        && !clicked) {
                    AdReporter.reportDownloadClick(rewardHolder.getAdInfo());
                    GdtAdLoader.cacheAdInfo(rewardHolder.getAdInfo().adKey, rewardHolder.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo rewardInfo, String placementId) {

                try {
                    // Only a rewarded result is reported and verified; otherwise the callback does
                    // nothing. The second onRewardVerify argument is 2 while
                    // AdManagerImpl.feedDialogBusy is set and 1 otherwise.
                    if (rewardInfo.isReward()) {
                        AdReporter.reportReward(rewardHolder.getAdInfo());

                        if (rewardHolder.getAdInteractionListener() != null) {
                            rewardHolder.getAdInteractionListener().onRewardVerify(true, AdManagerImpl.feedDialogBusy ? 2 : 1, 0, "");
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onRewardAdClosed(String placementId) {
                try {
                    AdReporter.reportClose(rewardHolder.getAdInfo());
                    AdReporter.reportPlayDuration(rewardHolder.getAdInfo(), System.currentTimeMillis() - showTime);
                    // Close does not call onAdClose directly here. The interaction listener and
                    // AdInfo are passed to FeedDialogUtils.showAgainDialog, followed by
                    // bidding-slot preloading and stopping the keyboard check.
                    FeedDialogUtils.showAgainDialog(rewardHolder.getAdInteractionListener(), rewardHolder.getAdInfo());

                    AdSlotLoader.preloadBiddingSlots(rewardHolder.getAdInfo());

                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                }
            }

        });

        // Keep this before loadAd, because the load callback reads rewardHolder.smbRewardAd for the
        // price.
        rewardHolder.smbRewardAd = windRewardVideoAd;
        windRewardVideoAd.loadAd();
    }


    /**
     * Tells the Sigmob ad in subAd that it lost to mainAd, with an auction price equal to a cpm
     * scaled by 100, then records the result through reportBidding. The branch is chosen by
     * whether either argument is a reward, full-screen or splash ad. subAd is then cast to the
     * matching holder: RewardVideoHolder, AdWrapper or NoahSplashAdWrapper. Any exception, such as
     * a cpm string that fails to parse, is caught and reported as a bidding error.
     */
    public static void reportBiddingLoss(final long slotId, Object mainAd, final Object subAd) {
        try {

            if (mainAd instanceof UnionRewardVideoAd || subAd instanceof UnionRewardVideoAd) {
                // With a winning main ad, its cpm sets the price. For example, cpm "12.5" gives an
                // AUCTION_PRICE of 1250.0.
                if (mainAd != null && ((UnionRewardVideoAd) mainAd).getAdInfo() != null) {
                    // 价格为 "1" 时按广告位最低价计算
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) mainAd).getAdInfo().slotId);
                    String adxCpm = "1".equals(((UnionRewardVideoAd) mainAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) mainAd).getAdInfo().cpm;
                    double maxPrice = Double.parseDouble(adxCpm) * 100.0;

                    BiddingReportData biddingReportData = BiddingPriceCalculator.buildFxsReportData("smb", (UnionRewardVideoAd) mainAd, (UnionRewardVideoAd) subAd);

                    // A non-empty source from buildFxsReportData replaces that price and is
                    // recorded on the losing ad. For example, a report cpm of 15.0 gives 1500.0
                    // and a reportCpm string of "15.0".
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        maxPrice = biddingReportData.getReportCpm() * 100.0;
                        ((UnionRewardVideoAd) subAd).getAdInfo().reportCpm = maxPrice / 100 + "";
                        ((UnionRewardVideoAd) subAd).getAdInfo().reportSource = biddingReportData.getSource();
                    }

                    // 按胜出平台填写 ADN_ID，默认 10001
                    String adnId = "10001";
                    if ("smb".equals(((UnionRewardVideoAd) mainAd).getAdInfo().source)) {
                        adnId = "1";
                    } else if ("tt".equals(((UnionRewardVideoAd) mainAd).getAdInfo().source)) {
                        adnId = "2";
                    } else if ("ks".equals(((UnionRewardVideoAd) mainAd).getAdInfo().source)) {
                        adnId = "4";
                    } else if ("ssp".equals(((UnionRewardVideoAd) mainAd).getAdInfo().source)) {
                        adnId = "5";
                    }
                    Map<String, Object> info = new HashMap<>();
                    info.put("AUCTION_PRICE", maxPrice);
                    info.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    info.put("ADN_ID", adnId);
                    if (((RewardVideoHolder) subAd).smbRewardAd != null) {
                        ((RewardVideoHolder) subAd).smbRewardAd.sendLossNotificationWithInfo(info);
                    }
                    AdReporter.reportBidding("smb", slotId, ((UnionRewardVideoAd) mainAd).getAdInfo(), subAd, "third_bidding_loss");
                    // Returning here skips the no-winner case below. If mainAd is present but has
                    // no AdInfo, neither case runs and no notice is sent.
                    return;
                }

                // With no main ad, the slot's average cpm sets the price, so 6.0 gives 600.0, and
                // ADN_ID keeps the default.
                if (mainAd == null && subAd != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    Map<String, Object> info = new HashMap<>();
                    info.put("AUCTION_PRICE", avgCpm * 100.0);
                    info.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    info.put("ADN_ID", "10001");
                    if (((RewardVideoHolder) subAd).smbRewardAd != null) {
                        ((RewardVideoHolder) subAd).smbRewardAd.sendLossNotificationWithInfo(info);
                    }
                    AdReporter.reportBidding("smb", slotId, null, subAd, "third_bidding_loss");
                }

            } else if (mainAd instanceof UnionFullScreenVideoAd || subAd instanceof UnionFullScreenVideoAd) {
                Map<String, Object> info = new HashMap<>();
                String adnId = "10001";
                AdInfo mainAdInfo = null;

                // The price starts from the cache's highest cpm scaled by 100 and rises to the
                // main ad's cpm when that is higher. For example, a cache max of 8.0 and a main
                // cpm of "10" give 1000.0.
                double maxPrice = AdCacheManager.getMaxCpm() * 100.0;
                if (mainAd != null && ((UnionFullScreenVideoAd) mainAd).getAdInfo() != null) {
                    mainAdInfo = ((UnionFullScreenVideoAd) mainAd).getAdInfo();
                    if (maxPrice < Double.parseDouble(mainAdInfo.cpm) * 100.0) {
                        maxPrice = Double.parseDouble(mainAdInfo.cpm) * 100.0;
                    }
                    if ("smb".equals(((UnionFullScreenVideoAd) mainAd).getAdInfo().source)) {
                        adnId = "1";
                    } else if ("tt".equals(((UnionFullScreenVideoAd) mainAd).getAdInfo().source)) {
                        adnId = "2";
                    } else if ("ks".equals(((UnionFullScreenVideoAd) mainAd).getAdInfo().source)) {
                        adnId = "4";
                    } else if ("ssp".equals(((UnionFullScreenVideoAd) mainAd).getAdInfo().source)) {
                        adnId = "5";
                    }
                } else {
                    // Without main ad info, ADN_ID is sent empty here, whereas the reward branch
                    // keeps the default.
                    adnId = "";
                }

                // A zero or negative price falls back to the slot's average cpm, so 3.5 gives
                // 350.0.
                if (maxPrice <= 0) {
                    maxPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                }

                info.put("AUCTION_PRICE", maxPrice);
                info.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                info.put("ADN_ID", adnId);

                // The wrapper may carry an interstitial or a splash ad. The interstitial takes
                // precedence, so at most one notice is sent.
                if (((AdWrapper) subAd).smbInterstitialAd != null) {
                    ((AdWrapper) subAd).smbInterstitialAd.sendLossNotificationWithInfo(info);
                } else if (((AdWrapper) subAd).smbSplashAd != null) {
                    ((AdWrapper) subAd).smbSplashAd.sendLossNotificationWithInfo(info);
                }

                // When there is no main ad, a bare AdInfo is reported with the price converted
                // back to cpm units, so 350.0 becomes "3.5".
                if (mainAdInfo == null) {
                    mainAdInfo = new AdInfo();
                    mainAdInfo.cpm = maxPrice / 100 + "";
                }
                AdReporter.reportBidding("smb", slotId, mainAdInfo, subAd, "third_bidding_loss");


            } else if (mainAd instanceof UnionSplashAd || subAd instanceof UnionSplashAd) {
                // Follows the full-screen branch's rules, except that the losing ad is the splash
                // held by a NoahSplashAdWrapper.
                Map<String, Object> info = new HashMap<>();
                String adnId = "10001";
                AdInfo mainAdInfo = null;

                double maxPrice = AdCacheManager.getMaxCpm() * 100.0;
                if (mainAd != null && ((UnionSplashAd) mainAd).getAdInfo() != null) {
                    mainAdInfo = ((UnionSplashAd) mainAd).getAdInfo();
                    if (maxPrice < Double.parseDouble(mainAdInfo.cpm) * 100.0) {
                        maxPrice = Double.parseDouble(mainAdInfo.cpm) * 100.0;
                    }
                    if ("smb".equals(((UnionSplashAd) mainAd).getAdInfo().source)) {
                        adnId = "1";
                    } else if ("tt".equals(((UnionSplashAd) mainAd).getAdInfo().source)) {
                        adnId = "2";
                    } else if ("ks".equals(((UnionSplashAd) mainAd).getAdInfo().source)) {
                        adnId = "4";
                    } else if ("ssp".equals(((UnionSplashAd) mainAd).getAdInfo().source)) {
                        adnId = "5";
                    }
                } else {
                    adnId = "";
                }

                if (maxPrice <= 0) {
                    maxPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                }

                info.put("AUCTION_PRICE", maxPrice);
                info.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                info.put("ADN_ID", adnId);

                if (((NoahSplashAdWrapper) subAd).splashAd != null) {
                    ((NoahSplashAdWrapper) subAd).splashAd.sendLossNotificationWithInfo(info);
                }

                if (mainAdInfo == null) {
                    mainAdInfo = new AdInfo();
                    mainAdInfo.cpm = maxPrice / 100 + "";
                }
                AdReporter.reportBidding("smb", slotId, mainAdInfo, subAd, "third_bidding_loss");


            }
        } catch (Exception e) {
            AdReporter.reportBiddingError("smb", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the Sigmob ad in mainAd that it won. AUCTION_PRICE is the winner's raw ecpm integer,
     * while HIGHEST_LOSS_PRICE is a cpm scaled by 100 and so on the same scale. For example, a
     * winner ecpm of 1250 against a loser cpm of "10.00" sends 1250 and 1000.0. ecpm is filled
     * only on the wf_switch "2" path of the load callbacks. Only mainAd's type picks the branch,
     * and nothing happens when mainAd is none of the three ad types.
     */
    public static void reportBiddingWin(final long slotId, final Object mainAd, final Object subAd) {
        try {

            if (mainAd instanceof UnionRewardVideoAd) {
                if (mainAd != null && ((UnionRewardVideoAd) mainAd).getAdInfo() != null) {
                    double maxPrice;
                    // The loser's cpm, with "1" mapped to the slot's lowest cpm, sets the losing
                    // price. A non-empty source from buildXsReportData overrides it and is stored
                    // on the losing ad. Without a usable loser, the slot's average cpm is used.
                    if (subAd != null && subAd instanceof UnionRewardVideoAd
                            && ((UnionRewardVideoAd) subAd).getAdInfo() != null) {
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) subAd).getAdInfo().slotId);
                        String adxCpm = "1".equals(((UnionRewardVideoAd) subAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) subAd).getAdInfo().cpm;
                        maxPrice = Double.parseDouble(adxCpm) * 100.0;

                        BiddingReportData biddingReportData = BiddingPriceCalculator.buildXsReportData("smb", (UnionRewardVideoAd) mainAd, (UnionRewardVideoAd) subAd);
                        if (!TextUtils.isEmpty(biddingReportData.getSource())) {

                            maxPrice = biddingReportData.getReportCpm() * 100.0;
                            ((UnionRewardVideoAd) subAd).getAdInfo().reportCpm = maxPrice / 100 + "";
                            ((UnionRewardVideoAd) subAd).getAdInfo().reportSource = biddingReportData.getSource();

                        }
                    } else {
                        maxPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    }

                    Map<String, Object> info = new HashMap<>();
                    info.put("AUCTION_PRICE", ((UnionRewardVideoAd) mainAd).getAdInfo().ecpm);
                    info.put("HIGHEST_LOSS_PRICE", maxPrice);

                    if (((RewardVideoHolder) mainAd).smbRewardAd != null) {
                        ((RewardVideoHolder) mainAd).smbRewardAd.sendWinNotificationWithInfo(info);
                    }
                    AdReporter.reportBidding("smb", slotId, ((UnionRewardVideoAd) mainAd).getAdInfo(), subAd, "third_bidding_win");
                }

            } else if (mainAd instanceof UnionFullScreenVideoAd) {
                if (mainAd != null && ((UnionFullScreenVideoAd) mainAd).getAdInfo() != null) {
                    // Starts from the cache's highest cpm, but a loser with AdInfo replaces that
                    // value rather than being compared with it. For example, a cache max of 9.0
                    // and a loser cpm of "4" give 400.0.
                    double maxPrice = AdCacheManager.getMaxCpm() * 100.0;
                    if (subAd != null && subAd instanceof UnionFullScreenVideoAd) {
                        if (((UnionFullScreenVideoAd) subAd).getAdInfo() != null) {
                            maxPrice = Double.parseDouble(((UnionFullScreenVideoAd) subAd).getAdInfo().cpm) * 100.0;
                        }
                    }

                    // A zero or negative price falls back to the slot's average cpm.
                    if (maxPrice <= 0) {
                        maxPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    }

                    Map<String, Object> info = new HashMap<>();
                    info.put("AUCTION_PRICE", ((UnionFullScreenVideoAd) mainAd).getAdInfo().ecpm);
                    info.put("HIGHEST_LOSS_PRICE", maxPrice);


                    // As in the loss report, the interstitial is notified in preference to the
                    // splash.
                    if (((AdWrapper) mainAd).smbInterstitialAd != null) {
                        ((AdWrapper) mainAd).smbInterstitialAd.sendWinNotificationWithInfo(info);
                    } else if (((AdWrapper) mainAd).smbSplashAd != null) {
                        ((AdWrapper) mainAd).smbSplashAd.sendWinNotificationWithInfo(info);
                    }
                    AdReporter.reportBidding("smb", slotId, ((UnionFullScreenVideoAd) mainAd).getAdInfo(), subAd, "third_bidding_win");
                }
            } else if (mainAd instanceof UnionSplashAd) {
                // Splash wins follow the full-screen rules, with the notice sent through the
                // NoahSplashAdWrapper's splashAd.
                if (mainAd != null && ((UnionSplashAd) mainAd).getAdInfo() != null) {
                    double maxPrice = AdCacheManager.getMaxCpm() * 100.0;
                    if (subAd != null && subAd instanceof UnionSplashAd) {
                        if (((UnionSplashAd) subAd).getAdInfo() != null) {
                            maxPrice = Double.parseDouble(((UnionSplashAd) subAd).getAdInfo().cpm) * 100.0;
                        }
                    }

                    if (maxPrice <= 0) {
                        maxPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    }

                    Map<String, Object> info = new HashMap<>();
                    info.put("AUCTION_PRICE", ((UnionSplashAd) mainAd).getAdInfo().ecpm);
                    info.put("HIGHEST_LOSS_PRICE", maxPrice);


                    if (((NoahSplashAdWrapper) mainAd).splashAd != null) {
                        ((NoahSplashAdWrapper) mainAd).splashAd.sendWinNotificationWithInfo(info);
                    }
                    AdReporter.reportBidding("smb", slotId, ((UnionSplashAd) mainAd).getAdInfo(), subAd, "third_bidding_win");
                }
            }

        } catch (Exception e) {
            AdReporter.reportBiddingError("smb", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Shows a loaded splash in the given container. A null or not-ready ad is reported as a show
     * failure with no AdInfo and is not shown, and the method returns nothing to tell the caller.
     */
    public static void showSplashAd(final WindSplashAD windSplashAD, ViewGroup container) {
        if (windSplashAD == null || !windSplashAD.isReady()) {

            AdReporter.reportShowFailed((AdInfo) null, "smb");

            return;
        }
        windSplashAD.show(container);
    }


}
