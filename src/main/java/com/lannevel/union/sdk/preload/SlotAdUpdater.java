/*
 * Sends each bidding network its win or loss notice after an auction. The updateAdAt overloads
 * pick the slot's bidding list by the winner's compile-time type and pass one losing entry to
 * notifyLoss. updateFirstAd treats the list's head as the winner. notifyWin is also called
 * directly, as AdCacheChecker does for cached video winners. Both notices go to a network handler
 * chosen by the ad's AdInfo.source string. Exceptions stop inside this class and are logged.
 */
package com.lannevel.union.sdk.preload;

import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerWaterfallLoader;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsAdLoader;
import com.lannevel.union.sdk.bidding.NoahBiddingAdapter;
import com.lannevel.union.sdk.bidding.OpBidHandler;
import com.lannevel.union.sdk.bidding.SigmobAdHelper;
import com.lannevel.union.sdk.bidding.TtAdLoader;
import com.lannevel.union.sdk.helper.AdHelper;

import java.util.List;

/**
 * Tells each bidding network the result of an auction over a slot's bidding list (feed:
 * feedLoadedCache, interstitial: interactionPreloadCache, banner: bsoAdsBySlot, full screen:
 * fullScreenVideoBidCache, reward: rewardVideoOtherCache), through that network's own win or loss
 * notice. An entry hears its loss once (AdInfo.reportedLoss), and never against itself.
 */
final class SlotAdUpdater {

    private SlotAdUpdater() {
    }

    /** Entry index of the slot's bidding list lost to winner (null when the floor price won). */
    static void updateAdAt(long slotId, int index, UnionFeedAd winner) {
        // The overload is chosen at compile time, so a null winner must be cast to the right ad
        // type to reach the right list.
        notifyLoss(slotId, AdManagerImpl.feedLoadedCache.get(slotId), index, winner);
    }

    static void updateAdAt(long slotId, int index, UnionInteractionAd winner) {
        notifyLoss(slotId, AdManagerImpl.interactionPreloadCache.get(slotId), index, winner);
    }

    static void updateAdAt(long slotId, int index, UnionBannerAd winner) {
        notifyLoss(slotId, BannerWaterfallLoader.bsoAdsBySlot.get(slotId), index, winner);
    }

    static void updateAdAt(long slotId, int index, UnionFullScreenVideoAd winner) {
        notifyLoss(slotId, AdManagerImpl.fullScreenVideoBidCache.get(slotId), index, winner);
    }

    /**
     * Full-screen and reward have no updateFirstAd; their winners are told through notifyWin with
     * the auction's LOSS_TAG ad as runner-up.
     */
    static void updateAdAt(long slotId, int index, UnionRewardVideoAd winner) {
        notifyLoss(slotId, AdManagerImpl.rewardVideoOtherCache.get(slotId), index, winner);
    }

    /** The head of the slot's bidding list won; runnerUp sets the price it pays. */
    static void updateFirstAd(long slotId, UnionFeedAd runnerUp) {
        notifyFirstWin(slotId, AdManagerImpl.feedLoadedCache.get(slotId), runnerUp);
    }

    static void updateFirstAd(long slotId, UnionInteractionAd runnerUp) {
        notifyFirstWin(slotId, AdManagerImpl.interactionPreloadCache.get(slotId), runnerUp);
    }

    static void updateFirstAd(long slotId, UnionBannerAd runnerUp) {
        notifyFirstWin(slotId, BannerWaterfallLoader.bsoAdsBySlot.get(slotId), runnerUp);
    }

    /**
     * A missing or empty list sends no win notice.
     */
    private static void notifyFirstWin(long slotId, List<?> bids, Object runnerUp) {
        if (bids != null && bids.size() > 0) {
            notifyWin(slotId, bids.get(0), runnerUp);
        }
    }

    private static void notifyLoss(long slotId, List<?> bids, int index, Object winner) {
        // A missing list, or an index past its end, sends no notice; with index 2 and a list of
        // two entries, nothing is sent.
        if (bids == null || index >= bids.size()) {
            return;
        }
        Object loser = bids.get(index);
        AdInfo loserInfo = AdHelper.getAdInfo(loser);
        // Identity comparison: the winner's own entry never hears a loss. getAdInfo returns null
        // for objects that are not Union*Ad types, so those are skipped too.
        if (loser == winner || loserInfo == null || loserInfo.reportedLoss) {
            return;
        }
        // The flag is set before the network call, so an entry whose notice throws is still not
        // sent a second notice.
        loserInfo.reportedLoss = true;
        try {
            // A source outside these seven still has reportedLoss set but gets no notice.
            if ("gdt".equals(loserInfo.source)) {
                GdtAdLoader.reportLoss(slotId, winner, loser);
            } else if ("tt".equals(loserInfo.source)) {
                TtAdLoader.reportBiddingLoss(slotId, winner, loser);
            } else if ("ks".equals(loserInfo.source)) {
                KsAdLoader.reportBiddingLoss(slotId, winner, loser);
            } else if ("ssp".equals(loserInfo.source)) {
                BaiduSspAds.reportBidLoss(slotId, winner, loser);
            } else if ("op".equals(loserInfo.source)) {
                OpBidHandler.reportBiddingLoss(slotId, winner, loser);
            } else if ("noah".equals(loserInfo.source)) {
                NoahBiddingAdapter.notifyBiddingLoss(slotId, winner, loser);
            } else if ("smb".equals(loserInfo.source)) {
                SigmobAdHelper.reportBiddingLoss(slotId, winner, loser);
            }
        } catch (Exception e) {
            AdManagerImpl.log("loss notice failed: " + e.getMessage());
        }
    }

    /** The win notice for winner, from its own network; runnerUp sets the price. */
    static void notifyWin(long slotId, Object winner, Object runnerUp) {
        try {
            // Unlike losses, wins are not flagged, so each call sends a new notice. A winner with
            // no AdInfo throws a NullPointerException here, which the catch below logs.
            String source = AdHelper.getAdInfo(winner).source;
            if ("gdt".equals(source)) {
                GdtAdLoader.reportWin(slotId, winner, runnerUp);
            } else if ("tt".equals(source)) {
                TtAdLoader.reportBiddingWin(slotId, winner, runnerUp);
            } else if ("ks".equals(source)) {
                KsAdLoader.reportBiddingWin(slotId, winner, runnerUp);
            } else if ("ssp".equals(source)) {
                BaiduSspAds.reportBidWin(slotId, winner, runnerUp);
            } else if ("op".equals(source)) {
                OpBidHandler.reportBiddingWin(slotId, winner, runnerUp);
            } else if ("noah".equals(source)) {
                NoahBiddingAdapter.notifyBiddingWin(slotId, winner, runnerUp);
            } else if ("smb".equals(source)) {
                SigmobAdHelper.reportBiddingWin(slotId, winner, runnerUp);
            }
        } catch (Exception e) {
            AdManagerImpl.log("win notice failed: " + e.getMessage());
        }
    }
}
