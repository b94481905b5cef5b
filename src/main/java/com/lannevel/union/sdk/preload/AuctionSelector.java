/*
 * Picks which cached ad a slot should show next, for feed, interaction, banner, splash,
 * full-screen video and reward video formats. Each selector reads static per-slot lists held in
 * AdManagerImpl or BannerWaterfallLoader, usually merging a bidding list with a waterfall list and
 * sorting with ComparatorSort so that index 0 is taken as the winner. Where an AdCacheManager
 * state update is called, it runs before the bidding list is read. The chosen ad is written into
 * the slot through SlotAdUpdater, splash bidding sources are told of wins and losses, and the
 * waterfall list may give up its head entry. Exceptions are caught inside each selector, so a
 * missing list or an unparsable cpm ends selection early instead of reaching the caller.
 */
package com.lannevel.union.sdk.preload;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.banner.BannerWaterfallLoader;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsAdLoader;
import com.lannevel.union.sdk.bidding.NoahBiddingAdapter;
import com.lannevel.union.sdk.bidding.OpBidHandler;
import com.lannevel.union.sdk.bidding.SigmobAdHelper;
import com.lannevel.union.sdk.bidding.TtAdLoader;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members; everything it reads and changes lives in other classes' caches keyed
 * by the long slot id, so repeated calls for one slot see each other's removals and updates.
 */
public final class AuctionSelector {
    /**
     * Map keys for the winning ad and the price-reference ad returned by selectRewardVideoAd;
     * selectFullScreenVideoAd writes the same strings as literals. The fields are not final, so
     * reassigning them changes the keys that method writes.
     */
    public static String WIN_TAG = "win";
    public static String LOSS_TAG = "loss";


    public static void prepareFeedAds(long slotId) {
        List<UnionFeedAd> tempPreloadFeedAds = new ArrayList();
        try {
            tempPreloadFeedAds.clear();
            // bidding loaded ad
            if (AdCacheManager.hasValidFeedAd(slotId)) {
                // Runs before the copy on the next line, so the bidding list is read after
                // AdCacheManager has updated its state for this slot.
                AdCacheManager.updateFeedBiddingState(slotId);
                tempPreloadFeedAds.addAll(AdManagerImpl.feedLoadedCache.get(slotId));
            }
            // no bidding ad
            if (AdCacheManager.hasValidNativeAd(slotId)) {
                tempPreloadFeedAds.addAll(AdManagerImpl.feedAdCache.get(slotId));
            }
            // After sorting, index 0 is whichever ad ComparatorSort ranks first across both lists,
            // and only that entry is used below.
            Collections.sort(tempPreloadFeedAds, new ComparatorSort());
            if (tempPreloadFeedAds.size() > 0) {
                if (AdManagerImpl.feedLoadedCache.containsKey(slotId) && null != AdManagerImpl.feedLoadedCache.get(slotId) && AdManagerImpl.feedLoadedCache.get(slotId).size() > 0) {
                    // Every index from 0 up to the bidding list's size minus one is overwritten
                    // with the top ad, e.g. a bidding list of 3 gives updateAdAt calls for 0, 1
                    // and 2, all with the same ad; an empty merged list or a missing bidding list
                    // leaves the slot unchanged.
                    for (int i = 0; i < AdManagerImpl.feedLoadedCache.get(slotId).size(); i++) {
                        AdManagerImpl.log("缓存插屏 prepareInteractionAds() slotId="
                                + slotId + ",adSlotCode" + tempPreloadFeedAds.get(0).getAdInfo().slotCode
                                + ",cpm=" + tempPreloadFeedAds.get(0).getAdInfo().cpm);
                        SlotAdUpdater.updateAdAt(slotId, i, tempPreloadFeedAds.get(0));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the top-ranked feed ad for the slot, or null, and along the way writes that choice
     * into the slot's indices and may drop the head of the waterfall list. It takes four routes:
     * waterfall present; waterfall empty with a bidding cpm above the average; waterfall empty
     * otherwise, which returns null; and the fall-through after the try, used when the bidding
     * list is empty or an exception was thrown.
     */
    public static UnionFeedAd selectFeedAd(long slotId) {
        List<UnionFeedAd> tempPreloadFeedAds = new ArrayList();
        try {
            tempPreloadFeedAds.clear();
            // bidding loaded ad
            if (AdCacheManager.hasValidFeedAd(slotId)) {
                AdCacheManager.updateFeedBiddingState(slotId);
                tempPreloadFeedAds.addAll(AdManagerImpl.feedLoadedCache.get(slotId));
            }
            // no bidding ad
            if (AdCacheManager.hasValidNativeAd(slotId)) {
                tempPreloadFeedAds.addAll(AdManagerImpl.feedAdCache.get(slotId));
            }
            Collections.sort(tempPreloadFeedAds, new ComparatorSort());
            // This log reads the size of the bidding list entry, so a slot missing that list throws
            // here. The update block is then skipped and the code after the catch still returns
            // the top ad.
            AdManagerImpl.log("在707行竞价:size=" + tempPreloadFeedAds.size() + ", loadedCacheSize=" + AdManagerImpl.feedLoadedCache.get(slotId).size()
                    + ", feedAdCache=" + (null == AdManagerImpl.feedAdCache.get(slotId) ? 0 : AdManagerImpl.feedAdCache.get(slotId).size()));
            if (tempPreloadFeedAds.size() > 0) {
                // The runner-up when there are two or more candidates, otherwise the top ad
                // itself; it is passed to updateFirstAd as the reference ad, e.g. sorted [A, B, C]
                // gives B while [A] gives A.
                UnionFeedAd unionFeedAd = tempPreloadFeedAds.get(0);
                if (tempPreloadFeedAds.size() >= 2) {
                    unionFeedAd = tempPreloadFeedAds.get(1);
                }
                if (AdManagerImpl.feedLoadedCache.containsKey(slotId) && null != AdManagerImpl.feedLoadedCache.get(slotId) && AdManagerImpl.feedLoadedCache.get(slotId).size() > 0) {
                    if (null != AdManagerImpl.feedAdCache.get(slotId) && AdManagerImpl.feedAdCache.get(slotId).size() != 0) {
                        for (int i = 0; i < AdManagerImpl.feedLoadedCache.get(slotId).size(); i++) {
                            // Only index 0 takes the updateFirstAd branch, when the top ad is a
                            // bidding ad or comes from "noah".
                            if(i == 0 && ("2".equals(tempPreloadFeedAds.get(0).getAdInfo().wfSwitch)
                                    || "noah".equals(tempPreloadFeedAds.get(0).getAdInfo().source))){
                                SlotAdUpdater.updateFirstAd(slotId,unionFeedAd);
                            } else {
                                SlotAdUpdater.updateAdAt(slotId, i, tempPreloadFeedAds.get(0));
                            }
                        }
                    } else {  //缓存池缺失广告需填充
                        // With no waterfall ads, the first entry of the bidding list in its stored
                        // order, not the merged top, is checked against the slot's average cpm
                        // from the ADX manager; a NumberFormatException from its cpm lands in the
                        // catch.
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        if(Double.parseDouble(AdManagerImpl.feedLoadedCache.get(slotId).get(0).getCpm()) > avgCpm && avgCpm > 0){
                            for (int i = 0; i < AdManagerImpl.feedLoadedCache.get(slotId).size(); i++) {
                                if(i == 0){
                                    SlotAdUpdater.updateFirstAd(slotId,unionFeedAd);
                                }else {
                                    SlotAdUpdater.updateAdAt(slotId, i, AdManagerImpl.feedLoadedCache.get(slotId).get(0));
                                }
                            }
                        }else {
                            // Either the average is zero or less or the bidding cpm does not
                            // exceed it: every index gets the bidding list's first entry and the
                            // caller receives null even though candidates existed, e.g. an avgCpm
                            // of 0 always takes this route.
                            for (int i = 0; i < AdManagerImpl.feedLoadedCache.get(slotId).size(); i++) {
                                SlotAdUpdater.updateAdAt(slotId, i, AdManagerImpl.feedLoadedCache.get(slotId).get(0));
                            }
                            return null;
                        }
                    }
                    // A top ad with wfSwitch "1" consumes index 0 of the waterfall list. This runs
                    // only when the waterfall list has at least one entry.
                    if ("1".equals(tempPreloadFeedAds.get(0).getAdInfo().wfSwitch)
                            && AdManagerImpl.feedAdCache.containsKey(slotId) && null != AdManagerImpl.feedAdCache.get(slotId) && AdManagerImpl.feedAdCache.get(slotId).size() > 0) {
                        AdManagerImpl.feedAdCache.get(slotId).remove(0);
                    }
                    // Returning here skips the block after the catch, so the waterfall head is
                    // removed at most once per call.
                    return tempPreloadFeedAds.get(0);
                }
            }
        } catch (Exception e) {
        }

        // Reached when the merged list was built but the bidding list was empty, or when an
        // exception cut the try short; it repeats the wfSwitch "1" waterfall consumption and
        // returns the top ad, so a failure after candidates were gathered still yields an ad.
        if(tempPreloadFeedAds.size() > 0 && "1".equals(tempPreloadFeedAds.get(0).getAdInfo().wfSwitch)
                && AdManagerImpl.feedAdCache.containsKey(slotId) && null != AdManagerImpl.feedAdCache.get(slotId) && AdManagerImpl.feedAdCache.get(slotId).size() > 0){
            AdManagerImpl.feedAdCache.get(slotId).remove(0);
        }
        if (tempPreloadFeedAds.size() > 0) {
            return tempPreloadFeedAds.get(0);
        }
        return null;
    }

    /**
     * Same selection as selectFeedAd over interactionPreloadCache (bidding) and interactionAdCache
     * (waterfall), with two differences: gathering and selection sit in separate try blocks, so a
     * failure while gathering keeps whatever was added before it, and index 0 goes to
     * updateFirstAd only for a wfSwitch of "2" on the top ad, with no check on its source.
     * Exceptions from the selection block are logged with their message.
     */
    public static UnionInteractionAd selectInteractionAd(long slotId) {
        List<UnionInteractionAd> tempPreloadData = new ArrayList();
        try {
            tempPreloadData.clear();
            // bidding loaded ad
            if (AdCacheManager.hasValidInteractionAd(slotId)) {
                // Called before the bidding list is copied, the same order the feed selector uses.
                AdCacheManager.updateInterBiddingState(slotId);
                tempPreloadData.addAll(AdManagerImpl.interactionPreloadCache.get(slotId));
                AdManagerImpl.log("选择插屏广告 哪个缓存 interactionPreloadCache =" + AdManagerImpl.interactionPreloadCache.get(slotId).size());
            }
            // no bidding ad
            if (AdCacheManager.hasValidInteractionWfAd(slotId)) {
                tempPreloadData.addAll(AdManagerImpl.interactionAdCache.get(slotId));
                AdManagerImpl.log("选择插屏广告 哪个缓存 interactionAdCache =" + AdManagerImpl.interactionAdCache.get(slotId).size());
            }
            Collections.sort(tempPreloadData, new ComparatorSort());
            AdManagerImpl.log("选择插屏广告  插屏广告竞胜 size=" + tempPreloadData.size());
        } catch (Exception e) {
        }
        try {
            if (tempPreloadData.size() > 0) {
                // Runner-up for two or more candidates, else the top ad; this is the reference
                // handed to updateFirstAd in both branches below.
                UnionInteractionAd unionInteractionAd = tempPreloadData.get(0);
                if (tempPreloadData.size() >= 2) {
                    unionInteractionAd = tempPreloadData.get(1);
                }
                if (AdManagerImpl.interactionPreloadCache.containsKey(slotId) && null != AdManagerImpl.interactionPreloadCache.get(slotId) && AdManagerImpl.interactionPreloadCache.get(slotId).size() > 0) {
                    // A missing waterfall list is treated as an empty one.
                    if (null != AdManagerImpl.interactionAdCache.get(slotId) && AdManagerImpl.interactionAdCache.get(slotId).size() != 0) {
                        for (int i = 0; i < AdManagerImpl.interactionPreloadCache.get(slotId).size(); i++) {
                            if(i == 0 && "2".equals(tempPreloadData.get(0).getAdInfo().wfSwitch)){
                                SlotAdUpdater.updateFirstAd(slotId,unionInteractionAd);
                            }else {
                                SlotAdUpdater.updateAdAt(slotId, i, tempPreloadData.get(0));
                            }
                        }
                    } else {  //缓存池缺失广告需填充
                        // The waterfall is empty here, so the bidding list's own first entry is
                        // weighed against the average cpm; both must hold, a positive average and
                        // a bidding cpm strictly above it, e.g. 6 against an average of 5 passes
                        // while 5 against 5 does not.
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        if(Double.parseDouble(AdManagerImpl.interactionPreloadCache.get(slotId).get(0).getCpm()) > avgCpm && avgCpm > 0){
                            for (int i = 0; i < AdManagerImpl.interactionPreloadCache.get(slotId).size(); i++) {
                                if(i == 0){
                                    SlotAdUpdater.updateFirstAd(slotId,unionInteractionAd);
                                }else {
                                    SlotAdUpdater.updateAdAt(slotId, i, AdManagerImpl.interactionPreloadCache.get(slotId).get(0));
                                }
                            }

                        }else {
                            // Falling short fills every index with the bidding list's first entry
                            // and gives the caller null, skipping the waterfall removal and the
                            // fall-through below.
                            for (int i = 0; i < AdManagerImpl.interactionPreloadCache.get(slotId).size(); i++) {
                                SlotAdUpdater.updateAdAt(slotId, i, AdManagerImpl.interactionPreloadCache.get(slotId).get(0));
                            }
                            return null;
                        }
                    }
                    AdManagerImpl.log("瀑布流竞胜成功cpm = " + tempPreloadData.get(0).getAdInfo().cpm + ",source = " + tempPreloadData.get(0).getAdInfo().source );
                    // Only a top ad with wfSwitch "1" consumes the head of the waterfall list, so
                    // ads with other values leave it intact for the next call.
                    if ("1".equals(tempPreloadData.get(0).getAdInfo().wfSwitch)
                            && AdManagerImpl.interactionAdCache.containsKey(slotId) && null != AdManagerImpl.interactionAdCache.get(slotId) && AdManagerImpl.interactionAdCache.get(slotId).size() > 0) {
                        AdManagerImpl.interactionAdCache.get(slotId).remove(0);
                    }
                    return tempPreloadData.get(0);
                }
            }
        } catch (Exception e) {
            AdManagerImpl.log("插屏拿缓存池= " + e.getMessage());
        }

        // Fall-through when the slot's bidding list is missing or empty or the selection block
        // threw; the top ad is still returned, under the same waterfall consumption rule.
        if(tempPreloadData.size() > 0 && "1".equals(tempPreloadData.get(0).getAdInfo().wfSwitch)
                && AdManagerImpl.interactionAdCache.containsKey(slotId) && null != AdManagerImpl.interactionAdCache.get(slotId) && AdManagerImpl.interactionAdCache.get(slotId).size() > 0){
            AdManagerImpl.interactionAdCache.get(slotId).remove(0);
        }
        if (tempPreloadData.size() > 0) {
            return tempPreloadData.get(0);
        }

        return null;
    }



    /**
     * Banner counterpart of selectInteractionAd: bsoAdsBySlot plays the bidding list and adsBySlot
     * the waterfall list, both static maps in BannerWaterfallLoader, and each is added only when
     * its AdCacheManager check passes. Branches, null returns and the wfSwitch rules match the
     * interaction selector.
     */
    public static UnionBannerAd selectBannerAd(long slotId) {
        List<UnionBannerAd> tempPreloadData = new ArrayList();
        try {
            tempPreloadData.clear();
            // bidding loaded ad
            if (AdCacheManager.hasValidBannerAd(slotId)) {
                // The banner slot's bidding state is updated before bsoAdsBySlot is copied.
                AdCacheManager.updateBannerBiddingState(slotId);
                tempPreloadData.addAll(BannerWaterfallLoader.bsoAdsBySlot.get(slotId));
                AdManagerImpl.log("选择横幅广告 哪个缓存 bsoAdsBySlot =" + BannerWaterfallLoader.bsoAdsBySlot.get(slotId).size());
            }
            // no bidding ad
            if (AdCacheManager.hasValidBannerBidding(slotId)) {
                tempPreloadData.addAll(BannerWaterfallLoader.adsBySlot.get(slotId));
                AdManagerImpl.log("选择横幅广告  哪个缓存 bannerAdCache =" + BannerWaterfallLoader.adsBySlot.get(slotId).size());
            }
            Collections.sort(tempPreloadData, new ComparatorSort());
            AdManagerImpl.log("选择横幅广告  横幅广告竞胜 size=" + tempPreloadData.size());
        } catch (Exception e) {
        }
        try {
            if (tempPreloadData.size() > 0) {
                // Runner-up when at least two banners were gathered, else the top one; used only
                // as the reference for updateFirstAd.
                UnionBannerAd unionBannerAd = tempPreloadData.get(0);
                if (tempPreloadData.size() >= 2) {
                    unionBannerAd = tempPreloadData.get(1);
                }
                if (BannerWaterfallLoader.bsoAdsBySlot.containsKey(slotId) && null != BannerWaterfallLoader.bsoAdsBySlot.get(slotId) && BannerWaterfallLoader.bsoAdsBySlot.get(slotId).size() > 0) {
                    if (null != BannerWaterfallLoader.adsBySlot.get(slotId) && BannerWaterfallLoader.adsBySlot.get(slotId).size() != 0) {
                        for (int i = 0; i < BannerWaterfallLoader.bsoAdsBySlot.get(slotId).size(); i++) {
                            if(i == 0 && "2".equals(tempPreloadData.get(0).getAdInfo().wfSwitch)){
                                SlotAdUpdater.updateFirstAd(slotId,unionBannerAd);
                            }else {
                                SlotAdUpdater.updateAdAt(slotId, i, tempPreloadData.get(0));
                            }
                        }
                    } else {  //缓存池缺失广告需填充
                        // Empty waterfall: the stored first entry of bsoAdsBySlot must beat a
                        // positive average cpm for index 0 to get updateFirstAd; otherwise all
                        // indices get that entry and null is returned.
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        if(Double.parseDouble(BannerWaterfallLoader.bsoAdsBySlot.get(slotId).get(0).getCpm()) > avgCpm && avgCpm > 0){
                            for (int i = 0; i < BannerWaterfallLoader.bsoAdsBySlot.get(slotId).size(); i++) {
                                if(i == 0){
                                    SlotAdUpdater.updateFirstAd(slotId,unionBannerAd);
                                }else {
                                    SlotAdUpdater.updateAdAt(slotId, i, BannerWaterfallLoader.bsoAdsBySlot.get(slotId).get(0));
                                }
                            }

                        }else {
                            for (int i = 0; i < BannerWaterfallLoader.bsoAdsBySlot.get(slotId).size(); i++) {
                                SlotAdUpdater.updateAdAt(slotId, i, BannerWaterfallLoader.bsoAdsBySlot.get(slotId).get(0));
                            }
                            return null;
                        }
                    }
                    AdManagerImpl.log("选择横幅广告cpm= " +
                    tempPreloadData.get(0).getAdInfo().cpm+",source="+tempPreloadData.get(0).getAdInfo().source);

                    // Removes the head of adsBySlot only for a wfSwitch "1" winner and only when
                    // that list is non-empty, so the removal cannot throw on an empty list.
                    if ("1".equals(tempPreloadData.get(0).getAdInfo().wfSwitch)
                            && BannerWaterfallLoader.adsBySlot.containsKey(slotId) && null != BannerWaterfallLoader.adsBySlot.get(slotId) && BannerWaterfallLoader.adsBySlot.get(slotId).size() > 0) {
                        BannerWaterfallLoader.adsBySlot.get(slotId).remove(0);
                    }
                    return tempPreloadData.get(0);
                }
            }
        } catch (Exception e) {
            AdManagerImpl.log("横幅拿缓存池= " + e.getMessage());
        }

        // Fall-through after an exception or when bsoAdsBySlot has nothing for the slot; returns
        // the top banner if any, else null.
        if(tempPreloadData.size() > 0 && "1".equals(tempPreloadData.get(0).getAdInfo().wfSwitch)
                && BannerWaterfallLoader.adsBySlot.containsKey(slotId) && null != BannerWaterfallLoader.adsBySlot.get(slotId) && BannerWaterfallLoader.adsBySlot.get(slotId).size() > 0){
            BannerWaterfallLoader.adsBySlot.get(slotId).remove(0);
        }
        if (tempPreloadData.size() > 0) {
            return tempPreloadData.get(0);
        }

        return null;
    }

    /**
     * Chooses a splash ad and reports the bidding outcome to each source's loader; with
     * isLossCallback set it only sends loss reports and always returns null. Unlike the other
     * selectors it calls no AdCacheManager state update before reading splashLoadedCache, and a
     * normal selection clears that list after reporting.
     */
    public static UnionSplashAd selectSplashAd(long slotId, boolean isLossCallback) {
        List<UnionSplashAd> tempPreloadData = new ArrayList();
        try {
            // splashLoadedCache holds the bidding ads that get win or loss reports below;
            // splashAdCache is the waterfall list that may lose its head entry.
            if (AdCacheManager.hasValidDrawAd(slotId)) {
                tempPreloadData.addAll(AdManagerImpl.splashLoadedCache.get(slotId));
            }
            if (AdCacheManager.hasValidFullScreenBidding(slotId)) {
                tempPreloadData.addAll(AdManagerImpl.splashAdCache.get(slotId));
            }
            Collections.sort(tempPreloadData, new ComparatorSort());
            AdManagerImpl.log("开屏拿缓存池tempPreloadData.size()= " + tempPreloadData.size());
        } catch (Exception e) {
        }
        try {
            if (isLossCallback) {
                // An empty merged list makes get(0) throw; the catch logs it and the method still
                // returns null because isLossCallback is set.
                UnionSplashAd winSplashAd = tempPreloadData.get(0);
                if (tempPreloadData.size() == 1) {
                    // With a single candidate, the cpm string in its AdInfo is overwritten with
                    // 1.3 times its value, e.g. "10" becomes about 13, so the loss reports below
                    // and any later reader of that AdInfo see the raised price.
                    winSplashAd.getAdInfo().cpm = String.valueOf(Double.parseDouble(winSplashAd.getAdInfo().cpm) * 1.3);
                }
                // Every bidding entry, the top one included, gets a loss report naming winSplashAd
                // as the winner; the source string picks the loader, and a source outside the
                // seven listed gets no report.
                for (int i = 0; i < AdManagerImpl.splashLoadedCache.get(slotId).size(); i++) {
                    if ("gdt".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                        GdtAdLoader.reportLoss(slotId, winSplashAd, AdManagerImpl.splashLoadedCache.get(slotId).get(i));
                    } else if ("tt".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                        TtAdLoader.reportBiddingLoss(slotId, winSplashAd, AdManagerImpl.splashLoadedCache.get(slotId).get(i));
                    } else if ("ks".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                        KsAdLoader.reportBiddingLoss(slotId, winSplashAd, AdManagerImpl.splashLoadedCache.get(slotId).get(i));
                    } else if ("ssp".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                        BaiduSspAds.reportBidLoss(slotId, winSplashAd, AdManagerImpl.splashLoadedCache.get(slotId).get(i));
                    } else if ("op".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                        OpBidHandler.reportBiddingLoss(slotId, winSplashAd, AdManagerImpl.splashLoadedCache.get(slotId).get(i));
                    } else if ("noah".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                        NoahBiddingAdapter.notifyBiddingLoss(slotId, winSplashAd, AdManagerImpl.splashLoadedCache.get(slotId).get(i));
                    } else if ("smb".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                        SigmobAdHelper.reportBiddingLoss(slotId, winSplashAd, AdManagerImpl.splashLoadedCache.get(slotId).get(i));
                    }
                }
                AdManagerImpl.log("有效竞价或者兜底的开屏广告不为空i=" + winSplashAd.getAdInfo().cpm + winSplashAd.getAdInfo().source + ",1");
                return null;
            }
            if (tempPreloadData.size() > 0) {
                // Second-ranked ad when two or more exist, else the top ad; it is the price
                // reference passed with the win report.
                UnionSplashAd unionSplashAd = tempPreloadData.get(0);
                if (tempPreloadData.size() >= 2) {
                    unionSplashAd = tempPreloadData.get(1);
                }
                // A missing splashLoadedCache entry throws here; the catch then skips the clear
                // and the waterfall removal, and the top ad is still returned after it.
                for (int i = 0; i < AdManagerImpl.splashLoadedCache.get(slotId).size(); i++) {
                    // Only index 0 gets a win report, and only when the top ad has wfSwitch "2".
                    // It gets the second candidate, or the winner itself, as the price reference.
                    // Every other entry gets a loss report naming the top ad as winner.
                    if (i == 0 && "2".equals(tempPreloadData.get(0).getAdInfo().wfSwitch)) {
                        if ("gdt".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                            GdtAdLoader.reportWin(slotId, AdManagerImpl.splashLoadedCache.get(slotId).get(i), unionSplashAd);
                        } else if ("tt".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                            TtAdLoader.reportBiddingWin(slotId, AdManagerImpl.splashLoadedCache.get(slotId).get(i), unionSplashAd);
                        } else if ("ks".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                            KsAdLoader.reportBiddingWin(slotId, AdManagerImpl.splashLoadedCache.get(slotId).get(i), unionSplashAd);
                        } else if ("ssp".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                            BaiduSspAds.reportBidWin(slotId, AdManagerImpl.splashLoadedCache.get(slotId).get(i), unionSplashAd);
                        } else if ("op".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                            OpBidHandler.reportBiddingWin(slotId, AdManagerImpl.splashLoadedCache.get(slotId).get(i), unionSplashAd);
                        } else if ("noah".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                            NoahBiddingAdapter.notifyBiddingWin(slotId, AdManagerImpl.splashLoadedCache.get(slotId).get(i), unionSplashAd);
                        } else if ("smb".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                            SigmobAdHelper.reportBiddingWin(slotId, AdManagerImpl.splashLoadedCache.get(slotId).get(i), unionSplashAd);
                        }
                    } else {
                        if ("gdt".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                            GdtAdLoader.reportLoss(slotId, tempPreloadData.get(0), AdManagerImpl.splashLoadedCache.get(slotId).get(i));
                        } else if ("tt".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                            TtAdLoader.reportBiddingLoss(slotId, tempPreloadData.get(0), AdManagerImpl.splashLoadedCache.get(slotId).get(i));
                        } else if ("ks".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                            KsAdLoader.reportBiddingLoss(slotId, tempPreloadData.get(0), AdManagerImpl.splashLoadedCache.get(slotId).get(i));
                        } else if ("ssp".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                            BaiduSspAds.reportBidLoss(slotId, tempPreloadData.get(0), AdManagerImpl.splashLoadedCache.get(slotId).get(i));
                        } else if ("op".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                            OpBidHandler.reportBiddingLoss(slotId, tempPreloadData.get(0), AdManagerImpl.splashLoadedCache.get(slotId).get(i));
                        } else if ("noah".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                            NoahBiddingAdapter.notifyBiddingLoss(slotId, tempPreloadData.get(0), AdManagerImpl.splashLoadedCache.get(slotId).get(i));
                        } else if ("smb".equals(AdManagerImpl.splashLoadedCache.get(slotId).get(i).getAdInfo().source)) {
                            SigmobAdHelper.reportBiddingLoss(slotId, tempPreloadData.get(0), AdManagerImpl.splashLoadedCache.get(slotId).get(i));
                        }
                    }
                }
                AdManagerImpl.log("在1750行竞价成功i=" + tempPreloadData.get(0).getAdInfo().cpm + ",source= " + tempPreloadData.get(0).getAdInfo().source);

                // Clearing after reporting keeps later calls from reporting these same bidding
                // entries again unless they are added back; the loss-callback path above does not
                // clear.
                if (AdManagerImpl.splashLoadedCache.containsKey(slotId)) {
                    AdManagerImpl.splashLoadedCache.get(slotId).clear();
                }
                // The waterfall head is consumed only when the winner carries wfSwitch "1" and the
                // list has at least one entry.
                if ("1".equals(tempPreloadData.get(0).getAdInfo().wfSwitch)
                        && AdManagerImpl.splashAdCache.containsKey(slotId) && null != AdManagerImpl.splashAdCache.get(slotId) && AdManagerImpl.splashAdCache.get(slotId).size() > 0) {
                    AdManagerImpl.splashAdCache.get(slotId).remove(0);
                }

                return tempPreloadData.get(0);
            }
        } catch (Exception e) {
            AdManagerImpl.log("原生拿缓存池= " + e.getMessage());
        }
        // Reached after an exception or with an empty list; on the loss-callback path this always
        // yields null.
        if (tempPreloadData.size() > 0 && !isLossCallback) {
            return tempPreloadData.get(0);
        }
        return null;
    }

    /**
     * Runs a second-price comparison between the first entry of fullScreenVideoBidCache and the
     * passed fallback ad, which may be null. When a bidding ad wins, the map holds that ad under
     * "win" and the price reference under "loss"; in every other case, exceptions included, only
     * "win" is set and it holds the fallback. The bid list is not sorted here, so its stored order
     * decides which entry counts as first and second.
     */
    public static Map<String, UnionFullScreenVideoAd> selectFullScreenVideoAd(long slotId, UnionFullScreenVideoAd unionFullScreenVideoAd) {
        UnionFullScreenVideoAd loss = unionFullScreenVideoAd;//竞价失败
        Map<String, UnionFullScreenVideoAd> adMap = new HashMap<>();
        try {
            if (AdCacheManager.hasValidFullScreenAd(slotId)) {
                // The state update precedes every read of the bid list below.
                AdCacheManager.updateBiddingState(slotId);
                // Bidding wins here only with a non-null fallback and a strictly higher cpm; a
                // null fallback or an equal price goes to the else branch.
                if (unionFullScreenVideoAd != null && null != AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0) && Double.parseDouble(AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0).getAdInfo().cpm) > Double.parseDouble(unionFullScreenVideoAd.getAdInfo().cpm)) {

                    AdManagerImpl.log("进入竞价做比较的fullScreenVideoAds出价=" + AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0).getAdInfo().cpm+",兜底出价="+unionFullScreenVideoAd.getAdInfo().cpm);
                    loss = unionFullScreenVideoAd;
                    // Price reference for the win: the fallback, unless a second bid outbids it,
                    // e.g. bids [12, 9] with fallback 8 pick the bid at 9, while fallback 10 keeps
                    // the fallback.
                    if(AdManagerImpl.fullScreenVideoBidCache.get(slotId).size() >= 2) { //为了二价竞价
                        if (Double.parseDouble(loss.getAdInfo().cpm) < Double.parseDouble(AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(1).getAdInfo().cpm)) { //底价小于第二广告出价更新二价
                            loss = AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(1);
                        }
                    }
                    if (null != AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0).getAdInfo()) {
                        // 将第二个都更新成竞价胜出的
                        for (int i = 0; i < AdManagerImpl.fullScreenVideoBidCache.get(slotId).size(); i++) {
                            if(i != 0){
                                SlotAdUpdater.updateAdAt(slotId, i, AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0));
                            }
                        }
                    }

                    AdManagerImpl.log("rtb更新视频缓存竞价胜出的广告：" + AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0).getAdInfo().source +
                    "adslotcode="+AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0).getAdInfo().slotCode+"cpm="+AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0).getAdInfo().cpm
                    + " bidstate="+AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0).getAdInfo().wfSwitch);

                    // wfSwitch "2" marks the bidding ad that was returned as the winner. The feed,
                    // interaction, banner and splash selectors check for this value on their top
                    // ad.
                    AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0).getAdInfo().wfSwitch = "2";
                    adMap.put("win", AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0));
                    adMap.put("loss", loss);
                    return adMap;

                } else {  //如果出价小于兜底则兜底

                    // Without a fallback, the slot's average cpm stands in for the floor; the log
                    // below reads entry 0's cpm and throws into the catch if that entry is null.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    AdManagerImpl.log("进入竞价做比较的fullScreenVideoAds出价=" +
                            AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0).getAdInfo().cpm+",avg="+avgCpm);

                    if(unionFullScreenVideoAd == null && AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0) != null && Double.parseDouble(AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0).getAdInfo().cpm) > avgCpm && avgCpm > 0){  //兜底价格为空，流量最低价
                        // loss starts as null here; a second bid above the average replaces it,
                        // e.g. average 5 with bids [8, 6] gives the bid at 6, while bids [8, 4]
                        // leave loss null.
                        loss = unionFullScreenVideoAd;
                        if(AdManagerImpl.fullScreenVideoBidCache.get(slotId).size() >= 2) { //为了二价竞价
                            if (avgCpm < Double.parseDouble(AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(1).getAdInfo().cpm)) { //底价小于第二广告出价更新二价
                                loss = AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(1);
                            }
                        }
                        for (int i = 0; i < AdManagerImpl.fullScreenVideoBidCache.get(slotId).size(); i++) {
                            if(i != 0){
                                SlotAdUpdater.updateAdAt(slotId, i, AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0));
                            }
                        }

                        AdManagerImpl.log("rtb更新视频缓存竞价胜出的广告：" + AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0).getAdInfo().source +
                                "adslotcode="+AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0).getAdInfo().slotCode+"cpm="+AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0).getAdInfo().cpm
                                + " bidstate="+AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0).getAdInfo().wfSwitch);

                        AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0).getAdInfo().wfSwitch = "2";
                        adMap.put("win", AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(0));
                        adMap.put("loss", loss);
                        return adMap;
                    }else {
                        if (unionFullScreenVideoAd != null) {
                            AdManagerImpl.log("rtb资源最终竞价项目失败：" + unionFullScreenVideoAd.getAdInfo().cpm);
                        }
                        // Bidding lost or could not be priced: every index gets the fallback,
                        // which may be null, and control falls through to return it as "win".
                        for (int i = 0; i < AdManagerImpl.fullScreenVideoBidCache.get(slotId).size(); i++) {
                            SlotAdUpdater.updateAdAt(slotId, i, unionFullScreenVideoAd);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AdManagerImpl.log("在普通bidcache里面=" + e.getMessage());
        }
        // The map built here never contains "loss", so callers get null for that key.
        adMap.put("win", unionFullScreenVideoAd);
        return adMap;
    }

    /**
     * Merges newly loaded bids into rewardVideoOtherCache, compares its top entry with the
     * fallback ad loss, and returns a map keyed by WIN_TAG and LOSS_TAG. Bids left in
     * rewardVideoOtherCache stay across calls, so the pool grows and is re-sorted each time new
     * bids arrive. Whenever bidding does not win, or an exception occurs, only WIN_TAG is set, to
     * loss.
     */
    public static Map<String, UnionRewardVideoAd> selectRewardVideoAd(long slotId, UnionRewardVideoAd loss) {
        Map<String, UnionRewardVideoAd> adMap = new HashMap<>();
        try {
            if (AdCacheManager.hasValidBiddingAd(slotId)) {
                if (AdManagerImpl.rewardVideoBidCache.containsKey(slotId) && null != AdManagerImpl.rewardVideoBidCache.get(slotId) && AdManagerImpl.rewardVideoBidCache.get(slotId).size() > 0) {
                    AdManagerImpl.log("选择激励视频广告前= " + AdManagerImpl.rewardVideoBidCache.get(slotId).size());
                    // A copy of the bid list is appended or stored, so clearing
                    // rewardVideoBidCache below does not empty the other cache.
                    ArrayList<UnionRewardVideoAd> temp = new ArrayList<>(AdManagerImpl.rewardVideoBidCache.get(slotId));
                    if (AdManagerImpl.rewardVideoOtherCache.containsKey(slotId) && null != AdManagerImpl.rewardVideoOtherCache.get(slotId)) {
                        AdManagerImpl.rewardVideoOtherCache.get(slotId).addAll(temp);
                    } else {
                        AdManagerImpl.rewardVideoOtherCache.put(slotId, temp);
                    }
                    // Sorting the whole pool after appending ranks old and new bids together, and
                    // index 0 becomes the candidate compared below.
                    Collections.sort(AdManagerImpl.rewardVideoOtherCache.get(slotId), new ComparatorSort());
                    AdManagerImpl.log("选择激励视频广告后= " + AdManagerImpl.rewardVideoOtherCache.get(slotId).size());
                    AdManagerImpl.rewardVideoBidCache.get(slotId).clear();
                }
                // Called whenever AdCacheManager reports a valid bidding ad, before the price
                // check and whether or not bidding then wins.
                AdCacheManager.reportBiddingWin(slotId);

                // Here and in the else branch, a missing or empty rewardVideoOtherCache entry for
                // the slot throws, ending in the catch with loss as the winner.
                if (loss != null && AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0) != null && Double.parseDouble(AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0).getCpm()) > Double.parseDouble(loss.getAdInfo().cpm)) {
                    List<UnionRewardVideoAd> rewardVideoAds = AdManagerImpl.rewardVideoOtherCache.get(slotId);
                    boolean bidWins = true;  //标识竞价广告是否胜出
                    double lossCpm = Double.parseDouble(loss.getAdInfo().cpm);
                    // When the fallback's getCpm() is exactly "1", the slot's lowest cpm from the
                    // ADX manager becomes the floor, provided it exceeds 1 and the top bid beats
                    // it; otherwise bidding is declared lost. Example: top 8 with a lowest cpm of
                    // 5 sets lossCpm to 5, while a lowest cpm of 1 or 0 makes bidWins false.
                    if ("1".equals(loss.getCpm())) {
                        int adxCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(slotId);
                        if (adxCpm > 1 && Double.parseDouble(rewardVideoAds.get(0).getCpm()) > adxCpm) {
                            lossCpm = adxCpm;
                            AdManagerImpl.log("rtb [非法]流量方底价小，adxCpmIsIlligality=" + adxCpm);
                        } else {
                            bidWins = false;
                            AdManagerImpl.log("流量底价生效lossCpm=" + adxCpm);
                        }
                    }

                    // Second price: the runner-up bid if its cpm is above lossCpm, else the
                    // fallback, e.g. lossCpm 5 with bids [8, 6] picks the bid at 6, and with bids
                    // [8, 4] picks loss.
                    UnionRewardVideoAd finalLossAd = rewardVideoAds.size() >= 2
                            && lossCpm < Double.parseDouble(rewardVideoAds.get(1).getAdInfo().cpm) ? rewardVideoAds.get(1) : loss;//二价

                    if (bidWins) {
                        if (AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0).getAdInfo() != null) {
                            // The winner's AdInfo is marked and tagged with this slot before
                            // copies of the winner are written into indices 1 onward.
                            AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0).getAdInfo().reportedLoss = true;
                            AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0).getAdInfo().bidSlotId = slotId;
                            for (int i = 0; i < AdManagerImpl.rewardVideoOtherCache.get(slotId).size(); i++) {
                                if(i != 0){  // 第一个算竞胜
                                    SlotAdUpdater.updateAdAt(slotId, i, AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0));
                                }
                            }
                        }
                        AdManagerImpl.log("选择激励视频广告竞胜cpm = " + AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0).getCpm()
                                + ",loss = " + loss.getCpm());
                        AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0).getAdInfo().wfSwitch = "2";
                        adMap.put(WIN_TAG, AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0));
                        adMap.put(LOSS_TAG, finalLossAd);
                        return adMap;
                    }
                    // bidWins is false: every index is filled with the fallback and control falls
                    // through to return it as the winner.
                    for (int i = 0; i < AdManagerImpl.rewardVideoOtherCache.get(slotId).size(); i++) {
                        SlotAdUpdater.updateAdAt(slotId, i, loss);
                    }
                } else {

                    // Reached when the fallback is null or not beaten; only a null fallback with
                    // the top bid above a positive average cpm lets bidding win.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);

                    if(loss == null && AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0) != null && Double.parseDouble(AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0).getCpm()) > avgCpm && avgCpm > 0){  //兜底价格为空，流量最低价
                        AdManagerImpl.log("rtb兜底为空，取流量方底价更新广告缓存 avgCpm=" + avgCpm);
                        for (int i = 0; i < AdManagerImpl.rewardVideoOtherCache.get(slotId).size(); i++) {
                            if(i != 0){  // 第一个算竞胜
                                SlotAdUpdater.updateAdAt(slotId, i, AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0));
                            }
                        }
                        AdManagerImpl.log("选择激励视频广告竞胜cpm = " + AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0).getCpm()
                                + ",avgCpm = " + avgCpm);
                        AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0).getAdInfo().wfSwitch = "2";
                        adMap.put(WIN_TAG, AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0));
                        // LOSS_TAG receives null here, since this branch runs only when loss is
                        // null.
                        adMap.put(LOSS_TAG, loss);
                        return adMap;
                    }else {
                        // Fallback present but not beaten, or the average not met: all indices get
                        // the fallback, which may be null.
                        for (int i = 0; i < AdManagerImpl.rewardVideoOtherCache.get(slotId).size(); i++) {
                            SlotAdUpdater.updateAdAt(slotId, i, loss);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AdManagerImpl.log("激励视频广告拿缓存池=" + e.getMessage());
        }

        // Only WIN_TAG is set on this path, so LOSS_TAG reads as null.
        adMap.put(WIN_TAG, loss);
        return adMap;
    }

}
