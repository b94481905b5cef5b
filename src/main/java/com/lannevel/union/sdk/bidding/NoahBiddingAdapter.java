/*
 * Connects an external ad SDK (the com.elravo.api classes) to the union ad layer. It initializes
 * that SDK once and loads reward video, feed and splash ads into union holder objects. It reports
 * each load and lifecycle event through AdReporter, and after a price comparison it sends bidding
 * win or loss notices back to the SDK. The static sdkInited flag is set by initSdk and checked by
 * the reward and splash loaders, so initSdk has to succeed before those loads can reach the SDK.
 * Each load result goes either to a waterfall loader, which can move on to the next source, or to
 * the caller's listener.
 */
package com.lannevel.union.sdk.bidding;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.utils.InstalledPackageProvider;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.FeedAdHolder;
import com.lannevel.union.sdk.banner2.NoahSplashAdWrapper;
import com.lannevel.union.sdk.banner2.RewardVideoHolder;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.preload.AdCacheManager;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.preload.AdSlotLoader;
import com.lannevel.union.sdk.preload.BiddingPriceCalculator;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.elravo.api.AdError;
import com.elravo.api.BiddingInfo;
import com.elravo.api.BiddingInfoList;
import com.elravo.api.NativeAd;
import com.elravo.api.NoahSdk;
import com.elravo.api.NoahSdkConfig;
import com.elravo.api.RewardedVideoAd;
import com.elravo.api.SplashAd;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless static helpers; the only shared state is sdkInited. Prices handed to the SDK are
 * integers in hundredths of the cpm string, so cpm "3.5" is sent as 350.
 */
public final class NoahBiddingAdapter {
    /**
     * Source tag used in every report, in AdInfo.source and as the name passed to startLoad when
     * the waterfall moves on.
     */
    private static final String NOAH = "noah";

    /**
     * Becomes true only after NoahSdk.init returns without throwing, and is never reset. If init
     * fails it stays false, so a later initSdk call tries again, and reward and splash loads keep
     * failing fast with code 60006.
     */
    private static boolean sdkInited = false;


    /**
     * Here winData holds this SDK's ad, which lost: it is cast to RewardVideoHolder or has its
     * splash or feed SDK object read. lossData holds the competing ad that beat it. The branch is
     * chosen by the type of either argument. When lossData is null, the reward and feed branches
     * fall back to the slot's average cpm, but the splash branch sends nothing.
     */
    public static void notifyBiddingLoss(long slotId, Object lossData, Object winData) {
        // Stays empty when the competitor's source is not "gdt", "tt" or "ks", so the SDK then
        // receives an empty network name.
        String adnName = "";
        try {
            if(lossData instanceof UnionRewardVideoAd || winData instanceof UnionRewardVideoAd){
                if(lossData != null && ((UnionRewardVideoAd)lossData).getAdInfo() != null) {
                    // Competitor price in hundredths. A cpm string of exactly "1" is replaced by
                    // the lowest cpm configured for the competitor's slot. For example, cpm "3.5"
                    // gives 350. Truncation to int drops any fraction of a hundredth.
                    int cpm = (int)(Double.parseDouble("1".equals(((UnionRewardVideoAd) lossData).getAdInfo().cpm) ? String.valueOf(AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) lossData).getAdInfo().slotId)): ((UnionRewardVideoAd)lossData).getAdInfo().cpm) * 100);
                    // When the calculator returns a non-empty source, its report cpm replaces the
                    // parsed price and is also written back onto this SDK's ad as reportCpm and
                    // reportSource. For example, reportCpm 4.5 gives cpm 450 and the string "4.5".
                    BiddingReportData reportData = BiddingPriceCalculator.buildFxsReportData("noah",(UnionRewardVideoAd) lossData, (UnionRewardVideoAd) winData);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        cpm = (int) (reportData.getReportCpm() * 100);
                        ((UnionRewardVideoAd) winData).getAdInfo().reportCpm = cpm / 100.0 + "";
                        ((UnionRewardVideoAd) winData).getAdInfo().reportSource = reportData.getSource();
                    }

                    // Translates the competitor's source code into the network name this SDK
                    // expects: gdt→ylh, tt→tt, ks→kuai.
                    if ("gdt".equals(((UnionRewardVideoAd) lossData).getAdInfo().source)) {
                        adnName = "ylh";
                    } else if ("tt".equals(((UnionRewardVideoAd) lossData).getAdInfo().source)) {
                        adnName = "tt";
                    } else if ("ks".equals(((UnionRewardVideoAd) lossData).getAdInfo().source)) {
                        adnName = "kuai";
                    }
                    // A single RTB entry with result "1" describes the winning competitor. The
                    // holder's own ecpm and the reason value 1 go alongside it in
                    // sendNotification(false, …).
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder().setAdnName(adnName).setPrice(cpm).setBidType("RTB").setResult("1").build();
                    BiddingInfoList myBiddingList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((RewardVideoHolder) winData).rewardedVideoAd.sendNotification(false, ((UnionRewardVideoAd) winData).getAdInfo().ecpm, 1, myBiddingList);
                    // Logged against the competitor's AdInfo, with the losing holder attached.
                    AdReporter.reportBidding("noah", slotId, ((UnionRewardVideoAd) lossData).getAdInfo(), winData, "third_bidding_loss");
                }else if(lossData == null && winData != null){
                    // Without a competing ad, the slot's average cpm is sent as a bid from
                    // "other".
                    int avgCpm = (int) (AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100);
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder().setAdnName("other").setPrice(avgCpm).setBidType("RTB").setResult("1").build();
                    BiddingInfoList myBiddingList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((RewardVideoHolder) winData).rewardedVideoAd.sendNotification(false, ((UnionRewardVideoAd) winData).getAdInfo().ecpm, 1, myBiddingList);
                    AdReporter.reportBidding("noah", slotId, null, winData, "third_bidding_loss");
                }
            }else if(lossData instanceof UnionSplashAd || winData instanceof UnionSplashAd){
                // Splash uses the competitor's integer ecpm as it stands. It does no cpm-string
                // parsing and no report-data adjustment.
                if(lossData != null && ((UnionSplashAd)lossData).getAdInfo() != null) {
                    if ("gdt".equals(((UnionSplashAd) lossData).getAdInfo().source)) {
                        adnName = "ylh";
                    } else if ("tt".equals(((UnionSplashAd) lossData).getAdInfo().source)) {
                        adnName = "tt";
                    } else if ("ks".equals(((UnionSplashAd) lossData).getAdInfo().source)) {
                        adnName = "kuai";
                    }
                    // The price here is already in hundredths, because ecpm is stored that way
                    // when a splash ad loads with real-time pricing.
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder().setAdnName(adnName).setPrice(((UnionSplashAd) lossData).getAdInfo().ecpm).setBidType("RTB").setResult("1").build();
                    BiddingInfoList myBiddingList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((UnionSplashAd)winData).getNoahSplashAd().sendNotification(false,((UnionSplashAd)winData).getAdInfo().ecpm,1,myBiddingList);
                    AdReporter.reportBidding("noah", slotId, ((UnionSplashAd) lossData).getAdInfo(), winData, "third_bidding_loss");
                }
            }else if(lossData instanceof UnionFeedAd || winData instanceof UnionFeedAd){
                // Feed losses use the SDK's simpler sendLossNotification(price, reason). No
                // network name is sent, and reportCpm is not rewritten.
                if(lossData != null && ((UnionFeedAd)lossData).getAdInfo() != null) {
                    int cpm = (int)(Double.parseDouble("1".equals(((UnionFeedAd) lossData).getAdInfo().cpm) ? String.valueOf(AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd) lossData).getAdInfo().slotId)): ((UnionFeedAd)lossData).getAdInfo().cpm) * 100);
                    ((UnionFeedAd)winData).getNoahFeedAd().sendLossNotification(cpm,1);
                    AdReporter.reportBidding("noah", slotId, ((UnionFeedAd) lossData).getAdInfo(), winData, "third_bidding_loss");
                }else if(lossData == null && winData != null){
                    // The slot average converts the same way as the other prices: 2.5 becomes 250.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    ((UnionFeedAd)winData).getNoahFeedAd().sendLossNotification((int)(avgCpm*100),1);
                    AdReporter.reportBidding("noah", slotId, null, winData, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            // Any exception in any branch, such as a NumberFormatException from an unparsable cpm
            // string, is reported under the stage name "third_bidding_loss", and no notification
            // is sent.
            AdReporter.reportBiddingError("noah", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Here the Noah ad that won is in lossData, and winData is the runner-up whose price is
     * reported to Noah.
     */
    public static void notifyBiddingWin(long slotId, Object lossData, Object winData) {
        // In this method the roles are swapped: lossData is this SDK's winning ad and winData is
        // the runner-up. adnName stays empty when there is no runner-up or its source is unmapped.
        String adnName = "";
        try {
            // Only the type of lossData selects the branch. A runner-up of another type falls to
            // the average-price path below.
            if(lossData instanceof UnionRewardVideoAd ){
                if(lossData != null  && ((UnionRewardVideoAd)lossData).getAdInfo() != null) {
                    double cpm;
                    // Runner-up price in hundredths, kept as a double until it is passed to
                    // setPrice. A cpm string of exactly "1" again means the lowest cpm of the
                    // runner-up's slot.
                    if (winData != null && winData instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) winData).getAdInfo() != null) {
                        cpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) winData).getAdInfo().cpm) ? String.valueOf(AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winData).getAdInfo().slotId)): ((UnionRewardVideoAd)winData).getAdInfo().cpm) * 100;
                        // This uses buildXsReportData, while the loss path uses
                        // buildFxsReportData. A non-empty source overrides the runner-up price
                        // below.
                        BiddingReportData reportData = BiddingPriceCalculator.buildXsReportData("noah", (UnionRewardVideoAd) lossData, (UnionRewardVideoAd) winData);
                        if ("gdt".equals(((UnionRewardVideoAd) winData).getAdInfo().source)) {
                            adnName = "ylh";
                        } else if ("tt".equals(((UnionRewardVideoAd) winData).getAdInfo().source)) {
                            adnName = "tt";
                        } else if ("ks".equals(((UnionRewardVideoAd) winData).getAdInfo().source)) {
                            adnName = "kuai";
                        }
                        // cpm is a double here, so cpm / 100 keeps decimals. For example,
                        // reportCpm 4.5 gives 450.0 and the string "4.5".
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            cpm = reportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) winData).getAdInfo().reportCpm = cpm / 100 + "";
                            ((UnionRewardVideoAd) winData).getAdInfo().reportSource = reportData.getSource();
                        }
                    } else {
                        // With no usable runner-up, the slot's average cpm stands in, with an
                        // empty network name. For example, 2.5 becomes 250.
                        cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }
                    // Result "0" marks the listed entry as the loser. The winner's own ecpm and
                    // reason 0 go in sendNotification(true, …), and the price is truncated to int
                    // only at this point.
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder().setAdnName(adnName).setPrice((int) cpm).setBidType("RTB").setResult("0").build();
                    BiddingInfoList myBiddingList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((RewardVideoHolder) lossData).rewardedVideoAd.sendNotification(true, ((UnionRewardVideoAd) lossData).getAdInfo().ecpm, 0, myBiddingList);
                    // Logged against the winner's AdInfo, with the runner-up attached.
                    AdReporter.reportBidding("noah", slotId, ((UnionRewardVideoAd)lossData).getAdInfo(), winData, "third_bidding_win");
                }
            }else if(lossData instanceof UnionSplashAd){
                if(lossData != null && ((UnionSplashAd)lossData).getAdInfo() != null) {
                    // Stays 0 when the runner-up is not a splash ad with AdInfo, so the SDK then
                    // gets a second price of 0 and an empty network name.
                    int cpm = 0;
                    if(winData instanceof UnionSplashAd && ((UnionSplashAd)winData).getAdInfo() != null){
                        if ("gdt".equals(((UnionSplashAd) winData).getAdInfo().source)) {
                            adnName = "ylh";
                        } else if ("tt".equals(((UnionSplashAd) winData).getAdInfo().source)) {
                            adnName = "tt";
                        } else if ("ks".equals(((UnionSplashAd) winData).getAdInfo().source)) {
                            adnName = "kuai";
                        }
                        // Splash ecpm is already in hundredths, so it is used without scaling.
                        cpm = ((UnionSplashAd) winData).getAdInfo().ecpm;
                    }
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder().setAdnName(adnName).setPrice(cpm).setBidType("RTB").setResult("0").build();
                    BiddingInfoList myBiddingList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((UnionSplashAd)lossData).getNoahSplashAd().sendNotification(true,((UnionSplashAd)lossData).getAdInfo().ecpm,0,myBiddingList);
                    AdReporter.reportBidding("noah", slotId, ((UnionSplashAd)lossData).getAdInfo(), winData, "third_bidding_win");
                }
            }else if(lossData instanceof UnionFeedAd){
                // Feed starts from the slot average in hundredths. A feed runner-up's ecpm
                // replaces it, and the SDK receives only this one price.
                int cpm = (int) (AdTool.getAdTool().getAdxManager().getAvgCpm(slotId)*100);
                if(winData instanceof UnionFeedAd && ((UnionFeedAd)winData).getAdInfo() != null){
                    cpm = ((UnionFeedAd) winData).getAdInfo().ecpm;
                }
                ((UnionFeedAd)lossData).getNoahFeedAd().sendWinNotification(cpm);
                AdReporter.reportBidding("noah", slotId, ((UnionFeedAd) lossData).getAdInfo(), winData, "third_bidding_win");
            }
        } catch (Exception e) {
            // Failures are reported under "third_bidding_win", and no notification is sent.
            AdReporter.reportBiddingError("noah", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Does nothing when appKey is empty or the SDK is already initialized. The outer settings
     * answer the SDK's device-identifier queries: phone and MAC identifiers come back empty, the
     * installed-package list comes from InstalledPackageProvider, and OAID comes from
     * GlobalConfig. The init outcome is reported as 1 on success and 0 with the message on
     * failure.
     */
    public static void initSdk(Application application, String appKey) {
        try {
            if (!TextUtils.isEmpty(appKey) && !sdkInited) {
                NoahSdk.init(application, new NoahSdkConfig.Builder().setAppKey(appKey).setOuterSettings(new NoahSdkConfig.NoahOuterSettings() {
                    @Override
                    public String getImei(TelephonyManager telephonyManager) {
                        // This and the other phone-identifier hooks return an empty string without
                        // querying the TelephonyManager or WifiInfo they are given.
                        return "";
                    }

                    @Override
                    public String getMacAddress(WifiInfo wifiInfo) {
                        return "";
                    }

                    @Override
                    public String getImei(TelephonyManager telephonyManager, int slotId) {
                        return "";
                    }

                    @Override
                    public String getDeviceId(TelephonyManager telephonyManager) {
                        return "";
                    }

                    @Override
                    public String getDeviceId(TelephonyManager telephonyManager, int slotId) {
                        return "";
                    }

                    @Override
                    public byte[] getHardwareAddress(NetworkInterface networkInterface) {
                        // A null hardware address is returned for every network interface.
                        return null;
                    }

                    @Override
                    public List<PackageInfo> getInstalledPackages(PackageManager pm, int flags) {
                        // The list is built from package names supplied by
                        // InstalledPackageProvider, not from PackageManager's own listing, and the
                        // flags argument is ignored in favour of 0. The first exception ends the
                        // loop, and the packages gathered so far are returned.
                        List<PackageInfo> installedPackages = new ArrayList<>();
                        try {
                            for (String packageName : InstalledPackageProvider.getInstance().getInstalledPackageNames(application)) {
                                installedPackages.add(pm.getPackageInfo(packageName, 0));
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        return installedPackages;
                    }

                    @Override
                    public String getOAID() {
                        // Both OAID hooks return the same GlobalConfig value.
                        return GlobalConfig.getOAID();
                    }

                    @Override
                    public String getOAID2() {
                        return GlobalConfig.getOAID();
                    }
                }).build(), new com.elravo.api.GlobalConfig.Builder().build());
                // Set only after init returned, so a throwing init leaves the flag false.
                sdkInited = true;
                AdReporter.reportInit("noah", 1, "");
            }
        } catch (Exception exception) {
            // A null exception message is reported as an empty string.
            AdReporter.reportInit("noah", 0,exception.getMessage() !=null? exception.getMessage() :"");
            exception.printStackTrace();
        }
    }

    /**
     * A null config returns immediately without any callback or report. Otherwise a failed
     * precondition gives an error, an already cached ad for a preload skips to the next source,
     * and anything else requests an ad whose callbacks fill one shared RewardVideoHolder.
     */
    public static void loadRewardVideoAd(final UnionAdSlot adSlot, final com.lannevel.union.sdk.banner2.AdRequestConfig config) {
        if (config == null) {
            return;
        }
        // The uninitialized code 60006 takes priority over the null-slot code 60001. Load errors
        // are reported only for non-preload requests, with slot id 0 when adSlot is null.
        if (adSlot == null || !sdkInited) {
            if (config.rewardListener != null) {
                config.rewardListener.onError(!sdkInited ? 60006 : 60001, NOAH + "请求激励视频广告错误");
            }
            if (config.preload) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                if (adSlot != null) {
                    AdReporter.reportLoadError(adSlot.getSlotId(), NOAH, !sdkInited ? 60006 : 60001, "");
                } else {
                    AdReporter.reportLoadError(0L, NOAH, !sdkInited ? 60006 : 60001, "");
                }
            }
            return;
        }
        // For a preload, an existing valid cached ad for the same unit id stops the request. If
        // platformConfig then declines a retry, the waterfall moves to the next source.
        if (config.preload && AdCacheManager.hasValidAdOfAct(adSlot.getUnitId())) {
            if (config.platformConfig != null) {
                if (!config.platformConfig.canRetry(60007, adSlot.getUnitId() + "广告位已经存在缓存")) {
                    config.platformConfig.startLoad(NOAH);
                }
            }
            return;
        }

        // Each request asks for a single ad.
        adSlot.setAdCount(1);
        AdReporter.reportRequest(adSlot, NOAH, config.preload);

        // Created before the request so every callback below shares one holder. AdInfo and the SDK
        // ad are attached to it only in onAdLoaded.
        final RewardVideoHolder rewardVideoObject = new RewardVideoHolder(NOAH);

        RewardedVideoAd.getAd(AdUnionTool.getAdTool().getContext(), adSlot.getUnitId(), new RewardedVideoAd.AdListener() {
            // Set in onAdShown and read in onAdClosed to compute how long the ad played.
            private long showStartTime = 0;
            @Override
            public void onAdLoaded(RewardedVideoAd rewardedVideoAd) {
                // A null ad counts as no fill. An unfinished platformConfig moves to the next
                // source; otherwise the listener gets -1. A load error 60008 is reported only when
                // this is not a preload.
                if(rewardedVideoAd == null){
                    if (config.platformConfig != null && !config.platformConfig.isFinished()) {
                        config.platformConfig.startLoad(NOAH);
                    } else if (config.rewardListener != null) {
                        config.rewardListener.onError(-1, "请求noah激励视频广告无返回数据");
                    }
                    if (config.preload) {
                        adSlot.getSlotId();
                    } else {
                        AdReporter.reportLoadError(adSlot.getSlotId(), NOAH, 60008, "");
                    }
                    return;
                }
                // AdInfo copies the slot's waterfall, validity, retry and app or web settings so
                // later reports and cache checks can read them from the ad.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), rewardedVideoAd);
                adInfo.requestSlotId = config.slotId;
                adInfo.appInfo=adSlot.getAppInfo();
                adInfo.webInfo=adSlot.getWebInfo();
                adInfo.wfSwitch=adSlot.getWf_switch();
                adInfo.wfSort=adSlot.getWf_sort();
                adInfo.validTime=adSlot.getValid_time();
                // Time since the slot started fetching. It is cleared after reportLoaded, so only
                // the load report carries it.
                adInfo.fetchCostTime=System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount=adSlot.getReq_count();
                adInfo.retryCount=adSlot.getRty_cn();
                adInfo.isForce=adSlot.isIs_force();
                adInfo.source = NOAH;
                try {
                    // With wf_switch "2", the SDK's real-time price becomes ecpm and the cpm
                    // string. For example, price 350 gives ecpm 350 and cpm "3.50". The comma
                    // replacement handles locales that format decimals with a comma. In any other
                    // case the slot's configured cpm is used, and exceptions leave the defaults in
                    // place.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = (int) rewardedVideoAd.getPrice();
                        adInfo.cpm = String.format("%.2f", (float) rewardedVideoAd.getPrice() / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                }catch (Exception e){}
                rewardVideoObject.setAdInfo(adInfo);
                rewardVideoObject.rewardedVideoAd = rewardedVideoAd;

                // Compares the ad's session id with every ad cached for this slot.
                boolean inCache = isSessionInCache(adSlot.getSlotId(), rewardVideoObject.rewardedVideoAd);
                if (config.preload && inCache) {//加载的广告已经在缓存中，则不存
                    // A duplicate is reported but never delivered. The waterfall is asked to retry
                    // or move on instead.
                    AdReporter.reportDuplicate(adInfo);
                    if (config.platformConfig != null) {
                        if (!config.platformConfig.canRetry(60007, NOAH + "请求激励视频广告成功、存在相同的物料，不做缓存")) {
                            config.platformConfig.startLoad(NOAH);
                        }
                    }
                    return;
                }

                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime=0;

                // Non-preload loads count as filled at load time.
                if (!config.preload) {
                    AdReporter.reportFilled(adInfo);
                }

                // A preload with a platformConfig hands the holder to the waterfall. All other
                // loads, including a preload without a platformConfig, go to the reward listener.
                if (config.platformConfig != null && config.preload) {
                    config.platformConfig.onResult(rewardVideoObject);
                } else {
                    if (config.rewardListener != null) {
                        config.rewardListener.onLoad(rewardVideoObject);
                    }
                }
            }

            @Override
            public void onAdClosed(RewardedVideoAd rewardedVideoAd) {
                try {
                    // The steps run in order: again-dialog, close report, play duration, then
                    // bidding-slot preload. The empty catch means an exception in one step skips
                    // the steps after it.
                    FeedDialogUtils.showAgainDialog(rewardVideoObject.getAdInteractionListener(),rewardVideoObject.getAdInfo());
                    AdReporter.reportClose(rewardVideoObject.getAdInfo());
                    AdReporter.reportPlayDuration(rewardVideoObject.getAdInfo(), System.currentTimeMillis() - showStartTime);
                    AdSlotLoader.preloadBiddingSlots(rewardVideoObject.getAdInfo());
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdError(AdError adError) {
                // For a non-preload load, code 60007 is reported with the SDK error text.
                if (!config.preload) {
                    AdReporter.reportLoadError(adSlot,NOAH,60007,""+adError.toString());
                }

                // When a platformConfig exists, the reward listener never receives this error. The
                // waterfall either retries or moves on to the next source.
                if (config.platformConfig != null) {
                    if (!config.platformConfig.canRetry(adError.getErrorCode(), adError.getErrorMessage())) {
                        config.platformConfig.startLoad(NOAH);
                    }
                } else if (config.rewardListener != null) {
                    config.rewardListener.onError(adError.getErrorCode(), adError.getErrorMessage());
                }
            }

            @Override
            public void onAdClicked(RewardedVideoAd rewardedVideoAd) {
                if (rewardVideoObject.getAdInteractionListener() != null) {
                    rewardVideoObject.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportClick(rewardVideoObject.getAdInfo());
            }

            @Override
            public void onVideoStart(RewardedVideoAd rewardedVideoAd) {
            }

            @Override
            public void onAdShown(RewardedVideoAd rewardedVideoAd) {
                // Marks the start of playback for the duration reported on close.
                showStartTime = System.currentTimeMillis();
                AdReporter.reportShow(rewardVideoObject.getAdInfo());
                if (rewardVideoObject.getAdInteractionListener() != null) {
                    rewardVideoObject.getAdInteractionListener().onAdShow();
                }
            }
            @Override
            public void onVideoEnd(RewardedVideoAd rewardedVideoAd) {
                if (rewardVideoObject.getAdInteractionListener() != null) {
                    rewardVideoObject.getAdInteractionListener().onVideoComplete();
                }
                AdReporter.reportVideoComplete(rewardVideoObject.getAdInfo());
            }
            @Override
            public void onRewarded(RewardedVideoAd rewardedVideoAd) {
                if (rewardVideoObject.getAdInteractionListener() != null) {
                    // The reward is always verified as true. The second argument is 2 while
                    // AdManagerImpl.feedDialogBusy is set and 1 otherwise.
                    rewardVideoObject.getAdInteractionListener().onRewardVerify(true, AdManagerImpl.feedDialogBusy ? 2 : 1, 0, "");
                }
                AdReporter.reportReward(rewardVideoObject.getAdInfo());
            }
        });
    }

    /**
     * Unlike the other loaders, this one checks neither adSlot nor sdkInited before requesting.
     * One listener instance serves every NativeAd returned by the request, and it routes each
     * callback to that ad's holder.
     */
    public static void loadFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener unionAdListener, final AdLoader loader, final String slotId, final boolean preload) {
        AdReporter.reportRequest(adSlot, NOAH);
        NativeAd.getAd(AdUnionTool.getAdTool().getContext(), adSlot.getUnitId(), new NativeAd.AdListener() {
            // adHolder is the last holder built in onAdLoaded. Show, click and close callbacks
            // use the holder of the NativeAd that fired them, falling back to adHolder.
            private FeedAdHolder adHolder;
            // IdentityHashMap keys by reference, so two NativeAd objects stay separate even if
            // their equals method says they match.
            private final Map<NativeAd, FeedAdHolder> holders = new IdentityHashMap<>();
            // Shared by every ad from this request, so at most one download click is reported per
            // request.
            private boolean clicked;

            // Falls back to the last-built holder when the NativeAd is unknown, and returns null
            // when no ad has loaded.
            private FeedAdHolder holderOf(NativeAd nativeAd) {
                FeedAdHolder holder = holders.get(nativeAd);
                return holder != null ? holder : adHolder;
            }

            @Override
            public void onAdEvent(NativeAd nativeAd, int i, Object o) {
            }

            @Override
            public void onAdShown(NativeAd nativeAd) {
                FeedAdHolder adHolder = holderOf(nativeAd);
                if (adHolder != null && adHolder.getInteractionListener() != null) {
                    adHolder.getInteractionListener().onAdShow(null);
                }
                // Feed ads count as filled when first shown, not when loaded, and only for
                // non-preload requests.
                if (!preload && adHolder != null) {
                    AdReporter.reportFilled(adHolder.getAdInfo());
                }
                AdReporter.reportShow(adHolder.getAdInfo());
                // Each show triggers a preload of the slot's feed waterfall.
                AdManagerImpl.getInstance().preloadFeedWf(adSlot);
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                FeedAdHolder adHolder = holderOf(nativeAd);
                if (adHolder != null) {
                    AdReporter.reportClick(adHolder.getAdInfo());

                    if (adHolder.getInteractionListener() != null) {
                        adHolder.getInteractionListener().onAdClick(null);
                    }
                    // For a download ad, the first click reports a download click and caches its
                    // AdInfo by adKey in GdtAdLoader.
                    if (adHolder.getAdInfo() != null && adHolder.getAdInfo().isDownload && !clicked) {
                        AdReporter.reportDownloadClick(adHolder.getAdInfo());
                        GdtAdLoader.cacheAdInfo(adHolder.getAdInfo().adKey, adHolder.getAdInfo());
                        clicked = true;
                    }
                }
            }

            @Override
            public void onDownloadStatusChanged(NativeAd nativeAd, int i) {
            }

            @Override
            public void onAdClosed(NativeAd nativeAd) {
                FeedAdHolder adHolder = holderOf(nativeAd);
                if (adHolder != null && adHolder.getDislikeCallback() != null) {
                    // A close is passed on as a dislike selection with index 1, an empty reason
                    // and true.
                    adHolder.getDislikeCallback().onSelected(1, "", true);
                }
            }

            @Override
            public void onAdError(AdError adError) {
                // An unfinished loader takes precedence. The listener hears the error only when
                // there is no loader or it has finished, and a null error is then passed as code 0
                // with an empty message.
                if (loader != null && !loader.isFinished()) {
                    loader.startLoad(NOAH);
                } else if (unionAdListener != null) {
                    unionAdListener.onError(adError != null ? adError.getErrorCode() : 0, adError != null ? adError.getErrorMessage() : "");
                }
                if (adError != null) {
                    // Nothing is reported for a null error or a preload.
                    if (!preload) {
                        AdReporter.reportLoadError(adSlot, NOAH, 60007, "" + adError.getErrorCode() + ":" + adError.getErrorMessage());
                    }
                }
            }

            @Override
            public void onAdLoaded(List<NativeAd> list) {
                List<UnionFeedAd> ads = new ArrayList<>();
                // Every returned ad gets its own AdInfo and holder, and all of them are delivered
                // together in one onLoad call.
                if (list!=null && list.size()!=0) {
                    for (int i = 0; i < list.size(); i++) {
                        AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                        adInfo.requestSlotId = slotId;
                        adInfo.appInfo=adSlot.getAppInfo();
                        adInfo.webInfo=adSlot.getWebInfo();
                        adInfo.template=adSlot.getTemplate();
                        adInfo.expressWidth=adSlot.getExpressViewWidth();
                        adInfo.expressHeight=adSlot.getExpressViewHeight();
                        try {
                            // Same pricing rule as reward video: for example, price 350 gives ecpm
                            // 350 and cpm "3.50".
                            if ("2".equals(adSlot.getWf_switch())) {
                                adInfo.ecpm = (int) list.get(i).getPrice();
                                adInfo.cpm = String.format("%.2f", (float) list.get(i).getPrice() / 100).replace(",", ".");
                            } else {
                                adInfo.cpm = adSlot.getCpm();
                            }
                        }catch (Exception e){
                        }
                        adInfo.wfSwitch=adSlot.getWf_switch();
                        adInfo.wfSort=adSlot.getWf_sort();
                        adInfo.validTime=adSlot.getValid_time();
                        adInfo.retryCount=adSlot.getRty_cn();
                        // adHolder is overwritten on each pass, so afterwards it refers to the
                        // last ad's holder.
                        adHolder = new FeedAdHolder(list.get(i), adInfo, preload, adSlot);
                        holders.put(list.get(i), adHolder);
                        ads.add(adHolder);
                        AdReporter.reportLoaded(adInfo);
                    }

                    if (unionAdListener != null) {
                        unionAdListener.onLoad(ads);
                    }
                } else {
                    // A null or empty list is treated as no fill. Unlike the reward path, 60008 is
                    // reported even for preloads.
                    if (loader != null && !loader.isFinished()) {
                        loader.startLoad(NOAH);
                    } else if (unionAdListener != null) {
                        unionAdListener.onError(-1, "请求NOAH信息流模版广告无返回数据");
                    }
                    AdReporter.reportLoadError(adSlot.getSlotId(), NOAH, 60008, "");
                }
            }
        });
    }

    /**
     * A null slot or an uninitialized SDK fails fast, otherwise one splash ad is requested into a
     * NoahSplashAdWrapper. A load error is reported and the waterfall continues on failure.
     */
    public static void loadSplashAd(final UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener adCallback, final AdLoader loader, final String slotId, final long timeout, final boolean preload) {
        // When uninitialized with an unfinished loader, the waterfall moves on silently. In every
        // other failing case the callback gets 60001, even if the cause was initialization. The
        // reported code is 60006 or 60001 in both cases.
        if(adSlot == null || !sdkInited) {
            if(adCallback != null){
                if (!sdkInited && loader != null && !loader.isFinished()) {
                    loader.startLoad(NOAH);
                } else {
                    adCallback.onError(60001, NOAH + "请求开屏广告错误");
                }
            }
            AdReporter.reportLoadError(adSlot == null? 0: adSlot.getSlotId(), NOAH, !sdkInited ? 60006 : 60001, "");
            return;
        }
        AdReporter.reportRequest(adSlot, NOAH);

        // Created before the request so the show, click, skip and time-over callbacks all report
        // against the same wrapper, which receives its AdInfo in onAdLoaded.
        UnionSplashAd unionSplashAd = new NoahSplashAdWrapper(NOAH);
        SplashAd.getAd(AdUnionTool.getAdTool().getContext(), null, adSlot.getUnitId(), new SplashAd.AdListener() {
            private boolean clicked;

            @Override
            public void onAdShown(SplashAd splashAd) {
                AdReporter.reportShow(unionSplashAd.getAdInfo());
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onAdClicked(SplashAd splashAd) {
                AdReporter.reportClick(unionSplashAd.getAdInfo());
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdClick(null);
                }
                // Reports the download click and caches the AdInfo only on the first click of a
                // download ad.
                if (unionSplashAd.getAdInfo() != null && unionSplashAd.getAdInfo().isDownload && !clicked) {
                    AdReporter.reportDownloadClick(unionSplashAd.getAdInfo());
                    GdtAdLoader.cacheAdInfo(unionSplashAd.getAdInfo().adKey, unionSplashAd.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onAdError(AdError adError) {
                // The load error is reported only for non-preload requests. An unfinished loader
                // then takes over, and the callback's error is skipped.
                if (!preload) {
                    AdReporter.reportLoadError(adSlot, NOAH, 60007, "" + adError.getErrorCode() + ":" + adError.getErrorMessage());
                }
                if (loader != null && !loader.isFinished()) {
                    loader.startLoad(NOAH);
                    return;
                }
                if (adCallback != null) {
                    adCallback.onError(adError.getErrorCode(), NOAH + "请求开屏广告失败:" + adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(SplashAd splashAd) {
                // A null ad counts as no fill, handled as in the reward path: the waterfall goes
                // first, and 60008 is reported only for non-preload requests.
                if(splashAd == null){
                    if (loader != null && !loader.isFinished()) {
                        loader.startLoad(NOAH);
                    } else if (adCallback != null) {
                        adCallback.onError(-1, NOAH + "请求开屏广告无返回数据");
                    }
                    if (preload) {
                        adSlot.getSlotId();
                    } else {
                        AdReporter.reportLoadError(adSlot.getSlotId(), NOAH, 60008, "");
                    }
                    return;
                }
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), splashAd);
                adInfo.requestSlotId = slotId;
                try {
                    // Real-time price applies only with wf_switch "2": for example, price 350
                    // gives ecpm 350 and cpm "3.50".
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = (int) splashAd.getPrice();
                        adInfo.cpm = String.format("%.2f", (float) splashAd.getPrice() / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                }catch (Exception e){}
                adInfo.wfSort=adSlot.getWf_sort();
                adInfo.wfSwitch=adSlot.getWf_switch();
                adInfo.appInfo=adSlot.getAppInfo();
                adInfo.webInfo=adSlot.getWebInfo();
                adInfo.unitId=adSlot.getUnitId();
                adInfo.validTime=adSlot.getValid_time();
                // Carried only by the load report below, then reset to 0.
                adInfo.fetchCostTime=System.currentTimeMillis() - adSlot.getStartFetchTime();
                unionSplashAd.setAdInfo(adInfo);
                unionSplashAd.setNoahSplashAd(splashAd);

                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime = 0;

                if (adCallback != null) {
                    adCallback.onLoad(unionSplashAd);
                }
            }

            @Override
            public void onAdSkip(SplashAd splashAd) {
                // Skip and time-over are forwarded to the interaction listener only if one has
                // been set on the wrapper.
                AdReporter.reportSkip(unionSplashAd.getAdInfo());
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdSkip();
                }

            }

            @Override
            public void onAdTimeOver(SplashAd splashAd) {
                AdReporter.reportTimeOver(unionSplashAd.getAdInfo());
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdTimeOver();
                }
            }
        });
    }

    /**
     * Returns true on the first ad in any of the three reward-video caches for this slot whose
     * session id matches. Any exception, including one from a null session id, makes it return
     * false, so the ad is then treated as new.
     */
    static boolean isSessionInCache(long adSlotId, RewardedVideoAd item) {
        try {
            String sessionId = item.getSessionId();
            // 聚合
            if (AdManagerImpl.rewardVideoCache != null && AdManagerImpl.rewardVideoCache.size() > 0 && AdManagerImpl.rewardVideoCache.containsKey(adSlotId) && AdManagerImpl.rewardVideoCache.get(adSlotId) != null && AdManagerImpl.rewardVideoCache.get(adSlotId).size() > 0) {
                for (int i = 0; i < AdManagerImpl.rewardVideoCache.get(adSlotId).size(); i++) {
                    if (sessionId.equals(AdManagerImpl.rewardVideoCache.get(adSlotId).get(i).getAdInfo().sessionId)) {
                        return true;
                    }
                }
            }
            // 原始
            if (AdManagerImpl.rewardVideoOtherCache != null && AdManagerImpl.rewardVideoOtherCache.size() > 0 && AdManagerImpl.rewardVideoOtherCache.containsKey(adSlotId) && AdManagerImpl.rewardVideoOtherCache.get(adSlotId) != null && AdManagerImpl.rewardVideoOtherCache.get(adSlotId).size() > 0) {
                for (int i = 0; i < AdManagerImpl.rewardVideoOtherCache.get(adSlotId).size(); i++) {
                    if (sessionId.equals(AdManagerImpl.rewardVideoOtherCache.get(adSlotId).get(i).getAdInfo().sessionId)) {
                        return true;
                    }
                }
            }
            // 竞价
            if (AdManagerImpl.rewardVideoBidCache != null && AdManagerImpl.rewardVideoBidCache.size() > 0 && AdManagerImpl.rewardVideoBidCache.containsKey(adSlotId) && AdManagerImpl.rewardVideoBidCache.get(adSlotId) != null && AdManagerImpl.rewardVideoBidCache.get(adSlotId).size() > 0) {
                for (int i = 0; i < AdManagerImpl.rewardVideoBidCache.get(adSlotId).size(); i++) {
                    if (sessionId.equals(AdManagerImpl.rewardVideoBidCache.get(adSlotId).get(i).getAdInfo().sessionId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
