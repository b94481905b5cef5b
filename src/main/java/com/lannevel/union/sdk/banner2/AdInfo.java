package com.lannevel.union.sdk.banner2;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elravo.api.NativeAd;
import com.elravo.api.RewardedVideoAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;

import java.util.UUID;

import standin.OpRewardVideoAd;

/**
 * The data of one loaded ad: where it came from (slot, unit, network), its price, the waterfall
 * entry it was loaded for, and its state in the caches and the auction. Every Union*Ad's
 * getAdInfo() returns one. Fields are public and mutable; the loaders fill them after a load.
 */
public class AdInfo {

    /** The numeric slot id the ad was loaded for. */
    public long slotId;
    public String unitId;
    /** The network tag ("tt", "gdt", "ks", "ssp", "smb", "noah", "op", "adx"); the auction dispatches win and loss notices on it. */
    public String source;
    /** The caller's text for the request (the failed platform or scene it continues from). */
    public String requestSlotId;
    public long originalSlotId;
    /** The slot whose auction the ad won. */
    public long bidSlotId;
    public String slotCode;

    /** Price in yuan per thousand, as text, e.g. "12.34". */
    public String cpm;
    /** The network's bid price in cents. */
    public int ecpm;
    /** The network's price level text. */
    public String ecpmLevel;
    /** The price reported in a bidding notice. */
    public String reportCpm;
    /** The source reported in a bidding notice. */
    public String reportSource;
    public boolean isBxd;

    public String wfSort;
    /** "1" waterfall, "2" bidding, "3" VideoPreloader list: how the ad was requested. */
    public String wfSwitch;
    /** How long the ad stays valid after loading, in ms. */
    public long validTime;
    public int reqCount;
    public int retryCount;
    public boolean isForce;
    public String adOnlineStatus;
    /** "1" when loaded for the full-screen video path. */
    public String biddingFlag;
    /** 3 when loaded to be shown as a full-screen video. */
    public int adType;
    public int screenType;
    public float expressWidth;
    public float expressHeight;
    public String appInfo;
    public String webInfo;
    public String template;

    /** The bidding cache rank: AdCacheManager.STATE_NEW_BIDDING, STATE_CACHED or STATE_EXCEEDED. */
    public int biddingState;
    public boolean mCached;
    public boolean consumed;
    public boolean reportedLoss;
    /** The ad's age in seconds when it was last served, as text. */
    public String cacheTime;
    /** Load time in ms, reported once with the load and then reset to 0. */
    public long fetchCostTime;
    public String transUuid;
    public String rwdLogString;

    /** The key of the ad in the click and download tracking. */
    public String adKey;
    /** The network's creative id. */
    public String adId;
    public String sessionId;
    public String title;
    public String appName;
    public String packageName;
    public String iconUrl;
    /** Video length in ms. */
    public double videoDuration;
    public int proType;
    public int reactionType;
    /** True when a click starts an app download. */
    public boolean isDownload;

    public AdInfo() {
    }

    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
    }

    /*
     * The factories: one AdInfo per loaded ad, with the slot, the unit, the network tag and a
     * fresh tracking key, plus what the network's ad object tells of itself.
     */

    private static AdInfo create(long slotId, String unitId, String source) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.source = source;
        adInfo.adKey = source + "_" + UUID.randomUUID();
        return adInfo;
    }

    public static AdInfo create(long slotId, String unitId, CSJSplashAd ad) {
        return create(slotId, unitId, "tt");
    }

    public static AdInfo create(long slotId, String unitId, TTRewardVideoAd ad) {
        return create(slotId, unitId, "tt");
    }

    /** A feed or draw feed ad: its title, video length and whether a click downloads an app. */
    public static AdInfo create(long slotId, String unitId, TTFeedAd ad) {
        AdInfo adInfo = create(slotId, unitId, "tt");
        adInfo.title = ad.getTitle();
        adInfo.videoDuration = ad.getVideoDuration() * 1000;
        adInfo.isDownload = ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
        return adInfo;
    }

    /** @param adType 3 when the ad is loaded to be shown as a full-screen video */
    public static AdInfo create(long slotId, String unitId, int adType, TTNativeExpressAd ad) {
        AdInfo adInfo = create(slotId, unitId, "tt");
        adInfo.adType = adType;
        adInfo.isDownload = ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
        return adInfo;
    }

    /** @param adType 3 when the ad is loaded to be shown as a full-screen video */
    public static AdInfo create(long slotId, String unitId, int adType, TTFullScreenVideoAd ad) {
        AdInfo adInfo = create(slotId, unitId, "tt");
        adInfo.adType = adType;
        return adInfo;
    }

    public static AdInfo create(long slotId, String unitId, SplashAD ad) {
        return create(slotId, unitId, "gdt");
    }

    /** @param fullScreen true when loaded for the full-screen video path */
    public static AdInfo create(long slotId, String unitId, UnifiedInterstitialAD ad, boolean fullScreen) {
        AdInfo adInfo = create(slotId, unitId, "gdt");
        if (fullScreen) {
            adInfo.biddingFlag = "1";
        }
        return adInfo;
    }

    public static AdInfo create(long slotId, String unitId, RewardVideoAD ad) {
        return create(slotId, unitId, "gdt");
    }

    public static AdInfo create(long slotId, String unitId, UnifiedBannerView ad) {
        return create(slotId, unitId, "gdt");
    }

    /** @param fullScreen true when loaded for the full-screen video path */
    public static AdInfo create(long slotId, String unitId, NativeExpressADView ad, boolean fullScreen) {
        AdInfo adInfo = create(slotId, unitId, "gdt");
        if (fullScreen) {
            adInfo.biddingFlag = "1";
        }
        return adInfo;
    }

    /** A self-render feed or draw ad: its title, icon, app name and whether it is an app download. */
    public static AdInfo create(long slotId, String unitId, NativeUnifiedADData ad) {
        AdInfo adInfo = create(slotId, unitId, "gdt");
        adInfo.title = ad.getTitle();
        adInfo.iconUrl = ad.getIconUrl();
        adInfo.isDownload = ad.isAppAd();
        if (ad.getAppMiitInfo() != null) {
            adInfo.appName = ad.getAppMiitInfo().getAppName();
        }
        return adInfo;
    }

    /** Keeps the given AdInfo (its holders hold it) and takes in the express view's state once rendered. */
    public static AdInfo updateFromExpressView(AdInfo adInfo, NativeExpressADView view) {
        adInfo.source = "gdt";
        return adInfo;
    }

    public static AdInfo create(long slotId, String unitId, KsRewardVideoAd ad) {
        return create(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsInterstitialAd ad) {
        return create(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsSplashScreenAd ad) {
        return create(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsFeedAd ad) {
        return create(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsFullScreenVideoAd ad) {
        return create(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsDrawAd ad) {
        return create(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, NativeResponse ad) {
        return create(slotId, unitId, "ssp");
    }

    public static AdInfo create(long slotId, String unitId, ExpressResponse ad) {
        return create(slotId, unitId, "ssp");
    }

    public static AdInfo create(long slotId, String unitId, ExpressInterstitialAd ad) {
        return create(slotId, unitId, "ssp");
    }

    public static AdInfo create(long slotId, String unitId, SplashAd ad) {
        return create(slotId, unitId, "ssp");
    }

    public static AdInfo create(long slotId, String unitId, RewardVideoAd ad) {
        return create(slotId, unitId, "ssp");
    }

    public static AdInfo create(long slotId, String unitId, WindSplashAD ad) {
        return create(slotId, unitId, "smb");
    }

    /** A Noah reward ad, with the session id that tells a repeated ad apart. */
    public static AdInfo create(long slotId, String unitId, RewardedVideoAd ad) {
        AdInfo adInfo = create(slotId, unitId, "noah");
        adInfo.sessionId = ad.getSessionId();
        return adInfo;
    }

    public static AdInfo create(long slotId, String unitId, NativeAd ad) {
        return create(slotId, unitId, "noah");
    }

    public static AdInfo create(long slotId, String unitId, com.elravo.api.SplashAd ad) {
        return create(slotId, unitId, "noah");
    }

    /** An ADX ad: its id, title and video length. */
    public static AdInfo create(long slotId, String unitId, LiquidDrawVideoAd ad) {
        AdInfo adInfo = create(slotId, unitId, "adx");
        adInfo.adId = ad.getId();
        adInfo.title = ad.getTitle();
        adInfo.videoDuration = ad.getDuration() * 1000;
        return adInfo;
    }

    public static AdInfo create(long slotId, String unitId, OpRewardVideoAd ad) {
        return create(slotId, unitId, "op");
    }
}
