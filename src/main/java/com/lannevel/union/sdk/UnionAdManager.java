/*
 * Declares the union SDK's ad calls per slot: loads that hand results to a listener, loads that
 * return an ad directly, waterfall preloads for each ad kind, and queries on the cached ads.
 */
package com.lannevel.union.sdk;

import java.util.HashMap;
import java.util.List;

/** The union SDK's public ad calls: loads, preloads and cache queries per slot. */
public interface UnionAdManager {

    void fetchBannerAd(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener);

    double getHCpmFromCacheInsert(long slotId);

    double getHCpmFromCacheReward(long slotId);

    boolean isReady(long slotId);

    /**
     * Returns the ad at once instead of through a listener; fetchBannerAd is the listener form.
     */
    UnionBannerAd loadBannerAd(UnionAdSlot slot);

    /**
     * AdUnionTool.init calls this with a delay of 0, the settings' slot id list and forceExpire
     * false, unless the app preloads by hand.
     */
    void preLoadWfVideoAd(long delayMs, List<Long> slotIds, boolean forceExpire);

    void preloadBannerWf(UnionAdSlot slot);

    void preloadDrawAdWf(UnionAdSlot slot);

    void preloadFeedWf(UnionAdSlot slot);

    void preloadInteractionAdWf(UnionAdSlot slot);

    void preloadSplashAdWf(UnionAdSlot slot, long timeoutMs);

    void loadDrawVideoAd(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener drawVideoAdListener);

    UnionFeedAd loadFeedAd(UnionAdSlot slot);

    /**
     * The listener form of loadFeedAd: results arrive in onLoad as a list, and failures arrive in
     * onError.
     */
    void loadFeedAdAsync(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener feedAdListener);

    void loadFullScreenVideoAd(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener);

    void loadInteractionExpressAdAsync(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener interactionAdListener);

    void loadRewardVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener);

    void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener splashAdListener, long timeoutMs);

    void loadUnionVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener,
                          UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener);

    void reportEventBySDK(String event, HashMap<String, String> extra);
}
