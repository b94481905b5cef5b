package com.lannevel.union.sdk.preload;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdHolderBase;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The checks the video show path and the network loaders make against the caches: the best cached
 * waterfall ad of a slot (the floor that bids must beat), handing out the auction's winner, the
 * same-material check before an ad is cached, and the play-time rule for a reward.
 */
public final class AdCacheChecker {

    /** The play time that earns a reward: 15 s, or the whole video when it is shorter. */
    private static final long REWARD_PLAY_MS = 15000;

    private AdCacheChecker() {
    }

    /**
     * The best valid waterfall reward ad for the slot, under WIN_TAG (absent when none): the heads
     * of the slot's cache, of the highest, bidding and other slots' caches, and of the other-slot
     * list. Expired ads are pruned on the way.
     */
    public static Map<String, UnionRewardVideoAd> getRewardCandidates(long slotId) {
        List<UnionRewardVideoAd> heads = new ArrayList<>();
        if (AdCacheManager.hasValidRewardAd(slotId)) {
            heads.add(AdManagerImpl.rewardVideoCache.get(slotId).get(0));
        }
        if (AdCacheManager.hasValidHighestSlotAd()) {
            heads.add(AdManagerImpl.rewardVideoWfCache.get(AdTool.getAdTool().getAdxManager().getHighestSlotId()).get(0));
        }
        if (AdCacheManager.hasValidBiddingReward()) {
            heads.add(AdManagerImpl.rewardVideoCache.get(AdTool.getAdTool().getAdxManager().getBiddingSlotId()).get(0));
        }
        if (AdCacheManager.hasValidOtherSlotAd()) {
            heads.add(AdManagerImpl.rewardVideoCache.get(AdTool.getAdTool().getAdxManager().getOtherAdSlotId()).get(0));
        }
        if (AdCacheManager.hasValidOtherCache()) {
            heads.add(AdManagerImpl.rewardVideoList.get(0));
        }
        return best(heads);
    }

    /**
     * The best valid waterfall full-screen ad for the slot, under WIN_TAG (absent when none): the
     * head of the slot's cache or of the other-slot list, the two places AdCacheCleaner.onAdConsumed
     * takes a shown ad from.
     */
    public static Map<String, UnionFullScreenVideoAd> getFullScreenCandidates(long slotId) {
        List<UnionFullScreenVideoAd> heads = new ArrayList<>();
        if (AdCacheManager.hasValidInterBiddingAd(slotId)) {
            heads.add(AdManagerImpl.fullScreenVideoCache.get(slotId).get(0));
        }
        if (AdManagerImpl.fullScreenVideoList.size() > 0 && AdManagerImpl.fullScreenVideoList.get(0).isValid()) {
            heads.add(AdManagerImpl.fullScreenVideoList.get(0));
        }
        return best(heads);
    }

    private static <T> Map<String, T> best(List<T> heads) {
        Map<String, T> candidates = new HashMap<>();
        if (heads.size() > 0) {
            Collections.sort(heads, new ComparatorSort());
            candidates.put(AuctionSelector.WIN_TAG, heads.get(0));
        }
        return candidates;
    }

    /**
     * Hands the auction's winner to the app: it leaves its cache, a winning bid hears its win
     * (priced by the LOSS_TAG ad), and its cpm joins the show window.
     */
    public static void showCachedReward(UnionAdSlot slot, Map<String, UnionRewardVideoAd> auction,
                                        UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                        UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        UnionRewardVideoAd win = auction.get(AuctionSelector.WIN_TAG);
        com.lannevel.union.sdk.report.AdInfo.recordAdInfo(win.getAdInfo());
        for (List<UnionRewardVideoAd> ads : AdManagerImpl.rewardVideoCache.values()) {
            ads.remove(win);
        }
        for (List<UnionRewardVideoAd> ads : AdManagerImpl.rewardVideoWfCache.values()) {
            ads.remove(win);
        }
        for (List<UnionRewardVideoAd> ads : AdManagerImpl.rewardVideoOtherCache.values()) {
            ads.remove(win);
        }
        for (List<UnionRewardVideoAd> ads : AdManagerImpl.rewardVideoBidCache.values()) {
            ads.remove(win);
        }
        AdManagerImpl.rewardVideoList.remove(win);
        if ("2".equals(win.getAdInfo().wfSwitch)) {
            SlotAdUpdater.notifyWin(slot.getSlotId(), win, auction.get(AuctionSelector.LOSS_TAG));
        }
        AdCacheManager.recordShowCpm(win.getCpm());
        if (rewardListener != null) {
            rewardListener.onLoad(win);
        }
    }

    /** The full-screen counterpart of showCachedReward; AdCacheCleaner.onAdConsumed takes the ad out. */
    public static void showCachedFullScreen(UnionAdSlot slot, Map<String, UnionFullScreenVideoAd> auction,
                                            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        UnionFullScreenVideoAd win = auction.get(AuctionSelector.WIN_TAG);
        com.lannevel.union.sdk.report.AdInfo.recordAdInfo(win.getAdInfo());
        AdCacheCleaner.onAdConsumed(win);
        if ("2".equals(win.getAdInfo().wfSwitch)) {
            SlotAdUpdater.notifyWin(slot.getSlotId(), win, auction.get(AuctionSelector.LOSS_TAG));
        }
        AdCacheManager.recordShowCpm(win.getCpm());
        if (fullScreenListener != null) {
            fullScreenListener.onLoad(win);
        }
    }

    /**
     * True when an ad cached for the slot already holds this network ad: the network answered with
     * material the slot has, which a preload then does not cache again.
     */
    public static boolean isDuplicateAd(long slotId, Object networkAd) {
        List<Map<Long, ? extends List<?>>> caches = Arrays.<Map<Long, ? extends List<?>>>asList(
                AdManagerImpl.rewardVideoCache, AdManagerImpl.rewardVideoOtherCache, AdManagerImpl.rewardVideoBidCache,
                AdManagerImpl.rewardVideoWfCache, AdManagerImpl.fullScreenVideoCache, AdManagerImpl.fullScreenVideoBidCache,
                AdManagerImpl.fullScreenVideoWfCache, AdManagerImpl.feedAdCache, AdManagerImpl.feedLoadedCache);
        for (Map<Long, ? extends List<?>> cache : caches) {
            List<?> ads = cache.get(slotId);
            if (ads == null) {
                continue;
            }
            for (Object cached : new ArrayList<>(ads)) {
                if (cached instanceof AdHolderBase && ((AdHolderBase) cached).getNetworkAd() == networkAd) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a closed video earns its reward by the time it played. */
    public static boolean isPlayTimeReached(AdInfo adInfo, long playMs) {
        long needed = REWARD_PLAY_MS;
        if (adInfo != null && adInfo.videoDuration > 0) {
            needed = Math.min(needed, (long) adInfo.videoDuration);
        }
        return playMs >= needed;
    }
}
