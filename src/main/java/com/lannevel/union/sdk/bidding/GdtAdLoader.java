package com.lannevel.union.sdk.bidding;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.InstallCallbackListener;
import com.lannevel.adx.sdk.base.AdConstant;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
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
import com.lannevel.union.sdk.banner2.RewardVideoAdListener;
import com.lannevel.union.sdk.banner2.RewardVideoHolder;
import com.lannevel.union.sdk.banner2.SplashAdHolder;
import com.lannevel.union.sdk.banner2.UnionBannerAdImpl;
import com.lannevel.union.sdk.banner2.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.hz.AdTracker;
import com.lannevel.union.sdk.preload.AdCacheChecker;
import com.lannevel.union.sdk.preload.AdCacheManager;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.preload.AdSlotLoader;
import com.lannevel.union.sdk.preload.BiddingPriceCalculator;
import com.lannevel.union.sdk.preload.WaterfallUtils;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.DownloadUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.PkgInstallUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.ViewUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.dfa.GDTApk;
import com.qq.e.ads.dfa.GDTApkManager;
import com.qq.e.ads.dfa.IGDTApkListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GDT广告内部代理加载类
 */

public final class GdtAdLoader {

    /**
     * App id the SDK was last started with. It is written only in onStartSuccess, so it stays
     * unset after a failed start. initSdk compares it with the new id to decide on a restart, and
     * loadRewardVideo passes it into the server-side verification custom data.
     */
    private static String appId;
    /**
     * Bound to the main looper. The GDTApkManager is built on it, downloaded-APK handling is
     * delayed through it, and showInterstitialDelayed retries a show on it after 1000 ms.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created inside the runnable posted by initApkListener, so it is null until that runnable has
     * run; loadApks and installApk do nothing while it is null.
     */
    private static GDTApkManager apkManager;
    /**
     * Shared by loadSelfRenderFeed and loadDrawVideo; every call replaces it with a new
     * NativeUnifiedAD, so it refers only to the most recent of those requests.
     */
    private static NativeUnifiedAD nativeAd;
    /**
     * Package of the last downloaded APK that went through the full delayed handling. Starting as
     * "" means the first package never matches, and a later callback for the same package stops
     * before timestamps, persistence and install callbacks.
     */
    private static String lastPackage = "";
    //GDT SDK 是否已启动成功
    private static boolean sdkStarted;
    /**
     * Lazily created by cacheAdInfo and keyed by adKey; it holds the AdInfo of clicked download
     * ads until removeAdInfo takes them out.
     */
    private static WeakHashMap<String, AdInfo> adInfoCache;

    /**
     * Set from each APK handed to the delayed download handling, before the lastPackage check, so
     * it reflects the latest callback even when that callback is skipped as a repeat.
     */
    private static GDTApk lastApk;

    /**
     * 上次展示全屏的时间，用来计算播放时长
     */
    private static long lastShowTime;

    /**
     * Maps a package name to its downloaded GDTApk. It is written in the delayed download handling
     * and read by hasApk and installApk; as a ConcurrentHashMap it can be read from other threads
     * while the main thread writes.
     */
    private static final ConcurrentHashMap<String, GDTApk> apkMap = new ConcurrentHashMap<>();
    /**
     * Maps a package name to the first time its download was handled. putIfAbsent keeps that first
     * value across repeated callbacks, and buildApkInfo falls back to the current time when a
     * package has no entry.
     */
    private static final ConcurrentHashMap<String, Long> downloadTimes = new ConcurrentHashMap<>();

    /**
     * 上报此次竞价失败，由竞败的GDT广告向优量汇返回竞败原因
     *
     * @param slotId  广告位
     * @param winObj  竞胜对象
     * @param lossObj 竞败的GDT广告对象
     */
    public static void reportLoss(long slotId, Object winObj, Object lossObj) {
        // Everything sits inside one try, so a failed cast, a cpm string that Double.parseDouble
        // can't read, or a null AdInfo ends in reportBiddingError instead of reaching the caller.
        try {
            // The branch is chosen from the type of either argument, so a null winner is still
            // routed by the loser's type; the first matching instanceof in this chain decides.
            if (winObj instanceof UnionRewardVideoAd || lossObj instanceof UnionRewardVideoAd) {
                if (winObj != null && ((UnionRewardVideoAd) winObj).getAdInfo() != null) {
                    double adPrice = Double.parseDouble((((UnionRewardVideoAd) winObj).getAdInfo().cpm));
                    adPrice *= 100;
                    int lowPriceRedis = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winObj).getAdInfo().slotId);
                    // A winner cpm of exactly "1" is swapped for the slot's lowest cpm from the
                    // ADX manager; any other cpm string is parsed as is. The next line moves it to
                    // cents, e.g. "12.5" becomes 1250, and "1" with a lowest cpm of 3 becomes 300.
                    adPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) winObj).getAdInfo().cpm) ? String.valueOf(lowPriceRedis) : ((UnionRewardVideoAd) winObj).getAdInfo().cpm);
                    adPrice *= 100;

                    // When the calculator returns a non-empty source, its report cpm replaces the
                    // winning price and is written back onto the loser's AdInfo as reportCpm in
                    // the original unit, with reportSource. For example, a report cpm of 8.0 sends
                    // winPrice 800 and stores "8.0".
                    BiddingReportData biddingReportData = BiddingPriceCalculator.buildFxsReportData("gdt", (UnionRewardVideoAd) winObj, (UnionRewardVideoAd) lossObj);
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        adPrice = biddingReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) lossObj).getAdInfo().reportCpm = "" + adPrice / 100.0;
                        ((UnionRewardVideoAd) lossObj).getAdInfo().reportSource = biddingReportData.getSource();
                    }

                    // The reward video's sendLossNotification takes this map. winPrice is
                    // truncated to int, lossReason is always 1 here, and adnId is 1 when the
                    // winner's source is "gdt" and 2 for any other source.
                    Map<String, Object> reportData = new HashMap<>();
                    reportData.put("winPrice", (int) adPrice);
                    reportData.put("lossReason", 1);
                    if ("gdt".equals(((UnionRewardVideoAd) winObj).getAdInfo().source)) {
                        reportData.put("adnId", 1);
                    } else {
                        reportData.put("adnId", 2);
                    }

                    ((RewardVideoHolder) lossObj).rewardVideoAd.sendLossNotification(reportData);
                    AdReporter.reportBidding("gdt", slotId, ((UnionRewardVideoAd) winObj).getAdInfo(), (UnionRewardVideoAd) lossObj, "third_bidding_loss");
                } else {
                    // Reached when the winner is null or has no AdInfo. Only the null-winner case
                    // reports, sending the slot's average cpm in cents with an empty adnId; a
                    // winner without AdInfo reports nothing.
                    if (winObj == null && lossObj != null) {
                        double price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);

                        ((RewardVideoHolder) lossObj).rewardVideoAd.sendLossNotification((int) (price * 100), 1, "");
                        AdReporter.reportBidding("gdt", slotId, null, lossObj, "third_bidding_loss");
                    }
                }
            } else if (winObj instanceof UnionInteractionAd || lossObj instanceof UnionInteractionAd) {
                // Uses the same price rule as the reward video branch, but the interstitial takes
                // positional arguments and receives adnId as the string "1" or "2" instead of a
                // map.
                if (winObj != null && ((UnionInteractionAd) winObj).getAdInfo() != null) {
                    double adPrice = Double.parseDouble((((UnionInteractionAd) winObj).getAdInfo().cpm));
                    adPrice *= 100;
                    int lowPriceRedis = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionInteractionAd) winObj).getAdInfo().slotId);
                    adPrice = Double.parseDouble("1".equals(((UnionInteractionAd) winObj).getAdInfo().cpm) ? String.valueOf(lowPriceRedis) : ((UnionInteractionAd) winObj).getAdInfo().cpm);
                    adPrice *= 100;

                    ((UnionInteractionAd) lossObj).getUnifiedInterstitialAD().sendLossNotification((int) adPrice, 1, "gdt".equals(((UnionInteractionAd) winObj).getAdInfo().source) ? "1" : "2");
                    AdReporter.reportBidding("gdt", slotId, ((UnionInteractionAd) winObj).getAdInfo(), lossObj, "third_bidding_loss");
                } else {
                    if (winObj == null && lossObj != null) {
                        double price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);

                        ((UnionInteractionAd) lossObj).getUnifiedInterstitialAD().sendLossNotification((int) (price * 100), 1, "");
                        AdReporter.reportBidding("gdt", slotId, null, lossObj, "third_bidding_loss");
                    }
                }
            } else if (winObj instanceof UnionSplashAd || lossObj instanceof UnionSplashAd) {
                // The loser-only case is handled first and returns, so the code below can cast the
                // winner; the slot's average cpm in cents is sent as winPrice with an empty adnId.
                if (winObj == null && lossObj != null) {
                    double price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    Map<String, Object> noWinData = new HashMap<>();
                    noWinData.put("winPrice", (int) (price * 100));
                    noWinData.put("lossReason", 1);
                    noWinData.put("adnId", "");
                    ((UnionSplashAd) lossObj).getSplashAD().sendLossNotification(noWinData);
                    AdReporter.reportBidding("gdt", slotId, null, lossObj, "third_bidding_loss");
                    return;
                }
                // Unlike the other branches, the splash winner's cpm is used without the "1"
                // substitution, e.g. "5" gives 500.
                double adPrice = Double.parseDouble((((UnionSplashAd) winObj).getAdInfo().cpm));
                adPrice *= 100;

                Map<String, Object> reportData = new HashMap<>();
                reportData.put("lossReason", 1);
                // A "gdt" winner gives adnId 1 only when its cpm is strictly greater than the
                // loser's. Equal prices such as 10 and 10 give 2, and every non-"gdt" winner gives
                // 2.
                if ("gdt".equals(((UnionSplashAd) winObj).getAdInfo().source)) {
                    if (Double.parseDouble(((UnionSplashAd) winObj).getAdInfo().cpm) > Double.parseDouble(((UnionSplashAd) lossObj).getAdInfo().cpm)) {
                        reportData.put("adnId", 1);
                    } else {
                        reportData.put("adnId", 2);
                    }
                } else {
                    reportData.put("adnId", 2);
                }
                reportData.put("winPrice", (int) adPrice);
                ((UnionSplashAd) lossObj).getSplashAD().sendLossNotification(reportData);
                AdReporter.reportBidding("gdt", slotId, ((UnionSplashAd) winObj).getAdInfo(), (UnionSplashAd) lossObj, "third_bidding_loss");
            } else if (winObj instanceof UnionBannerAd || lossObj instanceof UnionBannerAd) {
                // Banner follows the interstitial rule, notifying through the UnionBannerAdImpl's
                // gdtBannerView with the cent price, reason 1, and "1" or "2".
                if (winObj != null && ((UnionBannerAd) winObj).getAdInfo() != null) {
                    double adPrice = Double.parseDouble((((UnionBannerAd) winObj).getAdInfo().cpm));
                    adPrice *= 100;
                    int lowPriceRedis = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionBannerAd) winObj).getAdInfo().slotId);
                    adPrice = Double.parseDouble("1".equals(((UnionBannerAd) winObj).getAdInfo().cpm) ? String.valueOf(lowPriceRedis) : ((UnionBannerAd) winObj).getAdInfo().cpm);
                    adPrice *= 100;

                    ((UnionBannerAdImpl) lossObj).gdtBannerView.sendLossNotification((int) adPrice, 1, "gdt".equals(((UnionBannerAd) winObj).getAdInfo().source) ? "1" : "2");
                    AdReporter.reportBidding("gdt", slotId, ((UnionBannerAd) winObj).getAdInfo(), lossObj, "third_bidding_loss");
                } else {
                    if (winObj == null && lossObj != null) {
                        double price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);

                        ((UnionBannerAdImpl) lossObj).gdtBannerView.sendLossNotification((int) (price * 100), 1, "");
                        AdReporter.reportBidding("gdt", slotId, null, lossObj, "third_bidding_loss");
                    }
                }
            } else if (winObj instanceof UnionFeedAd || lossObj instanceof UnionFeedAd) {
                // Feed ads notify the express view when it exists and the self-rendered ad
                // otherwise; if the loser has neither, only reportBidding runs.
                if (winObj != null && ((UnionFeedAd) winObj).getAdInfo() != null) {
                    double adPrice = Double.parseDouble((((UnionFeedAd) winObj).getAdInfo().cpm));
                    adPrice *= 100;
                    int lowPriceRedis = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd) winObj).getAdInfo().slotId);
                    adPrice = Double.parseDouble("1".equals(((UnionFeedAd) winObj).getAdInfo().cpm) ? String.valueOf(lowPriceRedis) : ((UnionFeedAd) winObj).getAdInfo().cpm);
                    adPrice *= 100;

                    if (((UnionFeedAd) lossObj).getGdtExpressFeedAd() != null) {
                        ((UnionFeedAd) lossObj).getGdtExpressFeedAd().sendLossNotification((int) adPrice, 1, "gdt".equals(((UnionFeedAd) winObj).getAdInfo().source) ? "1" : "2");
                    } else if (((UnionFeedAd) lossObj).getGdtFeedAd() != null) {
                        ((UnionFeedAd) lossObj).getGdtFeedAd().sendLossNotification((int) adPrice, 1, "gdt".equals(((UnionFeedAd) winObj).getAdInfo().source) ? "1" : "2");
                    }
                    AdReporter.reportBidding("gdt", slotId, ((UnionFeedAd) winObj).getAdInfo(), lossObj, "third_bidding_loss");
                } else {
                    if (winObj == null && lossObj != null) {
                        double price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);

                        if (((UnionFeedAd) lossObj).getGdtExpressFeedAd() != null) {
                            ((UnionFeedAd) lossObj).getGdtExpressFeedAd().sendLossNotification((int) (price * 100), 1, "");
                        } else if (((UnionFeedAd) lossObj).getGdtFeedAd() != null) {
                            ((UnionFeedAd) lossObj).getGdtFeedAd().sendLossNotification((int) (price * 100), 1, "");
                        }
                        AdReporter.reportBidding("gdt", slotId, null, lossObj, "third_bidding_loss");
                    }
                }
            } else if (winObj instanceof UnionFullScreenVideoAd || lossObj instanceof UnionFullScreenVideoAd) {
                // The full-screen price starts from the cache's maximum cpm in cents and is
                // replaced by the winner's cpm, with the "1" rule, when a winner with AdInfo
                // exists. adnId stays "2" unless that winner's source is "gdt".
                double adPrice = AdCacheManager.getMaxCpm();
                adPrice *= 100;
                String adnId = "2";
                AdInfo adInfo = null;
                if (winObj != null && ((UnionFullScreenVideoAd) winObj).getAdInfo() != null) {
                    adInfo = ((UnionFullScreenVideoAd) winObj).getAdInfo();
                    int lowPriceRedis = AdTool.getAdTool().getAdxManager().getLowestCpm(adInfo.slotId);
                    adPrice = Double.parseDouble("1".equals(adInfo.cpm) ? String.valueOf(lowPriceRedis) : adInfo.cpm);
                    adPrice *= 100;
                    if ("gdt".equals(adInfo.source)) {
                        //竞胜方是优量汇
                        adnId = "1";
                    }
                }
                //无竞胜价格时使用平均价格
                if (adPrice <= 0) {
                    // Reached when the price is zero or negative. For example, no winner, a max
                    // cpm of 0 and an average cpm of 6.3 give a winPrice of 630.
                    adPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    adPrice *= 100;
                }
                Map<String, Object> reportData = new HashMap<>();
                reportData.put("winPrice", (int) adPrice);
                reportData.put("lossReason", 1);
                reportData.put("adnId", adnId);
                // Only the first non-null one of interstitialAd, expressView and gdtSplashAd, checked
                // in that order, gets the loss notification.
                if (((AdWrapper) lossObj).interstitialAd != null) {
                    ((AdWrapper) lossObj).interstitialAd.sendLossNotification(reportData);
                } else if (((AdWrapper) lossObj).expressView != null) {
                    ((AdWrapper) lossObj).expressView.sendLossNotification(reportData);
                } else if (((AdWrapper) lossObj).gdtSplashAd != null) {
                    ((AdWrapper) lossObj).gdtSplashAd.sendLossNotification(reportData);
                }
                // Without a winner AdInfo, a fresh AdInfo carrying only the sent price in the
                // original unit is reported, e.g. 630 becomes cpm "6.3".
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.cpm = "" + adPrice / 100.0;
                }
                AdReporter.reportBidding("gdt", slotId, adInfo, lossObj, "third_bidding_loss");
            }
        } catch (Exception e) {
            // getLocalizedMessage can return null for an exception without a message, so the error
            // report may carry null.
            AdReporter.reportBiddingError("gdt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }

    }

    /**
     * 上报此次竞价成功
     *
     * @param slotId  广告位
     * @param winObj  竞胜的GDT广告对象
     * @param lossObj 竞败对象
     */
    public static void reportWin(long slotId, Object winObj, Object lossObj) {
        // Any exception from casts, parsing or SDK calls becomes a "third_bidding_win" error
        // report instead of propagating.
        try {
            // Only this branch accepts any loser type, including null; the other branches require
            // the winner and loser to be the same ad type.
            if (winObj instanceof UnionRewardVideoAd) {
                if (winObj != null && ((UnionRewardVideoAd) winObj).getAdInfo() != null) {
                    double adPrice;
                    // With a reward video loser, highestLossPrice is the loser's cpm in cents,
                    // with a "1" cpm replaced by the slot's lowest cpm; e.g. "4.2" gives 420. When
                    // buildXsReportData returns a non-empty source, its price replaces this and is
                    // written onto the loser's AdInfo as reportCpm and reportSource.
                    if (lossObj != null && lossObj instanceof UnionRewardVideoAd) {
                        int lowPriceRedis = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) lossObj).getAdInfo().slotId);
                        adPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) lossObj).getAdInfo().cpm) ? String.valueOf(lowPriceRedis) : ((UnionRewardVideoAd) lossObj).getAdInfo().cpm);
                        adPrice *= 100;
                        BiddingReportData biddingReportData = BiddingPriceCalculator.buildXsReportData("gdt", (UnionRewardVideoAd) winObj, (UnionRewardVideoAd) lossObj);
                        if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                            adPrice = biddingReportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) lossObj).getAdInfo().reportCpm = "" + adPrice / 100.0;
                            ((UnionRewardVideoAd) lossObj).getAdInfo().reportSource = biddingReportData.getSource();
                        }
                    } else {
                        // Without a reward video loser, the slot's average cpm in cents is sent as
                        // highestLossPrice.
                        adPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }
                    Map<String, Object> reportData = new HashMap<>();
                    // expectCostPrice is the ecpm stored on the winner's AdInfo at load time;
                    // highestLossPrice is truncated to int.
                    reportData.put("expectCostPrice", ((UnionRewardVideoAd) winObj).getAdInfo().ecpm);
                    reportData.put("highestLossPrice", (int) adPrice);
                    ((RewardVideoHolder) winObj).rewardVideoAd.sendWinNotification(reportData);
                    AdReporter.reportBidding("gdt", slotId, ((UnionRewardVideoAd) winObj).getAdInfo(), lossObj, "third_bidding_win");
                }
            } else if (winObj instanceof UnionInteractionAd && lossObj instanceof UnionInteractionAd) {
                if (winObj != null && ((UnionInteractionAd) winObj).getAdInfo() != null) {
                    ((InteractionAdHolder) winObj).getUnifiedInterstitialAD().sendWinNotification(((UnionInteractionAd) winObj).getAdInfo().ecpm);
                    AdReporter.reportBidding("gdt", slotId, ((UnionInteractionAd) winObj).getAdInfo(), lossObj, "third_bidding_win");
                }
            } else if (winObj instanceof UnionSplashAd && lossObj instanceof UnionSplashAd) {
                if (winObj != null && ((UnionSplashAd) winObj).getAdInfo() != null) {
                    ((UnionSplashAd) winObj).getSplashAD().sendWinNotification(((UnionSplashAd) winObj).getAdInfo().ecpm);
                    AdReporter.reportBidding("gdt", slotId, ((UnionSplashAd) winObj).getAdInfo(), lossObj, "third_bidding_win");
                }
            } else if (winObj instanceof UnionBannerAd && lossObj instanceof UnionBannerAd) {
                if (winObj != null && ((UnionBannerAd) winObj).getAdInfo() != null) {
                    ((UnionBannerAdImpl) winObj).gdtBannerView.sendWinNotification(((UnionBannerAd) winObj).getAdInfo().ecpm);
                    AdReporter.reportBidding("gdt", slotId, ((UnionBannerAd) winObj).getAdInfo(), lossObj, "third_bidding_win");
                }
            } else if (winObj instanceof UnionFeedAd && lossObj instanceof UnionFeedAd) {
                if (winObj != null && ((UnionFeedAd) winObj).getAdInfo() != null) {
                    // When the winner holds both, the express feed view takes precedence over the
                    // self-rendered feed data; with neither, only reportBidding runs.
                    if (((UnionFeedAd) winObj).getGdtExpressFeedAd() != null) {
                        ((UnionFeedAd) winObj).getGdtExpressFeedAd().sendWinNotification(((UnionFeedAd) winObj).getAdInfo().ecpm);
                    } else if (((UnionFeedAd) winObj).getGdtFeedAd() != null) {
                        ((UnionFeedAd) winObj).getGdtFeedAd().sendWinNotification(((UnionFeedAd) winObj).getAdInfo().ecpm);
                    }
                    AdReporter.reportBidding("gdt", slotId, ((UnionFeedAd) winObj).getAdInfo(), lossObj, "third_bidding_win");
                }
            } else if (winObj instanceof UnionFullScreenVideoAd && lossObj instanceof UnionFullScreenVideoAd && winObj != null
                    && ((UnionFullScreenVideoAd) winObj).getAdInfo() != null) {
                // Only one of interstitialAd, expressView and gdtSplashAd is notified, checked in
                // that order. The interstitial takes the ecpm directly; the other two take a map
                // holding winPrice.
                if (((AdWrapper) winObj).interstitialAd != null) {
                    ((AdWrapper) winObj).interstitialAd.sendWinNotification(((UnionFullScreenVideoAd) winObj).getAdInfo().ecpm);
                } else if (((AdWrapper) winObj).expressView != null) {
                    Map<String, Object> reportData = new HashMap<>();
                    reportData.put("winPrice", ((UnionFullScreenVideoAd) winObj).getAdInfo().ecpm);
                    ((AdWrapper) winObj).expressView.sendWinNotification(reportData);
                } else if (((AdWrapper) winObj).gdtSplashAd != null) {
                    Map<String, Object> reportData = new HashMap<>();
                    reportData.put("winPrice", ((UnionFullScreenVideoAd) winObj).getAdInfo().ecpm);
                    ((AdWrapper) winObj).gdtSplashAd.sendWinNotification(reportData);
                }
                AdReporter.reportBidding("gdt", slotId, ((UnionFullScreenVideoAd) winObj).getAdInfo(), lossObj, "third_bidding_win");
            }
        } catch (Exception e) {
            AdReporter.reportBiddingError("gdt", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * 构建下载APK广告的下载信息
     *
     * @param apk
     * @return
     */
    private static HashMap<String, String> buildApkInfo(GDTApk apk) {
        // The returned map is never null; an exception from a GDTApk getter leaves it holding the
        // keys filled so far. download_timestamp is epoch milliseconds as a string, taken from
        // downloadTimes or the current time, and download_source is always "gdt".
        HashMap<String, String> apkInfo = new HashMap<>();
        try {
            String pkgName = apk.getPackageName();
            apkInfo.put("app_name", apk.getAppName());
            apkInfo.put("package_name", pkgName);
            apkInfo.put("app_icon_url", apk.getLogoUrl());
            apkInfo.put("app_title", apk.getTitle());
            apkInfo.put("app_desc", apk.getDesc());
            Long downloadTime = downloadTimes.get(pkgName);
            apkInfo.put("download_timestamp", String.valueOf(downloadTime != null ? downloadTime : System.currentTimeMillis()));
            apkInfo.put("download_source", "gdt");
        } catch (Exception e) {
        }
        return apkInfo;
    }

    /**
     * 加载全屏开屏广告
     *
     * @param unionAdSlot
     * @param config
     */
    public static void loadSplash(UnionAdSlot unionAdSlot, AdRequestConfig config) {
        // A null config returns silently because there is no listener to tell. A null slot sends
        // error 60001 to the full-screen listener and, for non-preload requests, reports a load
        // error with slot id 0.
        if (config == null) {
            return;
        }
        if (unionAdSlot == null) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60001, "请求GDT全屏开屏广告错误");
            }
            if (!config.preload) {
                AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "gdt", 60001, "");
            }
            return;
        }
        // The splash fetch timeout comes from the ADX manager and is cast to int for the SplashAD
        // constructor.
        long showTimeout = AdTool.getAdTool().getAdxManager().getSplashTimeout();
        AdReporter.reportRequest(unionAdSlot, "gdt", config.preload);

        // The wrapper is created first so every listener callback can reach it. gdtSplashAd is
        // assigned in the same expression before fetchFullScreenAdOnly starts the request, so
        // onADLoaded finds it set.
        AdWrapper wrapper = new AdWrapper(null, "gdt");
        (wrapper.gdtSplashAd = new SplashAD(UnionActivityUtils.getInstance().getCurrentActivity(), unionAdSlot.getUnitId(), new SplashADListener() {

            // Set when the ad is presented; onADDismissed subtracts it from the current time to
            // get the play duration.
            private long shownTime = 0L;
            // Limits the download-click report and the adInfo caching to the first click on this
            // ad.
            private boolean clicked;

            @Override
            public void onADDismissed() {
                // Dismissal reports close and play duration, then calls onAdClose followed by
                // onRewardVerify(true, 0, "") on the interaction listener. It also signals the
                // render listener with a failure message, and finally asks AdSlotLoader to preload
                // bidding slots again.
                AdReporter.reportClose(wrapper.getAdInfo());
                AdReporter.reportPlayDuration(wrapper.getAdInfo(), System.currentTimeMillis() - shownTime);
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdClose();
                    wrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                }

                if (wrapper.renderListener != null) {
                    wrapper.renderListener.onRenderFail("gdt onADDismissed");
                }
                AdSlotLoader.preloadBiddingSlots(wrapper.getAdInfo());
            }

            @Override
            public void onNoAD(AdError adError) {
                // The load error is reported only for direct loads. With a platform config that
                // isn't finished, the next source is started and the full-screen listener is not
                // called; otherwise the listener gets the SDK error code.
                if (!config.preload) {
                    AdReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }

                if (config.platformConfig != null && !config.platformConfig.isFinished()) {
                    //聚合，尝试下一个广告源
                    config.platformConfig.startLoad("gdt");
                    return;
                }
                if (config.fullScreenListener != null) {
                    config.fullScreenListener.onError(adError.getErrorCode(), "请求GDT全屏开屏广告失败 " + adError.getErrorMsg());
                }
            }

            @Override
            public void onADPresent() {
                shownTime = System.currentTimeMillis();
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADClicked() {
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportClick(wrapper.getAdInfo());
                // Only download ads are cached, and only once per listener because of clicked, so
                // removeAdInfo can later find the AdInfo by its adKey and report the cached click.
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isDownload && !clicked) {
                    AdReporter.reportDownloadClick(wrapper.getAdInfo());
                    GdtAdLoader.cacheAdInfo(wrapper.getAdInfo().adKey, wrapper.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onADTick(long l) {
            }

            @Override
            public void onADExposure() {
                AdReporter.reportExposure(wrapper.getAdInfo());
            }

            @Override
            public void onADLoaded(long l) {
                // This wrapper's AdInfo is built here, when the SDK reports a load, and stored
                // with setAdInfo below.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), wrapper.gdtSplashAd);
                adInfo.requestSlotId = config.slotId;
                try {
                    String cpm = "";
                    // With wf_switch "2" the price comes from the SDK's own ecpm; any other value
                    // uses the cpm configured on the slot. An exception here leaves cpm as
                    // AdInfo.create set it.
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = wrapper.gdtSplashAd.getECPM();
                        adInfo.ecpmLevel = wrapper.gdtSplashAd.getECPMLevel();
                        // getECPM is in cents and is formatted to two decimals, e.g. 1234 gives
                        // "12.34". Under a locale with a comma decimal separator, the replace
                        // turns "12,34" back into "12.34".
                        cpm = String.format("%.2f", wrapper.gdtSplashAd.getECPM() / 100f);
                        cpm = cpm.replace(",", ".");
                    } else {
                        cpm = unionAdSlot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                }
                // Waterfall sort, switch, app and web info, unit id and validity are copied from
                // the slot onto the AdInfo, and biddingFlag is set to "1".
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.biddingFlag = "1";
                adInfo.webInfo = unionAdSlot.getWebInfo();
                adInfo.unitId = unionAdSlot.getUnitId();
                adInfo.validTime = unionAdSlot.getValid_time();
                // Milliseconds from the slot's fetch start to this callback; a start at t and a
                // load at t+850 give 850.
                adInfo.fetchCostTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();

                wrapper.setAdInfo(adInfo);

                // The duplicate check matters only for preloads. A duplicate is reported, canRetry
                // is asked first, startLoad("gdt") runs only when it returns false, and the ad is
                // not delivered.
                boolean sameExists = AdCacheChecker.isDuplicateAd(unionAdSlot.getSlotId(), wrapper.gdtSplashAd);
                if (config.preload && sameExists) {
                    AdReporter.reportDuplicate(adInfo);
                    if (config.platformConfig != null && !config.platformConfig.canRetry(60007, "请求GDT开屏视频广告成功、存在相同的物料，不做缓存")) {
                        config.platformConfig.startLoad("gdt");
                    }
                    return;
                }

                AdReporter.reportLoaded(adInfo);
                // fetchCostTime is cleared right after reportLoaded, so later reports built from this
                // AdInfo carry 0.
                adInfo.fetchCostTime = 0;
                // reportFilled is sent only for direct loads; preloads report just the load.
                if (!config.preload) {
                    AdReporter.reportFilled(adInfo);
                }

                // A preload with a platform config ends at onResult. A direct load, or a preload
                // without a platform config, goes to the full-screen listener.
                if (config.platformConfig != null && config.preload) {
                    config.platformConfig.onResult(wrapper);
                    return;
                }
                if (config.fullScreenListener != null) {
                    config.fullScreenListener.onLoad(wrapper);
                }
            }
        }, (int) showTimeout)).fetchFullScreenAdOnly();
    }

    /**
     * 加载全屏插屏广告
     *
     * @param unionAdSlot
     * @param config
     */
    public static void loadInterstitial(UnionAdSlot unionAdSlot, AdRequestConfig config) {
        // Same guards as loadSplash: a null config returns silently and a null slot reports 60001.
        if (config == null) {
            return;
        }
        if (unionAdSlot == null) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60001, "请求GDT全屏插屏广告错误");
            }
            if (!config.preload) {
                AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "gdt", 60001, "");
            }
            return;
        }
        AdReporter.reportRequest(unionAdSlot, "gdt", config.preload);

        AdWrapper wrapper = new AdWrapper(null, "gdt");

        // Built on the current non-ad activity, unlike loadSplash, which uses the current
        // activity.
        UnifiedInterstitialAD ad = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), new UnifiedInterstitialADListener() {
            private boolean clicked;

            @Override
            public void onADReceive() {
                // The AdInfo is filled when the SDK reports receiving the ad, before any render
                // callback. AdInfo.create gets a true flag here, while loadInteractionAd passes
                // false.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), wrapper.interstitialAd, true);

                adInfo.requestSlotId = config.slotId;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                try {
                    String cpm = "";
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = wrapper.interstitialAd.getECPM();
                        adInfo.ecpmLevel = wrapper.interstitialAd.getECPMLevel();
                        cpm = String.format("%.2f", wrapper.interstitialAd.getECPM() / 100f);
                        cpm = cpm.replace(",", ".");
                    } else {
                        cpm = unionAdSlot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                }
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();

                adInfo.biddingFlag = "1";
                //聚合
                adInfo.adOnlineStatus = unionAdSlot.getAd_online_staus();
                // fetchCostTime is measured from the slot's fetch start and reset to 0 right after
                // reportLoaded below.
                adInfo.fetchCostTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();

                adInfo.reqCount = unionAdSlot.getReq_count();
                adInfo.retryCount = unionAdSlot.getRty_cn();
                adInfo.isForce = unionAdSlot.isIs_force();

                wrapper.setAdInfo(adInfo);

                // Duplicates are checked against the interstitial itself; as in loadSplash, a
                // preloaded duplicate is dropped.
                boolean sameExists = AdCacheChecker.isDuplicateAd(unionAdSlot.getSlotId(), wrapper.interstitialAd);
                if (config.preload && sameExists) {
                    AdReporter.reportDuplicate(adInfo);
                    if (config.platformConfig != null && !config.platformConfig.canRetry(60007, "请求GDT全屏视频广告成功、存在相同的物料，不做缓存")) {
                        config.platformConfig.startLoad("gdt");
                    }
                    return;
                }

                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime = 0;
                if (!config.preload) {
                    AdReporter.reportFilled(adInfo);
                }

                if (config.platformConfig != null && config.preload) {
                    config.platformConfig.onResult(wrapper);
                    return;
                }
                if (config.fullScreenListener != null) {
                    config.fullScreenListener.onLoad(wrapper);
                }
            }

            @Override
            public void onVideoCached() {
            }

            /**
             * 视频广告展示时的回调
             */
            @Override
            public void onADExposure() {
                // Exposure starts the soft-keyboard check that onADClosed stops, and records the
                // exposure in AdTracker by adKey.
                AdReporter.reportExposure(wrapper.getAdInfo());
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (wrapper.getAdInfo() != null) {
                    AdTracker.trackExposure(wrapper.getAdInfo().adKey);
                }
            }

            @Override
            public void onADClicked() {
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportClick(wrapper.getAdInfo());
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isDownload && !clicked) {
                    AdReporter.reportDownloadClick(wrapper.getAdInfo());
                    GdtAdLoader.cacheAdInfo(wrapper.getAdInfo().adKey, wrapper.getAdInfo());
                    clicked = true;
                }
            }

            /**
             * 广告被关闭时的回调，按播放时长判断是否发奖
             */
            @Override
            public void onADClosed() {
                try {
                    // Play time is the current time minus the static lastShowTime that onADOpened
                    // set; an ad opened at t and closed at t+32000 gives 32000 ms.
                    long playTime = System.currentTimeMillis() - lastShowTime;
                    AdReporter.reportVideoComplete(wrapper.getAdInfo());
                    AdReporter.reportPlayDuration(wrapper.getAdInfo(), playTime);
                    AdReporter.reportClose(wrapper.getAdInfo());
                    // isPlayTimeReached decides the reward from the AdInfo and the measured play
                    // time. A reward report is sent only when it returns true, and the listener
                    // gets the same result through onRewardVerify, between onVideoComplete and
                    // onAdClose.
                    boolean reward = AdCacheChecker.isPlayTimeReached(wrapper.getAdInfo(), playTime);
                    if (reward) {
                        AdReporter.reportReward(wrapper.getAdInfo());
                    }
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onVideoComplete();
                        wrapper.getAdInteractionListener().onRewardVerify(reward, 0, "");
                        wrapper.getAdInteractionListener().onAdClose();
                    }

                    // After close, bidding slots are preloaded again and the keyboard check
                    // started at exposure is stopped; any exception in this method is swallowed.
                    AdSlotLoader.preloadBiddingSlots(wrapper.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                }
            }

            @Override
            public void onADOpened() {
                // This static timestamp is also set by the reward video and loadInteractionAd
                // paths, and it is the start point for all their play-duration reports.
                lastShowTime = System.currentTimeMillis();
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
            }

            /**
             * 当广告加载失败时的回调
             *
             * @param error
             */
            @Override
            public void onNoAD(AdError error) {
                // With a platform config, the full-screen listener is never called here: canRetry
                // decides first, and startLoad("gdt") runs only when it returns false. Only
                // without a platform config does the listener get the error.
                try {
                    if (!config.preload) {
                        AdReporter.reportLoadError(unionAdSlot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
                    }
                    //聚合
                    if (config.platformConfig != null) {
                        if (!config.platformConfig.canRetry(error.getErrorCode(), error.getErrorMsg())) {
                            config.platformConfig.startLoad("gdt");
                        }
                    } else if (config.fullScreenListener != null) {
                        //flutter 直接回调
                        config.fullScreenListener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }

            @Override
            public void onADLeftApplication() {
            }
        });
        // Assigned after construction and before loadFullScreenAD, so onADReceive can read
        // wrapper.interstitialAd when the SDK answers.
        wrapper.interstitialAd = ad;

        //全屏视频广告
        ad.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());

        //加载全屏视频广告
        ad.loadFullScreenAD();
    }


    /**
     * 加载激励广告（视频）
     * preload 控制是否预加载
     *
     * @param unionAdSlot
     * @param config
     */
    public static void loadRewardVideo(UnionAdSlot unionAdSlot, AdRequestConfig config) {
        // Guards match loadSplash; a null slot sends error 60001 to the reward listener.
        if (config == null) {
            return;
        }
        if (unionAdSlot == null) {
            if (config.rewardListener != null) {
                config.rewardListener.onError(60001, "请求GDT激励视频广告错误");
            }
            if (!config.preload) {
                AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "gdt", 60001, "");
            }
            return;
        }
        // A preload is skipped when the cache already holds a valid ad for this unit id. In that
        // case the platform config may move on, and no request is reported.
        if (config.preload && AdCacheManager.hasValidAdOfAct(unionAdSlot.getUnitId())) {
            if (config.platformConfig != null && !config.platformConfig.canRetry(60007, unionAdSlot.getUnitId() + "广告位已经存在缓存")) {
                config.platformConfig.startLoad("gdt");
            }
            return;
        }

        AdReporter.reportRequest(unionAdSlot, "gdt", config.preload);

        // holder and clicked belong to RewardVideoAdListener. holder.rewardVideoAd is set below
        // before loadAD, and onADLoad and the duplicate check read it.
        RewardVideoAdListener adListener = new RewardVideoAdListener() {

            @Override
            public void onADExpose() {
                // The holder's cache time is copied onto the AdInfo at exposure, so the exposure
                // report carries it.
                if (holder.getAdInfo() != null) {
                    holder.getAdInfo().cacheTime = holder.getCacheTime();
                }
                AdReporter.reportExposure(holder.getAdInfo());
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (holder.getAdInfo() != null) {
                    AdTracker.trackExposure(holder.getAdInfo().adKey);
                }
            }

            @Override
            public void onADClick() {
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportClick(holder.getAdInfo());
                if (holder.getAdInfo() != null && holder.getAdInfo().isDownload && !clicked) {
                    AdReporter.reportDownloadClick(holder.getAdInfo());
                    GdtAdLoader.cacheAdInfo(holder.getAdInfo().adKey, holder.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onADClose() {
                try {
                    // On close, the again-dialog is offered first. Then close and play duration,
                    // measured from lastShowTime, are reported, bidding slots are preloaded, and
                    // the keyboard check stops; exceptions are swallowed.
                    FeedDialogUtils.showAgainDialog(holder.getAdInteractionListener(), holder.getAdInfo());
                    AdReporter.reportClose(holder.getAdInfo());
                    AdReporter.reportPlayDuration(holder.getAdInfo(), System.currentTimeMillis() - lastShowTime);
                    AdSlotLoader.preloadBiddingSlots(holder.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                }
            }

            @Override
            public void onADLoad() {
                // Same AdInfo construction as the other formats, read from holder.rewardVideoAd,
                // which must already be set.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), holder.rewardVideoAd);
                adInfo.requestSlotId = config.slotId;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();

                try {
                    String cpm = "";
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = holder.rewardVideoAd.getECPM();
                        adInfo.ecpmLevel = holder.rewardVideoAd.getECPMLevel();
                        cpm = String.format("%.2f", holder.rewardVideoAd.getECPM() / 100f);
                        cpm = cpm.replace(",", ".");
                    } else {
                        cpm = unionAdSlot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                }

                adInfo.adOnlineStatus = unionAdSlot.getAd_online_staus();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.fetchCostTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.reqCount = unionAdSlot.getReq_count();
                adInfo.retryCount = unionAdSlot.getRty_cn();
                adInfo.isForce = unionAdSlot.isIs_force();

                holder.setAdInfo(adInfo);

                // A preloaded duplicate is reported and dropped; startLoad("gdt") runs only when
                // canRetry returns false.
                boolean sameExists = AdCacheChecker.isDuplicateAd(unionAdSlot.getSlotId(), holder.rewardVideoAd);
                if (config.preload && sameExists) {
                    AdReporter.reportDuplicate(adInfo);
                    if (config.platformConfig != null && !config.platformConfig.canRetry(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                        config.platformConfig.startLoad("gdt");
                    }
                    return;
                }

                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime = 0;
                if (!config.preload) {
                    AdReporter.reportFilled(adInfo);
                }

                // Preloads with a platform config end at onResult; everything else goes to the
                // reward listener.
                if (config.platformConfig != null && config.preload) {
                    config.platformConfig.onResult(holder);
                    return;
                }
                if (config.rewardListener != null) {
                    config.rewardListener.onLoad(holder);
                }
            }

            @Override
            public void onADShow() {
                lastShowTime = System.currentTimeMillis();
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                if (holder.getAdInteractionListener() != null) {
                    // The second argument is 2 while AdManagerImpl.feedDialogBusy is true and 1
                    // otherwise; the listener hears of the reward before the event is reported.
                    holder.getAdInteractionListener().onRewardVerify(true, AdManagerImpl.feedDialogBusy ? 2 : 1, 0, "");
                }
                AdInfo adInfo = holder.getAdInfo();
                // String concatenation turns a missing transId into the text "null" rather than
                // failing, but a null map would throw here.
                String transId = "" + map.get("transId");
                // Sets the global dialogAdShown flag on every reward, then sends an "ad_reward"
                // event with the AdInfo parameters plus trans_id.
                AdManagerImpl.dialogAdShown = true;
                Map<String, String> data = AdReporter.buildParams(adInfo);
                data.put("trans_id", transId);
                ReportHandler.onEvent("ad_reward", data);
                // For reactionType 3, the click tip and full-screen countdown tip views are
                // removed once the reward arrives.
                if (adInfo != null && adInfo.reactionType == 3) {
                    ViewUtils.removeClickViewTips();
                    ViewUtils.removeFullCountdownViewTips();
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onVideoComplete() {
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onVideoComplete();
                }
                AdReporter.reportVideoComplete(holder.getAdInfo());
            }

            @Override
            public void onError(AdError adError) {
                // reportLoadError is limited to direct loads, while reportLoadFailure below is
                // sent for every failure.
                if (!config.preload) {
                    AdReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                AdReporter.reportLoadFailure(unionAdSlot, "gdt", adError.getErrorCode(), adError.getErrorMsg());

                // With a platform config, startLoad("gdt") runs only when canRetry returns false;
                // without one, the reward listener gets the SDK error.
                if (config.platformConfig != null) {
                    if (!config.platformConfig.canRetry(adError.getErrorCode(), adError.getErrorMsg())) {
                        //继续走普通队列
                        config.platformConfig.startLoad("gdt");
                    }
                } else if (config.rewardListener != null) {
                    config.rewardListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }

            }
        };

        RewardVideoAD ad = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), adListener);
        //设置服务器激励回调参数
        try {
            // Server-side reward verification uses the device id as user id and the extra params
            // built from appId and the slot as custom data. If building them throws, the ad loads
            // without these options.
            ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder();
            String deviceId = GlobalConfig.getDeviceId(AdTool.getAdTool().getContext());
            builder.setUserId(deviceId);
            builder.setCustomData(ExtraParamsUtils.getExtraParams(appId, unionAdSlot));
            ServerSideVerificationOptions options = builder.build();
            ad.setServerSideVerificationOptions(options);
        } catch (Exception e) {

        }

        // Must be set before loadAD, since the load callbacks read holder.rewardVideoAd.
        adListener.holder.rewardVideoAd = ad;
        ad.loadAD();


    }

    //判断是否已经下载
    public static boolean hasApk(String pkgName) {
        // Empty or null names return false. Otherwise the result is true only for packages the
        // download listener has recorded and removeApk hasn't removed.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        return apkMap.containsKey(pkgName);
    }

    public static void removeApk(String pkgName) {
        // ConcurrentHashMap.remove throws NullPointerException for a null key; the catch absorbs
        // it, so a null name does nothing.
        try {
            apkMap.remove(pkgName);
        } catch (Exception e) {
        }
    }

    /**
     * 在主线程创建 GDTApkManager，监听GDT下载完成的Apk
     *
     * @param activity
     */
    public static void initApkListener(final Activity activity) {
        // Does nothing when the "gdt" download source is disallowed. Otherwise the manager is
        // created on the main thread, and any exception while posting is swallowed.
        try {
            //强制关闭
            if (!DownloadUtils.isSourceAllowed("gdt")) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener receives each APK the SDK reports as downloaded; onError is
                    // ignored.
                    apkManager = new GDTApkManager(activity, new IGDTApkListener() {
                        @Override
                        public void onApkLoad(final GDTApk gdtApk) {
                            try {
                                // The download is recorded in PkgInstallUtils right away, while
                                // the rest waits for the install-status delay from the ADX
                                // manager.
                                final String pkgName = gdtApk.getPackageName();
                                PkgInstallUtils.cacheDownloadInfo(pkgName, true);

                                long delayInstallCallbackTime = AdTool.getAdTool().getAdxManager().getInstalledStatusTime();
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the main thread after the delay. The APK goes
                                        // into apkMap before the lastPackage check, so installApk
                                        // can use it even when the rest is skipped.
                                        lastApk = gdtApk;

                                        apkMap.put(gdtApk.getPackageName(), gdtApk);
                                        if (lastPackage.equals(pkgName)) {
                                            return;
                                        }
                                        // Only the first handling of a package sets its download
                                        // time; a second callback an hour later keeps the earlier
                                        // timestamp.
                                        downloadTimes.putIfAbsent(gdtApk.getPackageName(), System.currentTimeMillis());
                                        try {
                                            // The APK info is stored in DownloadUtils' uninstall
                                            // list and in SharedPreferences under "gdt_download_"
                                            // plus the package name. A failure here is swallowed
                                            // and doesn't stop the install callback below.
                                            HashMap<String, String> apkInfo = buildApkInfo(gdtApk);
                                            apkMap.put(pkgName, gdtApk);
                                            DownloadUtils.addUninstallInfo(gdtApk.getPackageName(), apkInfo);

                                            String key = "gdt_download_".concat(String.valueOf(pkgName));
                                            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putHashMap(key, apkInfo);
                                        } catch (Exception e3) {
                                        }

                                        // Updated even when persistence failed, so the next
                                        // callback for this package is treated as a repeat.
                                        lastPackage = pkgName;

                                        try {
                                            String installPkgName = gdtApk.getPackageName();
                                            // The install callback fires only when the package
                                            // isn't installed yet and both AdUnionTool and its
                                            // install listener exist.
                                            if (PkgInstallUtils.isAPKInstalled(installPkgName)) {
                                                return;
                                            }
                                            AdUnionTool adTool = AdUnionTool.getAdTool();
                                            if (adTool == null) {
                                                return;
                                            }
                                            InstallCallbackListener listener = adTool.getInstallListener();
                                            if (listener == null) {
                                                return;
                                            }

                                            // The info map is rebuilt here, so download_timestamp
                                            // comes from the downloadTimes entry set above.
                                            HashMap<String, String> apkInfo = buildApkInfo(gdtApk);

                                            AdReporter.reportApkComplete(apkInfo, "gdt", installPkgName);
                                            listener.onAdEvent(101, "gdt", apkInfo);
                                        } catch (Exception e2) {
                                        }
                                    }
                                }, delayInstallCallbackTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(AdError adError) {
                        }
                    });
                    // Called in the same main-thread runnable right after apkManager is assigned,
                    // so the first load of already downloaded APKs sees a manager.
                    loadApks();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 初始化SDK，SDK已启动且appId未变化时跳过
     *
     * @param context
     * @param newAppId
     */
    public static void initSdk(final Context context, final String newAppId) {
        // The privacy settings below are applied on every call, whether or not the SDK is started.
        try {
            boolean forbidPerm = AdTool.getAdTool().getAdxManager().isForbidPerm();
            // One allowed flag drives install-status collection and every key in the map, which is
            // passed both as read-privacy consent and as conversion optimisation info; forbidPerm
            // true sets them all to false.
            boolean allowed = !forbidPerm;
            GlobalSetting.setEnableCollectAppInstallStatus(allowed);
            final Map<String, Boolean> augs = new HashMap<>();
            augs.put("mac_address", allowed);
            augs.put("android_id", allowed);
            augs.put("device_id", allowed);
            augs.put("hieib", allowed);
            augs.put("cell_id", allowed);
            augs.put("mipaddr", allowed);
            augs.put("wipaddr", allowed);
            GlobalSetting.setAgreeReadPrivacyInfo(augs);
            GlobalSetting.setConvOptimizeInfo(augs);
            // Parsed as (newAppId non-empty and not started) or (appId non-empty and different
            // from newAppId). For example, after starting with "A", a call with "B" restarts and a
            // call with "A" does nothing; before any successful start appId is unset, so only the
            // first clause can hold.
            if (!TextUtils.isEmpty(newAppId) && !sdkStarted
                    || !TextUtils.isEmpty(appId) && !appId.equals(newAppId)) {
                // initWithoutStart runs before start. sdkStarted and appId change only in
                // onStartSuccess, so after a failed start the next call tries again.
                GDTAdSdk.initWithoutStart(context, newAppId);
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartFailed(Exception e) {
                        // A null exception message is reported as an empty string; status 0 is
                        // sent for failure and 1 for success.
                        AdReporter.reportInit("gdt", 0, e.getMessage() == null ? "" : e.getMessage());
                    }

                    @Override
                    public void onStartSuccess() {
                        sdkStarted = true;
                        appId = newAppId;
                        AdReporter.reportInit("gdt", 1, "");
                    }
                });
            }
        } catch (Exception e) {
            AdReporter.reportInit("gdt", 0, e.getMessage() == null ? "" : e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 加载GDT下载的Apk，需要先调用initApkListener
     */
    public static void loadApks() {
        //强制关闭
        if (!DownloadUtils.isSourceAllowed("gdt")) {
            return;
        }
        // Until initApkListener's runnable has assigned apkManager, this call does nothing.
        if (apkManager != null) {
            apkManager.loadGDTApk();
        }
    }

    /**
     * 安装已下载的Apk
     *
     * @param key 包名
     */
    public static void installApk(String key) {
        // Nothing happens for an empty key, before the manager exists, or for a package not in
        // apkMap. An install event with -1 values is reported only after startInstall returns.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            if (apkManager == null) {
                return;
            }
            GDTApk apk = null;
            try {
                apk = apkMap.get(key);
            } catch (Exception e) {
            }
            if (apk == null) {
                return;
            }
            apkManager.startInstall(apk);
            AdReporter.reportInstallEvent("gdt", key, -1, -1, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示全屏开屏广告
     *
     * @param container
     * @param splashAd
     */
    public static void showSplash(ViewGroup container, SplashAD splashAd) {
        // The splash is shown only when valid; an invalid or null ad produces a show-failed report
        // without AdInfo.
        if (splashAd != null && splashAd.isValid()) {
            splashAd.showFullScreenAd(container);
            return;
        }
        AdReporter.reportShowFailed(null, "gdt");
    }

    /**
     * Unlike showSplash, validity is not checked here; only a null ad reports a show failure, this
     * time with the given AdInfo.
     */
    public static void showSplashWithInfo(ViewGroup container, SplashAD splashAd, AdInfo info) {
        if (splashAd != null) {
            splashAd.showAd(container);
            return;
        }
        AdReporter.reportShowFailed(info, "gdt");
    }

    /**
     * 加载插屏广告 flutter
     *
     * @param slot
     * @param listener
     * @param loader
     * @param slotId
     * @param bidding
     */
    public static void loadInteractionAd(UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdLoader loader, String slotId, final boolean bidding) {
        // The bidding flag suppresses the load-error and filled reports. A null slot reports 60001
        // to the listener and, when not bidding, a load error with slot id 0.
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT插屏1.0广告错误");
            }
            if (!bidding) {
                AdReporter.reportLoadError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            }
            return;
        }
        AdReporter.reportRequest(slot, "gdt");
        // The holder exists before the SDK object so callbacks can use it.
        // setUnifiedInterstitialAD below runs before loadAD, so onRenderSuccess can read the ad
        // back.
        final UnionInteractionAd interactionAd = new InteractionAdHolder("gdt");
        UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new UnifiedInterstitialADListener() {
            private boolean clicked;

            /**
             * 广告渲染成功后回调数据
             */
            @Override
            public void onRenderSuccess() {
                // This path builds its AdInfo at render success rather than at receive, so the
                // listener gets the ad only once it has rendered; onADReceive does nothing.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), interactionAd.getUnifiedInterstitialAD(), false);
                adInfo.requestSlotId = slotId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.screenType = slot.getScreenType();
                adInfo.template = slot.getTemplate();
                adInfo.expressWidth = slot.getExpressViewWidth();
                adInfo.expressHeight = slot.getExpressViewHeight();
                try {
                    String cpm = "";
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = interactionAd.getUnifiedInterstitialAD().getECPM();
                        adInfo.ecpmLevel = interactionAd.getUnifiedInterstitialAD().getECPMLevel();
                        cpm = String.format("%.2f", interactionAd.getUnifiedInterstitialAD().getECPM() / 100f);
                        cpm = cpm.replace(",", ".");
                    } else {
                        cpm = slot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();
                interactionAd.setAdInfo(adInfo);

                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime = 0;
                // reportFilled is sent only when not bidding; this path has no duplicate check,
                // and the ad is delivered in a one-element list.
                if (!bidding) {
                    AdReporter.reportFilled(adInfo);
                }

                if (listener != null) {
                    List<UnionInteractionAd> list = new ArrayList<>();
                    list.add(interactionAd);
                    listener.onLoad(list);
                }
            }

            @Override
            public void onADReceive() {
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {
                try {
                    if (!bidding) {
                        AdReporter.reportLoadError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    // With no loader or a finished one, the listener gets the SDK error; otherwise
                    // the loader starts the next source and the listener is not told.
                    if (loader == null || loader.isFinished()) {
                        if (listener != null) {
                            listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    } else if (loader != null) {
                        loader.startLoad("gdt");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onADOpened() {
                // Shares the static lastShowTime with the full-screen loaders; onADClosed
                // subtracts it for the play duration.
                lastShowTime = System.currentTimeMillis();
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onADExposure() {
                AdReporter.reportExposure(interactionAd.getAdInfo());
            }

            @Override
            public void onADClicked() {
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdClick(null);
                }
                AdReporter.reportClick(interactionAd.getAdInfo());
                if (interactionAd.getAdInfo() != null && interactionAd.getAdInfo().isDownload && !clicked) {
                    AdReporter.reportDownloadClick(interactionAd.getAdInfo());
                    GdtAdLoader.cacheAdInfo(interactionAd.getAdInfo().adKey, interactionAd.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                try {
                    if (interactionAd.getInteractionListener() != null) {
                        interactionAd.getInteractionListener().onAdClose();
                    }
                    AdReporter.reportPlayDuration(interactionAd.getAdInfo(), System.currentTimeMillis() - lastShowTime);
                    AdReporter.reportClose(interactionAd.getAdInfo());
                    // On close, the interaction waterfall for this slot is preloaded; exceptions
                    // are swallowed.
                    AdManagerImpl.getInstance().preloadInteractionAdWf(slot);
                } catch (Exception e) {
                }
            }

            @Override
            public void onRenderFail() {
                if (interactionAd.getInteractionListener() != null) {
                    // Render failure reaches only the interaction listener, with null, "" and 0;
                    // no error report is sent.
                    interactionAd.getInteractionListener().onRenderFail(null, "", 0);
                }
            }
        });

        interactionAd.setUnifiedInterstitialAD(unifiedInterstitialAD);
        unifiedInterstitialAD.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
        // Uses loadAD, where loadInterstitial uses loadFullScreenAD.
        unifiedInterstitialAD.loadAD();
    }

    /**
     * 开屏（zoomOutSplash）
     *
     * @param unionAdSlot
     * @param listener
     * @param loader
     * @param slotId
     * @param delayMills 拉取超时时间
     * @param bidding
     */
    public static void loadZoomOutSplash(UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener listener, final AdLoader loader, final String slotId, long delayMills, final boolean bidding) {
        // The slot is cloned so later changes to the caller's slot don't reach the listeners. A
        // null slot makes clone throw, the catch leaves slotCopy null, and the error path reports
        // 60001 with slot id 0.
        UnionAdSlot slotCopy = null;
        try {
            slotCopy = unionAdSlot.clone();
        } catch (Exception ignored) {
        }
        if (slotCopy == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT开屏广告错误");
            }
            AdReporter.reportLoadError(slotCopy == null ? 0 : slotCopy.getSlotId(), "gdt", 60001, "");
            return;
        }
        AdReporter.reportRequest(slotCopy, "gdt");

        final UnionAdSlot slot = slotCopy;
        final UnionSplashAd splashAd = new SplashAdHolder("gdt");
        final SplashAD gdtAd = new SplashAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new SplashADZoomOutListener() {
            private boolean clicked;
            private long createdTime = System.currentTimeMillis();

            @Override
            public void onZoomOutPlayFinish() {
            }

            // The SDK asks whether zoom-out is supported; the answer comes from the caller's
            // listener and is false when there is none.
            @Override
            public boolean isSupportZoomOut() {
                if (listener != null) {
                    return listener.isSupportZoomOut();
                }
                return false;
            }

            @Override
            public void onZoomOut() {
                if (listener != null) {
                    listener.onZoomOut();
                }
            }

            @Override
            public void onADPresent() {
                // The show goes only to the interaction listener here; the exposure report is sent
                // from onADExposure.
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onADClicked() {
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdClick(null);
                }
                AdReporter.reportClick(splashAd.getAdInfo());
                if (splashAd.getAdInfo() != null && splashAd.getAdInfo().isDownload && !clicked) {
                    AdReporter.reportDownloadClick(splashAd.getAdInfo());
                    GdtAdLoader.cacheAdInfo(splashAd.getAdInfo().adKey, splashAd.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onADTick(long l) {
            }

            @Override
            public void onADExposure() {
                AdReporter.reportExposure(splashAd.getAdInfo());
            }

            //成功拉取到广告
            @Override
            public void onADLoaded(long l) {
                // Reads the SplashAD back from the holder, which is why setSplashAD must run
                // before fetchAdOnly.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), splashAd.getSplashAD());
                adInfo.requestSlotId = slotId;
                try {
                    String cpm = "";
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = splashAd.getSplashAD().getECPM();
                        adInfo.ecpmLevel = splashAd.getSplashAD().getECPMLevel();
                        cpm = String.format("%.2f", splashAd.getSplashAD().getECPM() / 100f);
                        cpm = cpm.replace(",", ".");
                    } else {
                        cpm = slot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                }
                adInfo.wfSort = slot.getWf_sort();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.unitId = slot.getUnitId();
                adInfo.validTime = slot.getValid_time();
                adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();

                splashAd.setAdInfo(adInfo);

                // This path has no duplicate check and no filled report; the ad goes straight to
                // the listener.
                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime = 0;
                if (listener != null) {
                    listener.onLoad(splashAd);
                }
            }

            @Override
            public void onADDismissed() {
                // Dismissal reports close and calls onAdTimeOver on the interaction listener; no
                // play duration is reported here.
                AdReporter.reportClose(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdTimeOver();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (!bidding) {
                    AdReporter.reportLoadError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                // The error reaches the listener only when there is no unfinished loader to try
                // the next source.
                if (loader != null && !loader.isFinished()) {
                    loader.startLoad("gdt");
                } else if (listener != null) {
                    listener.onError(adError.getErrorCode(), "请求GDT开屏广告失败 " + adError.getErrorMsg());
                }
            }
        }, (int) delayMills);
        // setSplashAD must come before fetchAdOnly, because onADLoaded reads the SplashAD back
        // from the holder.
        splashAd.setSplashAD(gdtAd);
        gdtAd.fetchAdOnly();
    }

    /**
     * 广点通showInterstitial「Flutter」
     *
     * @param iad
     * @param activity
     */
    public static void showInterstitial(UnifiedInterstitialAD iad, Activity activity) {
        // Shows without a validity check; a null ad only produces a show-failed report without
        // AdInfo.
        if (iad != null) {
            iad.showFullScreenAD(activity);
        } else {
            AdReporter.reportShowFailed(null, "gdt");
        }
    }

    /**
     * 广告未就绪时延迟1秒展示
     *
     * @param iad
     * @param adInfo
     * @param activity
     */
    public static void showInterstitialDelayed(final UnifiedInterstitialAD iad, AdInfo adInfo, final Activity activity) {
        // A valid ad is shown at once. Otherwise one more show is tried 1000 ms later on the main
        // thread without checking validity again, and any exception there is swallowed; a null ad
        // only gets a show-failed report.
        if (iad != null) {
            if (iad.isValid()) {
                iad.show(activity);
            } else {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            iad.show(activity);
                        } catch (Exception e) {
                        }
                    }
                }, 1000);

            }

        } else {
            AdReporter.reportShowFailed(adInfo, "gdt");
        }
    }

    /**
     * 展示激励广告
     *
     * @param rvv
     * @param adInfo
     */
    public static void showRewardVideo(RewardVideoAD rvv, AdInfo adInfo) {
        // The SDK object is shown directly; only null reports a failure, with the given AdInfo.
        if (rvv != null) {
            rvv.showAD();
        } else {
            AdReporter.reportShowFailed(adInfo, "gdt");
        }
    }

    /**
     * 加载 Banner 广告
     *
     * @param slot
     * @param listener
     * @param loader
     * @param slotId
     * @param bidding
     */
    public static void loadBanner(UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener, final AdLoader loader, String slotId, final boolean bidding) {
        // A null slot always reports a load error here, with no bidding check.
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT banner广告错误");
            }
            AdReporter.reportLoadError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            return;
        }
        AdReporter.reportRequest(slot, "gdt");
        // The impl is built before the banner view so the listener can reach
        // bannerImpl.gdtBannerView, which is assigned before loadAD.
        final UnionBannerAdImpl bannerImpl = new UnionBannerAdImpl(slot);

        UnifiedBannerView banner = new UnifiedBannerView(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new UnifiedBannerADListener() {

            // Per-banner AdInfo set in onADReceive. Exposure, click and close report with it, so
            // any of them before a receive reports null.
            private AdInfo adInfo;

            /**
             * 请求广告条数据成功后调用
             */
            @Override
            public void onADReceive() {
                adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), bannerImpl.gdtBannerView);

                adInfo.requestSlotId = slotId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.source = "gdt";
                try {
                    String cpm = "";
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = bannerImpl.gdtBannerView.getECPM();
                        adInfo.ecpmLevel = bannerImpl.gdtBannerView.getECPMLevel();
                        cpm = String.format("%.2f", bannerImpl.gdtBannerView.getECPM() / 100f);
                        cpm = cpm.replace(",", ".");
                    } else {
                        cpm = slot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();

                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime = 0;
                if (!bidding) {
                    AdReporter.reportFilled(adInfo);
                }

                // The AdInfo is attached to the impl only when a listener exists, just before the
                // impl is delivered in a one-element list.
                if (listener != null) {
                    bannerImpl.setAdInfo(adInfo);
                    List<UnionBannerAd> list = new ArrayList<>();
                    list.add(bannerImpl);
                    listener.onLoad(list);
                }
            }

            /**
             * 广告展示
             */
            @Override
            public void onADExposure() {
                if (bannerImpl != null && bannerImpl.getInteractionListener() != null) {
                    bannerImpl.getInteractionListener().onAdShow();
                }
                AdReporter.reportExposure(adInfo);
                // Each exposure also preloads the banner waterfall for this slot.
                AdManagerImpl.getInstance().preloadBannerWf(slot);
            }

            /**
             * 广告点击
             */
            @Override
            public void onADClicked() {
                AdReporter.reportClick(adInfo);
                if (bannerImpl != null && bannerImpl.getInteractionListener() != null) {
                    bannerImpl.getInteractionListener().onAdClick();
                }
            }

            /**
             * 广告被关闭
             */
            @Override
            public void onADClosed() {
                AdReporter.reportClose(adInfo);
                if (bannerImpl != null && bannerImpl.getInteractionListener() != null) {
                    bannerImpl.getInteractionListener().onAdClose();
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            /**
             * 广告加载失败时调用
             *
             * @param adError 失败原因
             */
            @Override
            public void onNoAD(AdError adError) {
                // Falls back to the next source when the loader is unfinished, otherwise reports
                // to the listener; the load error below is reported in both cases, bidding or not.
                if (loader == null || loader.isFinished()) {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else if (loader != null) {
                    loader.startLoad("gdt");
                }
                AdReporter.reportLoadError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
            }
        });
        bannerImpl.gdtBannerView = banner;

        //关闭banner自刷新
        banner.setRefresh(0);
        // gdtBannerView was assigned above before this call, so onADReceive can read its ECPM.
        banner.loadAD();
    }

    /**
     * 加载模板信息流广告
     *
     * @param unionAdSlot
     * @param listener
     * @param loader
     * @param slotId
     * @param bidding
     */
    public static void loadFeed(UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader loader, String slotId, final boolean bidding) {
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }
            AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "gdt", 60001, "");
            return;
        }

        // A width of 0 defaults to 300. For example, a slot with width 0 and height 250, with
        // neither global flag set, requests a 300 by 250 ADSize.
        float width = unionAdSlot.getExpressViewWidth() == 0 ? 300f : unionAdSlot.getExpressViewWidth();

        AdReporter.reportRequest(unionAdSlot, "gdt");
        // AdConstant.isAdFullWidth and isAdAutoHeight replace the slot width and height with -1
        // and -2 before the ADSize is built.
        int w = AdConstant.isAdFullWidth ? -1 : (int) width;
        int h = AdConstant.isAdAutoHeight ? -2 : (int) unionAdSlot.getExpressViewHeight();
        ADSize size = new ADSize(w, h);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                size,
                unionAdSlot.getUnitId(),
                new NativeExpressAD.NativeExpressADListener() {
                    private boolean clicked;
                    // holder and adInfo are listener fields overwritten for each loaded ad, so
                    // exposure, click, render and close callbacks use what the last loop pass
                    // left; loadAD(1) below asks for one ad.
                    private FeedAdHolder holder;
                    private AdInfo adInfo;

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        if (list != null && list.size() != 0) {
                            List<UnionFeedAd> response = new ArrayList<>();
                            for (int i = 0; i < list.size(); ++i) {
                                holder = new FeedAdHolder(list.get(i));
                                adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(i), false);

                                adInfo.requestSlotId = slotId;
                                adInfo.appInfo = unionAdSlot.getAppInfo();
                                adInfo.webInfo = unionAdSlot.getWebInfo();
                                adInfo.template = unionAdSlot.getTemplate();
                                adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                                adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
                                try {
                                    String cpm = "";
                                    if ("2".equals(unionAdSlot.getWf_switch())) {
                                        // The price is read from the express view the holder
                                        // wraps, using the same cents-to-string conversion as the
                                        // other formats.
                                        adInfo.ecpm = holder.getGdtExpressFeedAd().getECPM();
                                        adInfo.ecpmLevel = holder.getGdtExpressFeedAd().getECPMLevel();
                                        cpm = String.format("%.2f", holder.getGdtExpressFeedAd().getECPM() / 100f);
                                        cpm = cpm.replace(",", ".");
                                    } else {
                                        cpm = unionAdSlot.getCpm();
                                    }
                                    adInfo.cpm = cpm;
                                } catch (Exception e) {
                                }
                                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                                adInfo.wfSort = unionAdSlot.getWf_sort();
                                adInfo.validTime = unionAdSlot.getValid_time();
                                adInfo.retryCount = unionAdSlot.getRty_cn();

                                // Holders are collected only when a listener exists, but
                                // reportLoaded is sent for every ad either way; fetchCostTime is
                                // not set on this path.
                                if (listener != null) {
                                    holder.setAdInfo(adInfo);
                                    response.add(holder);
                                }

                                AdReporter.reportLoaded(adInfo);
                            }
                            if (listener != null) {
                                listener.onLoad(response);
                            }
                        } else {
                            // An empty result falls back to the next source when the loader is
                            // unfinished and otherwise reports -1 to the listener; a 60008 load
                            // error is reported in both cases.
                            if (loader == null || loader.isFinished()) {
                                if (listener != null) {
                                    listener.onError(-1, "请求GDT模板信息流广告无返回数据");
                                }
                            } else if (loader != null) {
                                loader.startLoad("gdt");
                            }
                            AdReporter.reportLoadError(unionAdSlot.getSlotId(), "gdt", 60008, "");
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView arg0) {
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView arg0) {
                        // After render, the AdInfo is refreshed from the rendered view, and the
                        // slot fields and price are applied again using the holder from the last
                        // load.
                        adInfo = AdInfo.updateFromExpressView(adInfo, arg0);
                        adInfo.requestSlotId = slotId;
                        adInfo.appInfo = unionAdSlot.getAppInfo();
                        adInfo.webInfo = unionAdSlot.getWebInfo();
                        adInfo.template = unionAdSlot.getTemplate();
                        adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
                        try {
                            String cpm = "";
                            if ("2".equals(unionAdSlot.getWf_switch())) {
                                adInfo.ecpm = holder.getGdtExpressFeedAd().getECPM();
                                adInfo.ecpmLevel = holder.getGdtExpressFeedAd().getECPMLevel();
                                cpm = String.format("%.2f", holder.getGdtExpressFeedAd().getECPM() / 100f);
                                cpm = cpm.replace(",", ".");
                            } else {
                                cpm = unionAdSlot.getCpm();
                            }
                            adInfo.cpm = cpm;
                        } catch (Exception e) {
                        }
                        adInfo.wfSwitch = unionAdSlot.getWf_switch();
                        adInfo.wfSort = unionAdSlot.getWf_sort();
                        adInfo.validTime = unionAdSlot.getValid_time();
                    }

                    @Override
                    public void onNoAD(AdError arg0) {
                        // The error goes first to WaterfallUtils.handleFeedError, then the usual
                        // fallback-or-error choice follows; the load error is reported only when
                        // not bidding.
                        WaterfallUtils.handleFeedError(unionAdSlot, arg0.getErrorCode(), arg0.getErrorMsg(), "gdt");
                        if (loader == null || loader.isFinished()) {
                            if (listener != null) {
                                listener.onError(arg0.getErrorCode(), arg0.getErrorMsg());
                            }
                        } else if (loader != null) {
                            loader.startLoad("gdt");
                        }
                        if (!bidding) {
                            AdReporter.reportLoadError(unionAdSlot, "gdt", 60007, arg0.getErrorCode() + ":" + arg0.getErrorMsg());
                        }
                    }

                    @Override
                    public void onADExposure(NativeExpressADView arg0) {
                        // On this path reportFilled happens at exposure, for non-bidding loads
                        // only, and the feed waterfall for the slot is preloaded after the
                        // exposure report.
                        if (holder != null && holder.getInteractionListener() != null) {
                            holder.getInteractionListener().onAdShow(arg0);
                        }
                        if (adInfo != null) {
                            adInfo.source = "gdt";
                        }
                        if (!bidding) {
                            AdReporter.reportFilled(adInfo);
                        }
                        AdReporter.reportExposure(adInfo);

                        AdManagerImpl.getInstance().preloadFeedWf(unionAdSlot);
                    }

                    @Override
                    public void onADClosed(NativeExpressADView arg0) {
                        // Closing dismisses any feed dialog and calls the dislike callback with 1,
                        // "" and true.
                        FeedDialogUtils.dismissFeedDialog();
                        if (holder != null && holder.getDislikeCallback() != null) {
                            holder.getDislikeCallback().onSelected(1, "", true);
                        }
                    }

                    @Override
                    public void onADClicked(NativeExpressADView arg0) {
                        if (holder != null && holder.getInteractionListener() != null) {
                            holder.getInteractionListener().onAdClick(arg0);
                        }
                        AdReporter.reportClick(adInfo);
                        if (adInfo != null && adInfo.isDownload && !clicked) {
                            AdReporter.reportDownloadClick(adInfo);
                            GdtAdLoader.cacheAdInfo(adInfo.adKey, adInfo);
                            clicked = true;
                        }
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView arg0) {

                    }
                });

        // Feed videos start muted with autoplay policy 0.
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
        nativeExpressAD.loadAD(1);
    }

    /**
     * 内部自渲染信息流
     *
     * @param unionAdSlot
     * @param listener
     * @param loader
     * @param slotId
     * @param bidding
     */
    public static void loadSelfRenderFeed(UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader loader, String slotId, final boolean bidding) {
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }
            AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "gdt", 60001, "");
            return;
        }

        AdReporter.reportRequest(unionAdSlot, "gdt");
        nativeAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), new NativeADUnifiedListener() {

            private FeedAdHolder holder;

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list != null && list.size() != 0) {
                    List<UnionFeedAd> response = new ArrayList<>();
                    for (int i = 0; i < list.size(); ++i) {
                        holder = new FeedAdHolder(list.get(i), unionAdSlot);
                        final AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(i));
                        adInfo.requestSlotId = slotId;
                        adInfo.appInfo = unionAdSlot.getAppInfo();
                        adInfo.webInfo = unionAdSlot.getWebInfo();
                        adInfo.template = unionAdSlot.getTemplate();
                        adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressHeight = unionAdSlot.getExpressViewHeight();

                        try {
                            String cpm = "";
                            if ("2".equals(unionAdSlot.getWf_switch())) {
                                adInfo.ecpm = holder.getGdtFeedAd().getECPM();
                                adInfo.ecpmLevel = holder.getGdtFeedAd().getECPMLevel();
                                cpm = String.format("%.2f", holder.getGdtFeedAd().getECPM() / 100f);
                                cpm = cpm.replace(",", ".");
                            } else {
                                cpm = unionAdSlot.getCpm();
                            }
                            adInfo.cpm = cpm;
                        } catch (Exception e) {
                        }
                        adInfo.wfSwitch = unionAdSlot.getWf_switch();
                        adInfo.wfSort = unionAdSlot.getWf_sort();
                        adInfo.validTime = unionAdSlot.getValid_time();
                        adInfo.retryCount = unionAdSlot.getRty_cn();
                        holder.setAdInfo(adInfo);
                        // In bidding, a duplicate returns from the whole callback, so ads already
                        // collected in this batch are not delivered and listener.onLoad is not
                        // called. startLoad("gdt") runs only when canRetry returns false.
                        boolean sameExists = AdCacheChecker.isDuplicateAd(unionAdSlot.getSlotId(), list.get(i));
                        if (bidding && sameExists) {
                            AdReporter.reportDuplicate(adInfo);
                            if (loader != null && !loader.canRetry(60007, "请求GDT自渲染广告成功、存在相同的物料，不做缓存")) {
                                loader.startLoad("gdt");
                            }
                            return;
                        }

                        if (listener != null) {
                            response.add(holder);
                        }

                        AdReporter.reportLoaded(adInfo);
                        adInfo.fetchCostTime = 0;
                    }
                    if (listener != null) {
                        listener.onLoad(response);
                    }
                } else {
                    // An empty result goes straight to the listener with -1, without trying the
                    // loader, and 60008 is reported.
                    if (listener != null) {
                        listener.onError(-1, "请求GDT信息流广告无返回数据");
                    }
                    AdReporter.reportLoadError(unionAdSlot.getSlotId(), "gdt", 60008, "");
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                WaterfallUtils.handleFeedError(unionAdSlot, adError.getErrorCode(), adError.getErrorMsg(), "gdt");

                if (loader == null || loader.isFinished()) {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else if (loader != null) {
                    loader.startLoad("gdt");
                }
                // Unlike loadFeed, the load error is reported whether or not this is a bidding
                // load.
                AdReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
            }
        });

        nativeAd.loadData(unionAdSlot.getAdCount());
    }

    /**
     * Draw视频广告
     *
     * @param unionAdSlot
     * @param loader
     * @param listener
     * @param slotId
     * @param bidding
     */
    public static void loadDrawVideo(UnionAdSlot unionAdSlot, final AdLoader loader, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, String slotId, final boolean bidding) {
        // Draw video takes the cpm straight from the slot; no ecpm is read from the SDK.
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT draw广告错误");
            }
            AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "gdt", 60001, "");
            return;
        }
        AdReporter.reportRequest(unionAdSlot, "gdt");
        nativeAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list != null && list.size() != 0) {
                    List<UnionDrawVideoAd> res = new ArrayList<>();
                    for (int i = 0; i < list.size(); ++i) {
                        final AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(i));

                        adInfo.requestSlotId = slotId;
                        adInfo.appInfo = unionAdSlot.getAppInfo();
                        adInfo.webInfo = unionAdSlot.getWebInfo();
                        adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
                        adInfo.screenType = unionAdSlot.getScreenType();
                        adInfo.template = unionAdSlot.getTemplate();
                        adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
                        adInfo.cpm = unionAdSlot.getCpm();
                        adInfo.wfSwitch = unionAdSlot.getWf_switch();
                        adInfo.wfSort = unionAdSlot.getWf_sort();
                        adInfo.validTime = unionAdSlot.getValid_time();
                        adInfo.fetchCostTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                        // Each ad is wrapped with its AdInfo, the slot's scene and the slot;
                        // fetchCostTime is measured for the load report and then reset.
                        UnionDrawVideoAdImpl response = new UnionDrawVideoAdImpl(list.get(i), adInfo, unionAdSlot.getScene(), unionAdSlot);
                        res.add(response);

                        AdReporter.reportLoaded(adInfo);
                        adInfo.fetchCostTime = 0;
                    }
                    if (listener != null) {
                        listener.onLoad(res);
                    }
                } else {
                    if (loader == null || loader.isFinished()) {
                        if (listener != null) {
                            listener.onError(-1, "请求GDT draw广告无返回数据");
                        }
                    } else if (loader != null) {
                        loader.startLoad("gdt");
                    }
                    // The 60008 and 60007 load errors are reported only when not bidding.
                    if (!bidding) {
                        AdReporter.reportLoadError(unionAdSlot.getSlotId(), "gdt", 60008, "");
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (loader == null || loader.isFinished()) {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else if (loader != null) {
                    loader.startLoad("gdt");
                }
                if (!bidding) {
                    AdReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
            }
        });
        nativeAd.loadData(unionAdSlot.getAdCount());
    }

    /**
     * 加载全屏模板信息流广告
     *
     * @param unionAdSlot
     * @param config
     */
    public static void loadTemplateFeed(UnionAdSlot unionAdSlot, AdRequestConfig config) {
        // Same guards as loadSplash and loadInterstitial.
        if (config == null) {
            return;
        }
        if (unionAdSlot == null) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60001, "请求GDT全屏信息流广告错误");
            }
            if (!config.preload) {
                AdReporter.reportLoadError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "gdt", 60001, "");
            }
            return;
        }

        AdReporter.reportRequest(unionAdSlot, "gdt", config.preload);
        AdWrapper wrapper = new AdWrapper(null, "gdt");

        int w, h;

        float width = 0;
        // A width of 0 uses the screen width in dp from the AdUnionTool context, unlike loadFeed's
        // 300 default; the global flags still override both dimensions.
        if (unionAdSlot.getExpressViewWidth() == 0) {
            width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        } else {
            width = unionAdSlot.getExpressViewWidth();
        }

        w = AdConstant.isAdFullWidth ? -1 : (int) width;
        h = AdConstant.isAdAutoHeight ? -2 : (int) unionAdSlot.getExpressViewHeight();
        ADSize adSize = new ADSize(w, h);
        NativeExpressAD mNativeExpressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSize, unionAdSlot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            private boolean clicked;

            //加载成功回调
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (config == null) {
                    return;
                }
                if (list != null && list.size() != 0) {
                    // Only the first view of the list is used, with AdInfo.create's flag set to
                    // true.
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(0), true);
                    adInfo.requestSlotId = config.slotId;
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    try {
                        String cpm = "";
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.ecpm = list.get(0).getECPM();
                            adInfo.ecpmLevel = list.get(0).getECPMLevel();
                            cpm = String.format("%.2f", list.get(0).getECPM() / 100f);
                            cpm = cpm.replace(",", ".");
                        } else {
                            cpm = unionAdSlot.getCpm();
                        }
                        adInfo.cpm = cpm;
                    } catch (Exception e) {
                    }
                    adInfo.validTime = unionAdSlot.getValid_time();
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.biddingFlag = "1";
                    //聚合
                    adInfo.adOnlineStatus = unionAdSlot.getAd_online_staus();
                    adInfo.fetchCostTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();

                    adInfo.reqCount = unionAdSlot.getReq_count();
                    adInfo.retryCount = unionAdSlot.getRty_cn();
                    adInfo.isForce = unionAdSlot.isIs_force();

                    wrapper.setAdInfo(adInfo);
                    // expressView is set before the duplicate check because isDuplicateAd reads
                    // it, and reportWin and reportLoss later read it from the wrapper.
                    wrapper.expressView = list.get(0);

                    boolean sameExists = AdCacheChecker.isDuplicateAd(unionAdSlot.getSlotId(), wrapper.expressView);
                    if (config.preload && sameExists) {
                        AdReporter.reportDuplicate(adInfo);
                        if (config.platformConfig != null && !config.platformConfig.canRetry(60007, "请求GDT信息流视频广告成功、存在相同的物料，不做缓存")) {
                            config.platformConfig.startLoad("gdt");
                        }
                        return;
                    }

                    AdReporter.reportLoaded(adInfo);
                    adInfo.fetchCostTime = 0;
                    if (!config.preload) {
                        AdReporter.reportFilled(adInfo);
                    }

                    if (config.platformConfig != null && config.preload) {
                        config.platformConfig.onResult(wrapper);
                        return;
                    }
                    if (config.fullScreenListener != null) {
                        config.fullScreenListener.onLoad(wrapper);
                    }
                    return;
                }
                // An empty list asks canRetry with -1 when a platform config exists, or reports -1
                // to the full-screen listener; a 60008 load error follows in either case.
                if (config.platformConfig != null) {
                    if (!config.platformConfig.canRetry(-1, "请求GDT模板信息流广告无返回数据")) {
                        config.platformConfig.startLoad("gdt");
                    }
                } else if (config.fullScreenListener != null) {
                    //flutter 直接回调
                    config.fullScreenListener.onError(-1, "请求GDT模板信息流广告无返回数据");
                }
                AdReporter.reportLoadError(unionAdSlot.getSlotId(), "gdt", 60008, "");
            }

            //广告渲染失败回调
            @Override
            public void onRenderFail(NativeExpressADView arg0) {
                // Render results go to the wrapper's renderListener when one is set; otherwise
                // they are dropped.
                if (wrapper.renderListener != null) {
                    wrapper.renderListener.onRenderFail("gdt onRenderFail");
                }
            }

            //广告渲染成功回调
            @Override
            public void onRenderSuccess(NativeExpressADView arg0) {
                if (wrapper.renderListener != null) {
                    wrapper.renderListener.onRenderSuccess();
                }
            }

            //模板广告被点击后的回调
            @Override
            public void onADClicked(NativeExpressADView arg0) {
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportClick(wrapper.getAdInfo());
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isDownload && !clicked) {
                    AdReporter.reportDownloadClick(wrapper.getAdInfo());
                    GdtAdLoader.cacheAdInfo(wrapper.getAdInfo().adKey, wrapper.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView arg0) {
            }

            //模板广告展示后被关闭后的回调
            @Override
            public void onADClosed(NativeExpressADView arg0) {
                FeedDialogUtils.dismissFeedDialog();
            }

            //展示成功回调
            @Override
            public void onADExposure(NativeExpressADView arg0) {
                // exposeTime records when the ad was seen. The exposure then sets the source,
                // sends reportFilled for direct loads, reports the exposure, tracks it by adKey
                // and calls onAdShow.
                wrapper.exposeTime = System.currentTimeMillis();
                if (wrapper.getAdInfo() != null) {
                    wrapper.getAdInfo().source = "gdt";
                }
                if (!config.preload) {
                    AdReporter.reportFilled(wrapper.getAdInfo());
                }
                AdReporter.reportExposure(wrapper.getAdInfo());
                if (wrapper.getAdInfo() != null) {
                    AdTracker.trackExposure(wrapper.getAdInfo().adKey);
                }
                if (wrapper != null && wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
            }

            //错误信息回调
            @Override
            public void onNoAD(AdError adError) {
                // Error handling matches loadInterstitial: with a platform config only canRetry
                // and startLoad are used, and exceptions are swallowed.
                try {
                    if (!config.preload) {
                        AdReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    if (config.platformConfig != null) {
                        if (!config.platformConfig.canRetry(adError.getErrorCode(), adError.getErrorMsg())) {
                            config.platformConfig.startLoad("gdt");
                        }
                    } else if (config.fullScreenListener != null) {
                        //flutter 直接回调
                        config.fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } catch (Exception e) {
                }

            }
        });

        // Full-screen feed videos play with sound, and one ad is requested.
        mNativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
        mNativeExpressAD.loadAD(1);
    }

    /**
     * Ignores empty ids and null AdInfo; a second put with the same id replaces the earlier entry.
     */
    public static void cacheAdInfo(String id, AdInfo adInfo) {
        if (TextUtils.isEmpty(id) || adInfo == null) {
            return;
        }
        if (adInfoCache == null) {
            adInfoCache = new WeakHashMap<>();
        }
        adInfoCache.put(id, adInfo);
    }

    /**
     * 移除缓存的点击广告信息并上报
     *
     * @param id
     * @param code
     */
    public static boolean removeAdInfo(String id, int code) {
        // Returns true only when an entry for the id existed. That entry is removed and reported
        // as a cached click with the given code, so a second call with the same id returns false.
        if (adInfoCache == null || adInfoCache.isEmpty()) {
            return false;
        }
        AdInfo adInfo = adInfoCache.remove(id);
        if (adInfo != null) {
            AdReporter.reportCachedClick(adInfo, code);
            return true;
        }
        return false;
    }
}
