package com.lannevel.union.sdk.banner2;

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
}
