/*
 * Inspects, prunes and prices the ad caches that AdManagerImpl and BannerWaterfallLoader keep in
 * static maps keyed by slot id. The hasValid* checks walk a slot's list from the end, destroying
 * and removing every ad whose isValid() is false, so they both answer a question and change the
 * shared lists; callers read get(0) only after such a check passes. The cpm getters collect the
 * head ad of each relevant list, order them with ComparatorSort, take the first and parse its cpm
 * string, using -1 for nothing cached and -2 for ads that were cached but expired. The
 * update*BiddingState methods rank a slot's list by position against a configured cache size. Most
 * methods swallow every exception and return their default, but isHighValueUser, getMaxCpm and
 * getMaxFeedCpm let exceptions reach the caller.
 */
package com.lannevel.union.sdk.preload;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerWaterfallLoader;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.helper.AdHelper;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps no cache state of its own apart from the three public rank values; every list it reads or
 * prunes belongs to AdManagerImpl or BannerWaterfallLoader, so changes made here are seen by every
 * other user of those maps.
 */
public final class AdCacheManager {

    /**
     * These values are written into AdInfo.biddingState and compared with ==. The ranks apply by list
     * position: entries within the bidding cache size are cached, and later ones are exceeded.
     */
    public static int STATE_NEW_BIDDING = 2;
    public static int STATE_CACHED = 1;
    public static int STATE_EXCEEDED = 0;

    /**
     * Returns true when the slot's rewardVideoCache list still holds an ad that passes isValid,
     * after destroying and removing each one that fails. Any exception, including one from isValid
     * or destroy, ends the scan and returns has as it stood at that moment.
     */
    public static boolean hasValidRewardAd(long slotId) {
        boolean has = false;
        try {
            // An empty map or an absent key returns false without touching any list.
            if (AdManagerImpl.rewardVideoCache.size() <= 0) return false;
            if (!AdManagerImpl.rewardVideoCache.containsKey(slotId)) return false;
            if (AdManagerImpl.rewardVideoCache.get(slotId) != null && AdManagerImpl.rewardVideoCache.get(slotId).size() > 0) {
                // The head is captured before the loop because the loop may remove index 0; when
                // nothing valid survives, this former head is handed to AdHelper.recycle.
                UnionRewardVideoAd tempAd = AdManagerImpl.rewardVideoCache.get(slotId).get(0);
                // Iterates from the last index down so remove(i) never shifts an entry that has
                // not been visited yet; a forward loop would skip the entry after each removal.
                // Example: [valid, expired, expired] removes index 2, then 1, and leaves [valid].
                for (int i = AdManagerImpl.rewardVideoCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.rewardVideoCache.get(slotId).get(i).isValid()) {
                        has = true;
                    } else {
                        AdHelper.destroy(AdManagerImpl.rewardVideoCache.get(slotId).get(i));
                        AdManagerImpl.rewardVideoCache.get(slotId).remove(i);
                    }
                }
                // has stays false only when every entry was removed, so the list is now empty.
                if (!has) {
                    AdHelper.recycle(tempAd);
                }
            }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Picks which reward bidding list to inspect from configuration: with no Bso list for the slot
     * it looks at rewardVideoOtherCache, otherwise at rewardVideoBidCache. It only checks that the
     * list is non-empty and neither tests nor prunes validity, so expired ads still count here.
     */
    public static boolean hasBiddingCache(long slotId) {
        try {
            List<AdSetting.Data.As.Wf.Bso> list = AdTool.getAdTool().getAdxManager().getBsoListNew(slotId);
            if (list == null || list.size() == 0) {
                if (AdManagerImpl.rewardVideoOtherCache.containsKey(slotId) && AdManagerImpl.rewardVideoOtherCache.get(slotId) != null && AdManagerImpl.rewardVideoOtherCache.get(slotId).size() > 0) {
                    return true;
                }
            } else {
                if (AdManagerImpl.rewardVideoBidCache.containsKey(slotId) && AdManagerImpl.rewardVideoBidCache.get(slotId) != null && AdManagerImpl.rewardVideoBidCache.get(slotId).size() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Same prune-and-check as hasValidRewardAd, applied to the rewardVideoCache list of the id
     * from getOtherAdSlotId; a negative id returns false before any cache is read.
     */
    public static boolean hasValidOtherSlotAd() {
        boolean has = false;
        try {
            long mSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            if (mSlotId < 0) {
                return false;
            }
            if (AdManagerImpl.rewardVideoCache.size() <= 0) return false;
            if (!AdManagerImpl.rewardVideoCache.containsKey(mSlotId)) return false;
            if (AdManagerImpl.rewardVideoCache.get(mSlotId) != null && AdManagerImpl.rewardVideoCache.get(mSlotId).size() > 0) {
                UnionRewardVideoAd tempAd = AdManagerImpl.rewardVideoCache.get(mSlotId).get(0);
                for (int i = AdManagerImpl.rewardVideoCache.get(mSlotId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.rewardVideoCache.get(mSlotId).get(i).isValid()) {
                        has = true;
                    } else {
                        AdHelper.destroy(AdManagerImpl.rewardVideoCache.get(mSlotId).get(i));
                        AdManagerImpl.rewardVideoCache.get(mSlotId).remove(i);
                    }
                }
                if (!has) {
                    AdHelper.recycle(tempAd);
                }
            }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Prunes the flat rewardVideoList instead of a per-slot map entry. The other-slot id only
     * gates the check: a negative id returns false, but the id does not select which list is
     * examined.
     */
    public static boolean hasValidOtherCache() {
        boolean has = false;
        try {
            long mSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            if (mSlotId < 0) {
                return false;
            }
            if (AdManagerImpl.rewardVideoList.size() > 0) {
                UnionRewardVideoAd tempAd = AdManagerImpl.rewardVideoList.get(0);
                for (int i = AdManagerImpl.rewardVideoList.size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.rewardVideoList.get(i).isValid()) {
                        has = true;
                    } else {
                        AdHelper.destroy(AdManagerImpl.rewardVideoList.get(i));
                        AdManagerImpl.rewardVideoList.remove(i);
                    }
                }
                if (!has) {
                    AdHelper.recycle(tempAd);
                }
            }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Prunes the list stored under getHighestSlotId in rewardVideoWfCache, the waterfall map,
     * rather than in rewardVideoCache; a negative id returns false.
     */
    public static boolean hasValidHighestSlotAd() {
        boolean has = false;
        try {
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            if (highestSlotId < 0) {
                return false;
            }
            if (AdManagerImpl.rewardVideoWfCache.size() <= 0) return false;
            if (!AdManagerImpl.rewardVideoWfCache.containsKey(highestSlotId)) return false;
            if (AdManagerImpl.rewardVideoWfCache.get(highestSlotId) != null && AdManagerImpl.rewardVideoWfCache.get(highestSlotId).size() > 0) {
                UnionRewardVideoAd tempAd = AdManagerImpl.rewardVideoWfCache.get(highestSlotId).get(0);
                for (int i = AdManagerImpl.rewardVideoWfCache.get(highestSlotId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.rewardVideoWfCache.get(highestSlotId).get(i).isValid()) {
                        has = true;
                    } else {
                        AdHelper.destroy(AdManagerImpl.rewardVideoWfCache.get(highestSlotId).get(i));
                        AdManagerImpl.rewardVideoWfCache.get(highestSlotId).remove(i);
                    }
                }
                if (!has) {
                    AdHelper.recycle(tempAd);
                }
            }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Prunes the rewardVideoCache list of the slot from getBiddingSlotId, with the same
     * negative-id guard and head recycling as the other reward checks.
     */
    public static boolean hasValidBiddingReward() {
        boolean has = false;
        try {
            long mSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (mSlotId < 0) {
                return false;
            }
            if (AdManagerImpl.rewardVideoCache.size() <= 0) return false;
            if (!AdManagerImpl.rewardVideoCache.containsKey(mSlotId)) return false;
            if (AdManagerImpl.rewardVideoCache.get(mSlotId) != null && AdManagerImpl.rewardVideoCache.get(mSlotId).size() > 0) {
                UnionRewardVideoAd tempAd = AdManagerImpl.rewardVideoCache.get(mSlotId).get(0);
                for (int i = AdManagerImpl.rewardVideoCache.get(mSlotId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.rewardVideoCache.get(mSlotId).get(i).isValid()) {
                        has = true;
                    } else {
                        AdHelper.destroy(AdManagerImpl.rewardVideoCache.get(mSlotId).get(i));
                        AdManagerImpl.rewardVideoCache.get(mSlotId).remove(i);
                    }
                }
                if (!has) {
                    AdHelper.recycle(tempAd);
                }
            }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Prunes fullScreenVideoBidCache for the slot. Unlike the reward variants it captures no head
     * and recycles nothing when the list ends up empty.
     */
    public static boolean hasValidFullScreenAd(long slotId) {
        boolean has = false;
        try {
            if (AdManagerImpl.fullScreenVideoBidCache.size() <= 0) return false;
            if (!AdManagerImpl.fullScreenVideoBidCache.containsKey(slotId)) return false;
            if (AdManagerImpl.fullScreenVideoBidCache.get(slotId) != null && AdManagerImpl.fullScreenVideoBidCache.get(slotId).size() > 0) {
                for (int i = AdManagerImpl.fullScreenVideoBidCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(i).isValid()) {
                        has = true;
                    } else {
                        AdHelper.destroy(AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(i));
                        AdManagerImpl.fullScreenVideoBidCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Prunes drawVideoCache under the slot object's getSlotId(); a null slot object throws inside
     * the try and the method returns false.
     */
    public static boolean hasValidAdForSlot(UnionAdSlot mCodeId) {
        boolean has = false;
        try {
            if (AdManagerImpl.drawVideoCache.size() <= 0) return false;
            if (!AdManagerImpl.drawVideoCache.containsKey(mCodeId.getSlotId())) return false;
            if (AdManagerImpl.drawVideoCache.get(mCodeId.getSlotId()) != null && AdManagerImpl.drawVideoCache.get(mCodeId.getSlotId()).size() > 0) {
                for (int i = AdManagerImpl.drawVideoCache.get(mCodeId.getSlotId()).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.drawVideoCache.get(mCodeId.getSlotId()).get(i).isValid()) {
                        has = true;
                    } else {
                        AdHelper.destroy(AdManagerImpl.drawVideoCache.get(mCodeId.getSlotId()).get(i));
                        AdManagerImpl.drawVideoCache.get(mCodeId.getSlotId()).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Scans every slot's rewardVideoCache list without pruning and returns true if any cached ad
     * has a unitId equal to mBestAct and wfIsBf accepts that ad's slotId. The scan does not stop
     * at the first match. A null mBestAct makes the first comparison throw, so the method returns
     * false.
     */
    public static boolean hasValidAdOfAct(String mBestAct) {
        boolean has = false;

        try {
            if (AdManagerImpl.rewardVideoCache.size() <= 0) return false;
            for (Iterator<Map.Entry<Long, List<UnionRewardVideoAd>>> it = AdManagerImpl.rewardVideoCache.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Long, List<UnionRewardVideoAd>> entry = it.next();
                if (entry.getValue() != null && entry.getValue().size() > 0) {
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        if (mBestAct.equals(entry.getValue().get(i).getAdInfo().unitId)) {
                            // wfIsBf receives the slotId stored in the ad's AdInfo, not the map
                            // key under which the list is kept.
                            if (AdTool.getAdTool().getAdxManager().wfIsBf(entry.getValue().get(i).getAdInfo().slotId)) {
                                has = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Returns the index of the first entry in codeList whose cpm is at or below a reference price,
     * or codeList.size() when none is or no reference exists. The reference is the head cpm of the
     * slot's rewardVideoWfCache list, raised to a cached bidding head's cpm when JD bidding is
     * enabled and that is higher; without a reward waterfall list it is the head cpm of
     * fullScreenVideoWfCache. Example: codeList cpms [50, 30, 10] with reference 30 returns 1.
     */
    public static int findInsertIndex(long slotId, List<AdSetting.Data.As.Wf.So> codeList) {
        int insertIndex = codeList.size();
        try {
            if (AdManagerImpl.rewardVideoWfCache.size() > 0 && AdManagerImpl.rewardVideoWfCache.containsKey(slotId) && AdManagerImpl.rewardVideoWfCache.get(slotId) != null && AdManagerImpl.rewardVideoWfCache.get(slotId).size() > 0) {
                // A non-numeric cpm string throws to the outer catch, which leaves insertIndex at
                // codeList.size().
                double maxCpm = Double.parseDouble(AdManagerImpl.rewardVideoWfCache.get(slotId).get(0).getCpm());

                // The inner try keeps a failure in the bidding lookup from losing maxCpm; the loop
                // below still runs with the waterfall head price.
                try {
                    if (AdTool.getAdTool().getAdxManager().isBiddingJD() && hasBiddingCache(slotId)) {
                        double bestMaxCpm = 0.0f;
                        UnionRewardVideoAd tmpBidAd = null;
                        // rewardVideoOtherCache is preferred over rewardVideoBidCache. Only the
                        // head of the chosen list is used, and it is not checked with isValid
                        // here.
                        if (hasBiddingAd(slotId)) {
                            tmpBidAd = AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0);
                            bestMaxCpm = Double.parseDouble(tmpBidAd.getCpm());
                        } else if (hasNewBiddingAd(slotId)) {
                            tmpBidAd = AdManagerImpl.rewardVideoBidCache.get(slotId).get(0);
                            bestMaxCpm = Double.parseDouble(tmpBidAd.getCpm());
                        }

                        // Only a higher bidding price replaces the reference. Example: waterfall
                        // head 20 and bidding head 35 give maxCpm 35, so codeList [50, 30, 10]
                        // returns 1 instead of 2.
                        if (bestMaxCpm > maxCpm) {
                            maxCpm = bestMaxCpm;
                        }
                    }
                } catch (Exception e) {
                }

                for (int k = 0; k < codeList.size(); k++) {
                    if (Double.parseDouble(codeList.get(k).getCpm()) <= maxCpm) {
                        insertIndex = k;
                        break;
                    }
                }
            } else if (AdManagerImpl.fullScreenVideoWfCache.size() > 0 && AdManagerImpl.fullScreenVideoWfCache.containsKey(slotId) && AdManagerImpl.fullScreenVideoWfCache.get(slotId) != null && AdManagerImpl.fullScreenVideoWfCache.get(slotId).size() > 0) {
                for (int k = 0; k < codeList.size(); k++) {
                    if (Double.parseDouble(codeList.get(k).getCpm()) <= Double.parseDouble(AdManagerImpl.fullScreenVideoWfCache.get(slotId).get(0).getCpm())) {
                        insertIndex = k;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return insertIndex;
    }

    /**
     * Collects up to six candidates: the heads of the slot's own rewardVideoCache, of the highest,
     * bidding and other slots, and of this slot's rewardVideoBidCache and rewardVideoOtherCache.
     * It orders them with ComparatorSort and returns the first one's AdInfo, or null when none
     * qualifies or anything throws.
     */
    public static AdInfo getBestRewardAdInfo(long slotId) {
        List<UnionRewardVideoAd> mList = new ArrayList<>();
        try {
            if (hasValidRewardAd(slotId))
                mList.add(AdManagerImpl.rewardVideoCache.get(slotId).get(0));

            // Each hasValid* call prunes its list before get(0), so the head read afterwards is a
            // valid ad. The requested slot's own rewardVideoCache head is checked the same way
            // above.
            if (hasValidHighestSlotAd()) {
                long mHighestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                // The highest slot's head is read from rewardVideoWfCache, while the bidding and
                // other slot heads come from rewardVideoCache, matching the maps each check
                // prunes.
                mList.add(AdManagerImpl.rewardVideoWfCache.get(mHighestSlotId).get(0));
            }
            if (hasValidBiddingReward()) {
                mList.add(AdManagerImpl.rewardVideoCache.get(AdTool.getAdTool().getAdxManager().getBiddingSlotId()).get(0));
            }
            if (hasValidOtherSlotAd()) {
                long mOtherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                mList.add(AdManagerImpl.rewardVideoCache.get(mOtherAdSlotId).get(0));
            }
            // The two bidding caches are not pruned here; only their head is tested with isValid,
            // so an expired head leaves that list out even when later entries are valid.
            if (AdManagerImpl.rewardVideoBidCache.size() > 0) {
                if (AdManagerImpl.rewardVideoBidCache.get(slotId) != null && AdManagerImpl.rewardVideoBidCache.get(slotId).size() > 0 && AdManagerImpl.rewardVideoBidCache.get(slotId).get(0).isValid()) {
                    mList.add(AdManagerImpl.rewardVideoBidCache.get(slotId).get(0));
                }
            }
            if (AdManagerImpl.rewardVideoOtherCache.size() > 0) {
                if (AdManagerImpl.rewardVideoOtherCache.get(slotId) != null && AdManagerImpl.rewardVideoOtherCache.get(slotId).size() > 0 && AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0).isValid()) {
                    mList.add(AdManagerImpl.rewardVideoOtherCache.get(slotId).get(0));
                }
            }
            if (mList.size() > 0) {
                // ComparatorSort alone decides the order; the element it places first is taken as
                // the best candidate.
                Collections.sort(mList, new ComparatorSort());

                return mList.get(0).getAdInfo();
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns true only when a highest slot is configured, the user is flagged high-value, and
     * neither the reward nor the full-screen waterfall list of that slot holds more than one ad.
     * Once a curCpm at or above getHmpc is seen, true is written to shared preferences and nothing
     * here clears it. There is no try, so a null or non-numeric curCpm throws to the caller.
     */
    public static boolean isHighValueUser(String curCpm) {

        long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        if (highestSlotId < 0) {
            return false;
        }

        long hmpc = AdTool.getAdTool().getAdxManager().getHmpc();
        // The long threshold is compared with the parsed double. Example: hmpc 100 with "100.0"
        // sets the flag, while "99.5" leaves the stored value as it was.
        if (Double.parseDouble(curCpm) >= hmpc) {
            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putBoolean("isHUser", true);

        }
        // Read back from preferences rather than taken from the comparison, so a flag set on an
        // earlier call still applies; the value is also left in AdManagerImpl.loadingFlag.
        AdManagerImpl.loadingFlag = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getBoolean("isHUser", false);

        if (!AdManagerImpl.loadingFlag) {
            return false;
        }
        // A list of zero or one ads falls through; two or more ads already cached make the method
        // return false.
        if (AdManagerImpl.rewardVideoWfCache.containsKey(highestSlotId) && AdManagerImpl.rewardVideoWfCache.get(highestSlotId) != null && AdManagerImpl.rewardVideoWfCache.get(highestSlotId).size() > 1) {
            return false;
        }

        if (AdManagerImpl.fullScreenVideoWfCache.containsKey(highestSlotId) && AdManagerImpl.fullScreenVideoWfCache.get(highestSlotId) != null && AdManagerImpl.fullScreenVideoWfCache.get(highestSlotId).size() > 1) {
            return false;
        }

        return true;
    }

    /**
     * Ranks this slot's rewardVideoOtherCache list by position: indexes below getBiddingCacheSize
     * become STATE_CACHED, later ones STATE_EXCEEDED. An entry inside the window that is still
     * STATE_NEW_BIDDING first triggers an ad_bid_time_win event, and because it is then set to
     * STATE_CACHED it reports only once until it is set back. Example: size 2 and states [2, 1, 2]
     * report index 0 only and end as [1, 1, 0].
     */
    public static void reportBiddingWin(long slotId) {
        try {
            int bidCache = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();
            // A size of zero or less disables ranking and leaves every state unchanged.
            if (bidCache <= 0) {
                return;
            }
            // A missing slot list throws on size() and is caught, leaving every state unchanged.
            for (int i = 0; i < AdManagerImpl.rewardVideoOtherCache.get(slotId).size(); i++) {
                if (i < bidCache) {
                    if (AdManagerImpl.rewardVideoOtherCache.get(slotId).get(i).getAdInfo().biddingState == STATE_NEW_BIDDING) {
                        AdInfo adInfo = AdManagerImpl.rewardVideoOtherCache.get(slotId).get(i).getAdInfo();
                        try {
                            // A reporting failure is caught separately so the entry is still
                            // marked STATE_CACHED below.
                            ReportHandler.onEvent("ad_bid_time_win", AdReporter.buildParams(adInfo));
                        } catch (Exception e) {
                        }
                    }
                    AdManagerImpl.rewardVideoOtherCache.get(slotId).get(i).getAdInfo().biddingState = STATE_CACHED;
                } else {
                    AdManagerImpl.rewardVideoOtherCache.get(slotId).get(i).getAdInfo().biddingState = STATE_EXCEEDED;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies the same positional ranking to fullScreenVideoBidCache, without reporting, using
     * getBiddingCacheSize. Example: size 1 and three ads give states [1, 0, 0].
     */
    public static void updateBiddingState(long slotId) {
        try {
            int bidCache = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();

            if (bidCache <= 0) return;
            for (int i = 0; i < AdManagerImpl.fullScreenVideoBidCache.get(slotId).size(); i++) {
                if (i < bidCache) {
                    AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(i).getAdInfo().biddingState = STATE_CACHED;
                } else {
                    AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(i).getAdInfo().biddingState = STATE_EXCEEDED;
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * The only ranking here that writes STATE_NEW_BIDDING rather than STATE_CACHED inside the
     * window; it ranks rewardVideoBidCache against getNewBiddingCacheSize.
     */
    public static void updateNewBiddingState(long slotId) {
        try {
            int bidCache = AdTool.getAdTool().getAdxManager().getNewBiddingCacheSize();

            if (bidCache <= 0) return;
            for (int i = 0; i < AdManagerImpl.rewardVideoBidCache.get(slotId).size(); i++) {
                if (i < bidCache) {
                    AdManagerImpl.rewardVideoBidCache.get(slotId).get(i).getAdInfo().biddingState = STATE_NEW_BIDDING;
                } else {
                    AdManagerImpl.rewardVideoBidCache.get(slotId).get(i).getAdInfo().biddingState = STATE_EXCEEDED;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ranks interactionPreloadCache against getInterBiddingCacheSize. loaded is read before
     * bidCache is checked, so a missing slot list throws and is caught even when the window is
     * disabled; either way no state changes.
     */
    public static void updateInterBiddingState(long slotId) {
        try {
            int bidCache = AdTool.getAdTool().getAdxManager().getInterBiddingCacheSize();
            int loaded = AdManagerImpl.interactionPreloadCache.get(slotId).size();

            if (bidCache <= 0) return;
            for (int i = 0; i < loaded; i++) {
                if (i < bidCache) {
                    AdManagerImpl.interactionPreloadCache.get(slotId).get(i).getAdInfo().biddingState = STATE_CACHED;
                } else {
                    AdManagerImpl.interactionPreloadCache.get(slotId).get(i).getAdInfo().biddingState = STATE_EXCEEDED;
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Ranks the banner bsoAdsBySlot list against getBannerBiddingCacheSize, with the same
     * read-before-check order as the interstitial ranking.
     */
    public static void updateBannerBiddingState(long slotId) {
        try {
            int bidCache = AdTool.getAdTool().getAdxManager().getBannerBiddingCacheSize();
            int loaded = BannerWaterfallLoader.bsoAdsBySlot.get(slotId).size();

            if (bidCache <= 0) return;
            for (int i = 0; i < loaded; i++) {
                if (i < bidCache) {
                    BannerWaterfallLoader.bsoAdsBySlot.get(slotId).get(i).getAdInfo().biddingState = STATE_CACHED;
                } else {
                    BannerWaterfallLoader.bsoAdsBySlot.get(slotId).get(i).getAdInfo().biddingState = STATE_EXCEEDED;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ranks feedLoadedCache against getFeedBiddingCacheSize; entries beyond the window become
     * STATE_EXCEEDED.
     */
    public static void updateFeedBiddingState(long slotId) {
        try {
            int bidCache = AdTool.getAdTool().getAdxManager().getFeedBiddingCacheSize();
            int loaded = AdManagerImpl.feedLoadedCache.get(slotId).size();

            if (bidCache <= 0) return;
            for (int i = 0; i < loaded; i++) {
                if (i < bidCache) {
                    AdManagerImpl.feedLoadedCache.get(slotId).get(i).getAdInfo().biddingState = STATE_CACHED;
                } else {
                    AdManagerImpl.feedLoadedCache.get(slotId).get(i).getAdInfo().biddingState = STATE_EXCEEDED;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the parsed cpm of the best valid reward candidate across the slot's own caches and
     * the highest, bidding and other slots, pruning expired ads from each list it checks. Without
     * a candidate it returns -2 when hasRewardCache saw a non-empty list before pruning, otherwise
     * -1; any exception also yields -1.
     */
    public static double getBestCpm(long codeId) {
        List<UnionRewardVideoAd> adsList = new ArrayList<>();
        double cpm = -1f;
        try {
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            // Computed before the hasValid* calls below prune anything, so it records whether ads
            // existed at all, expired or not. rewardVideoWfCache counts whenever that map has any
            // key, for any slot. A key mapped to a null list throws here and the method returns
            // -1.
            boolean hasRewardCache = (AdManagerImpl.rewardVideoCache.containsKey(codeId) && AdManagerImpl.rewardVideoCache.get(codeId).size() > 0)
                    || AdManagerImpl.rewardVideoWfCache.size() > 0
                    || (AdManagerImpl.rewardVideoCache.containsKey(biddingSlotId) && AdManagerImpl.rewardVideoCache.get(biddingSlotId).size() > 0)
                    || (AdManagerImpl.rewardVideoCache.containsKey(otherSlotId) && AdManagerImpl.rewardVideoCache.get(otherSlotId).size() > 0)
                    || (AdManagerImpl.rewardVideoBidCache.containsKey(codeId) && AdManagerImpl.rewardVideoBidCache.get(codeId).size() > 0)
                    || (AdManagerImpl.rewardVideoOtherCache.containsKey(codeId) && AdManagerImpl.rewardVideoOtherCache.get(codeId).size() > 0);
            if (hasValidRewardAd(codeId)) {
                adsList.add(AdManagerImpl.rewardVideoCache.get(codeId).get(0));
            }
            if (hasValidHighestSlotAd()) {
                adsList.add(AdManagerImpl.rewardVideoWfCache.get(highestSlotId).get(0));
            }

            if (hasValidBiddingReward()) {
                adsList.add(AdManagerImpl.rewardVideoCache.get(biddingSlotId).get(0));
            }
            if (hasValidOtherSlotAd()) {
                adsList.add(AdManagerImpl.rewardVideoCache.get(otherSlotId).get(0));
            }
            // Candidates differ from getBestRewardAdInfo here: hasValidBiddingAd prunes both
            // bidding caches, and each list is then re-checked for entries because only one of
            // them may still hold an ad.
            if (hasValidBiddingAd(codeId)) {
                if (AdManagerImpl.rewardVideoBidCache.containsKey(codeId) && AdManagerImpl.rewardVideoBidCache.get(codeId).size() > 0) {
                    adsList.add(AdManagerImpl.rewardVideoBidCache.get(codeId).get(0));
                }
                if (AdManagerImpl.rewardVideoOtherCache.containsKey(codeId) && AdManagerImpl.rewardVideoOtherCache.get(codeId).size() > 0) {
                    adsList.add(AdManagerImpl.rewardVideoOtherCache.get(codeId).get(0));
                }
            }

            if (adsList.size() > 0) {
                Collections.sort(adsList, new ComparatorSort());
                // Returns at once with the first sorted ad's AdInfo.cpm; a non-numeric value
                // throws and the method returns -1.
                return Double.parseDouble(adsList.get(0).getAdInfo().cpm);
            } else if (hasRewardCache) {
                // ads were cached, but none of them is still valid
                cpm = -2.0f;
            } else {
                cpm = -1.0f;
            }

        } catch (Exception e) {
        }
        return cpm;
    }

    /**
     * Returns -1 when isGetHighCpmReward is off. Otherwise full-screen prices take priority:
     * getBestCpm is consulted only when getBestFullScreenCpm is negative, so a cached full-screen
     * ad at 5 is returned even with a reward ad at 50 cached. Only the getBestCpm path can produce
     * -2.
     */
    public static double getBestRewardCpm(long codeId) {
        double cpm = -1f;
        try {
            if (!AdTool.getAdTool().getAdxManager().isGetHighCpmReward()) {
                return -1.0f;
            }
            cpm = getBestFullScreenCpm(codeId);
            if (cpm < 0) {
                cpm = getBestCpm(codeId);
            }
        } catch (Exception e) {
        }
        return cpm;
    }

    /**
     * Takes the heads of the slot's fullScreenVideoCache and fullScreenVideoBidCache after pruning
     * each, and returns the first after sorting; with no candidate it returns -1 and never -2.
     */
    public static double getBestFullScreenCpm(long codeId) {
        List<UnionFullScreenVideoAd> adsList = new ArrayList<>();
        double cpm = -1f;
        try {
            if (hasValidInterBiddingAd(codeId)) {
                adsList.add(AdManagerImpl.fullScreenVideoCache.get(codeId).get(0));
            }
            if (hasValidFullScreenAd(codeId)) {
                adsList.add(AdManagerImpl.fullScreenVideoBidCache.get(codeId).get(0));
            }
            if (adsList.size() > 0) {
                Collections.sort(adsList, new ComparatorSort());
                return Double.parseDouble(adsList.get(0).getAdInfo().cpm);
            }
        } catch (Exception e) {
        }
        return cpm;
    }

    /**
     * Returns the highest getBestCpm over the slot ids from getSlotIdBuff. Starting at -1, a slot
     * that reports -2 never raises it, so expired-only slots look the same as empty ones. Each
     * call prunes the shared highest, bidding and other slot lists again. There is no try, so a
     * null id list throws to the caller.
     */
    public static double getMaxCpm() {
        double maxCpm = -1f;
        List<Long> array = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        for (int i = 0; i < array.size(); i++) {
            double curCpm = getBestCpm(array.get(i));
            if (curCpm > maxCpm) {
                maxCpm = curCpm;
            }
        }
        return maxCpm;
    }

    /**
     * Prunes both rewardVideoOtherCache and rewardVideoBidCache for the slot and returns true if
     * either still holds a valid ad; the second list is pruned even when the first already set
     * has.
     */
    public static boolean hasValidBiddingAd(long codeId) {
        boolean has = false;
        try {
            if (AdManagerImpl.rewardVideoOtherCache.size() > 0 && AdManagerImpl.rewardVideoOtherCache.containsKey(codeId) && AdManagerImpl.rewardVideoOtherCache.get(codeId) != null && AdManagerImpl.rewardVideoOtherCache.get(codeId).size() > 0)
                for (int i = AdManagerImpl.rewardVideoOtherCache.get(codeId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.rewardVideoOtherCache.get(codeId).get(i).isValid()) {
                        has = true;
                    } else {
                        AdHelper.destroy(AdManagerImpl.rewardVideoOtherCache.get(codeId).get(i));
                        AdManagerImpl.rewardVideoOtherCache.get(codeId).remove(i);
                    }
                }
            if (AdManagerImpl.rewardVideoBidCache.size() > 0 && AdManagerImpl.rewardVideoBidCache.containsKey(codeId)) {
                if (AdManagerImpl.rewardVideoBidCache.get(codeId) != null && AdManagerImpl.rewardVideoBidCache.get(codeId).size() > 0) {
                    for (int i = AdManagerImpl.rewardVideoBidCache.get(codeId).size() - 1; i >= 0; i--) {
                        if (AdManagerImpl.rewardVideoBidCache.get(codeId).get(i).isValid()) {
                            has = true;
                        } else {
                            AdHelper.destroy(AdManagerImpl.rewardVideoBidCache.get(codeId).get(i));
                            AdManagerImpl.rewardVideoBidCache.get(codeId).remove(i);

                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Only checks that rewardVideoBidCache has a non-empty list for the slot; validity is not
     * examined and nothing is removed.
     */
    private static boolean hasNewBiddingAd(long codeId) {
        boolean has = false;
        try {
            if (AdManagerImpl.rewardVideoBidCache.size() > 0 && AdManagerImpl.rewardVideoBidCache.containsKey(codeId)) {
                if (AdManagerImpl.rewardVideoBidCache.get(codeId) != null && AdManagerImpl.rewardVideoBidCache.get(codeId).size() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Prunes the slot's fullScreenVideoCache list and reports whether a valid ad remains.
     */
    public static boolean hasValidInterBiddingAd(long codeId) {
        boolean has = false;
        try {
            if (AdManagerImpl.fullScreenVideoCache.size() > 0 && AdManagerImpl.fullScreenVideoCache.containsKey(codeId) && AdManagerImpl.fullScreenVideoCache.get(codeId) != null && AdManagerImpl.fullScreenVideoCache.get(codeId).size() > 0)
                for (int i = AdManagerImpl.fullScreenVideoCache.get(codeId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.fullScreenVideoCache.get(codeId).get(i).isValid()) {
                        has = true;

                    } else {
                        AdHelper.destroy(AdManagerImpl.fullScreenVideoCache.get(codeId).get(i));
                        AdManagerImpl.fullScreenVideoCache.get(codeId).remove(i);
                    }
                }

        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Prunes the slot's splashAdCache list and reports whether a valid ad remains.
     */
    public static boolean hasValidFullScreenBidding(long codeId) {
        boolean has = false;
        try {
            if (AdManagerImpl.splashAdCache.size() > 0 && AdManagerImpl.splashAdCache.containsKey(codeId) && AdManagerImpl.splashAdCache.get(codeId) != null && AdManagerImpl.splashAdCache.get(codeId).size() > 0)
                for (int i = AdManagerImpl.splashAdCache.get(codeId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.splashAdCache.get(codeId).get(i).isValid()) {
                        has = true;
                    } else {
                        AdHelper.destroy(AdManagerImpl.splashAdCache.get(codeId).get(i));
                        AdManagerImpl.splashAdCache.get(codeId).remove(i);
                    }
                }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Prunes the slot's list in BannerWaterfallLoader.bsoAdsBySlot and reports whether a valid ad
     * remains.
     */
    public static boolean hasValidBannerAd(long codeId) {
        boolean has = false;
        try {
            if (BannerWaterfallLoader.bsoAdsBySlot.size() > 0 && BannerWaterfallLoader.bsoAdsBySlot.containsKey(codeId) &&
                    BannerWaterfallLoader.bsoAdsBySlot.get(codeId) != null && BannerWaterfallLoader.bsoAdsBySlot.get(codeId).size() > 0)
                for (int i = BannerWaterfallLoader.bsoAdsBySlot.get(codeId).size() - 1; i >= 0; i--) {
                    if (BannerWaterfallLoader.bsoAdsBySlot.get(codeId).get(i).isValid()) {
                        has = true;
                    } else {
                        AdHelper.destroy(BannerWaterfallLoader.bsoAdsBySlot.get(codeId).get(i));
                        BannerWaterfallLoader.bsoAdsBySlot.get(codeId).remove(i);
                    }
                }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Prunes the slot's list in BannerWaterfallLoader.adsBySlot and reports whether a valid ad
     * remains.
     */
    public static boolean hasValidBannerBidding(long codeId) {
        boolean has = false;
        try {
            if (BannerWaterfallLoader.adsBySlot.size() > 0 && BannerWaterfallLoader.adsBySlot.containsKey(codeId) && BannerWaterfallLoader.adsBySlot.get(codeId) != null && BannerWaterfallLoader.adsBySlot.get(codeId).size() > 0)
                for (int i = BannerWaterfallLoader.adsBySlot.get(codeId).size() - 1; i >= 0; i--) {
                    if (BannerWaterfallLoader.adsBySlot.get(codeId).get(i).isValid()) {
                        has = true;
                    } else {
                        AdHelper.destroy(BannerWaterfallLoader.adsBySlot.get(codeId).get(i));
                        BannerWaterfallLoader.adsBySlot.get(codeId).remove(i);
                    }
                }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Prunes the slot's splashLoadedCache list and reports whether a valid ad remains.
     */
    public static boolean hasValidDrawAd(long codeId) {
        boolean has = false;
        try {
            if (AdManagerImpl.splashLoadedCache.size() > 0 && AdManagerImpl.splashLoadedCache.containsKey(codeId) && AdManagerImpl.splashLoadedCache.get(codeId) != null && AdManagerImpl.splashLoadedCache.get(codeId).size() > 0)
                for (int i = AdManagerImpl.splashLoadedCache.get(codeId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.splashLoadedCache.get(codeId).get(i).isValid()) {
                        has = true;
                    } else {
                        AdHelper.destroy(AdManagerImpl.splashLoadedCache.get(codeId).get(i));
                        AdManagerImpl.splashLoadedCache.get(codeId).remove(i);
                    }
                }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Returns the larger head cpm of feedAdCache and feedLoadedCache after pruning each, or 0 when
     * neither holds a valid ad. Unlike the other price getters the default is 0, and there is no
     * try, so an unparsable cpm throws to the caller. Example: heads 12.5 and 8 give 12.5.
     */
    public static double getMaxFeedCpm(long mSlotId) {
        double cpm = 0f;
        if (hasValidNativeAd(mSlotId)) {
            if (AdManagerImpl.feedAdCache.size() > 0 && AdManagerImpl.feedAdCache.containsKey(mSlotId) && AdManagerImpl.feedAdCache.get(mSlotId) != null && AdManagerImpl.feedAdCache.get(mSlotId).size() > 0) {
                // A head without an AdInfo is skipped and leaves cpm unchanged.
                if (AdManagerImpl.feedAdCache.get(mSlotId).get(0).getAdInfo() != null) {
                    cpm = Double.parseDouble(AdManagerImpl.feedAdCache.get(mSlotId).get(0).getAdInfo().cpm);
                }
            }
        }
        if (hasValidFeedAd(mSlotId)) {
            if (AdManagerImpl.feedLoadedCache.size() > 0 && AdManagerImpl.feedLoadedCache.containsKey(mSlotId) && AdManagerImpl.feedLoadedCache.get(mSlotId) != null && AdManagerImpl.feedLoadedCache.get(mSlotId).size() > 0) {
                if (AdManagerImpl.feedLoadedCache.get(mSlotId).get(0).getAdInfo() != null) {
                    double feedLoadedCpm = Double.parseDouble(AdManagerImpl.feedLoadedCache.get(mSlotId).get(0).getAdInfo().cpm);
                    // Only a strictly higher loaded-feed price replaces the native-feed price.
                    if (feedLoadedCpm > cpm) {
                        cpm = feedLoadedCpm;
                    }
                }
            }
        }
        return cpm;
    }

    /**
     * Prunes the slot's feedLoadedCache list and reports whether a valid ad remains.
     */
    public static boolean hasValidFeedAd(long codeId) {
        boolean has = false;
        try {
            if (AdManagerImpl.feedLoadedCache.size() > 0 && AdManagerImpl.feedLoadedCache.containsKey(codeId) && AdManagerImpl.feedLoadedCache.get(codeId) != null && AdManagerImpl.feedLoadedCache.get(codeId).size() > 0)
                for (int i = AdManagerImpl.feedLoadedCache.get(codeId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.feedLoadedCache.get(codeId).get(i).isValid()) {
                        has = true;
                    } else {
                        AdHelper.destroy(AdManagerImpl.feedLoadedCache.get(codeId).get(i));
                        AdManagerImpl.feedLoadedCache.get(codeId).remove(i);
                    }
                }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Prunes the slot's feedAdCache list and reports whether a valid ad remains.
     */
    public static boolean hasValidNativeAd(long codeId) {
        boolean has = false;
        try {
            if (AdManagerImpl.feedAdCache.size() > 0 && AdManagerImpl.feedAdCache.containsKey(codeId) && AdManagerImpl.feedAdCache.get(codeId) != null && AdManagerImpl.feedAdCache.get(codeId).size() > 0)

                for (int i = AdManagerImpl.feedAdCache.get(codeId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.feedAdCache.get(codeId).get(i).isValid()) {
                        has = true;
                    } else {
                        AdHelper.destroy(AdManagerImpl.feedAdCache.get(codeId).get(i));
                        AdManagerImpl.feedAdCache.get(codeId).remove(i);
                    }
                }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Prunes the slot's interactionPreloadCache list and reports whether a valid ad remains.
     */
    public static boolean hasValidInteractionAd(long codeId) {
        boolean has = false;
        try {
            if (AdManagerImpl.interactionPreloadCache.size() > 0 && AdManagerImpl.interactionPreloadCache.containsKey(codeId) && AdManagerImpl.interactionPreloadCache.get(codeId) != null && AdManagerImpl.interactionPreloadCache.get(codeId).size() > 0)
                for (int i = AdManagerImpl.interactionPreloadCache.get(codeId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.interactionPreloadCache.get(codeId).get(i).isValid()) {
                        has = true;

                    } else {
                        AdHelper.destroy(AdManagerImpl.interactionPreloadCache.get(codeId).get(i));
                        AdManagerImpl.interactionPreloadCache.get(codeId).remove(i);
                    }
                }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Prunes the slot's interactionAdCache list and reports whether a valid ad remains.
     */
    public static boolean hasValidInteractionWfAd(long codeId) {
        boolean has = false;
        try {
            if (AdManagerImpl.interactionAdCache.size() > 0 && AdManagerImpl.interactionAdCache.containsKey(codeId) && AdManagerImpl.interactionAdCache.get(codeId) != null && AdManagerImpl.interactionAdCache.get(codeId).size() > 0)
                for (int i = AdManagerImpl.interactionAdCache.get(codeId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.interactionAdCache.get(codeId).get(i).isValid()) {
                        has = true;
                    } else {
                        AdHelper.destroy(AdManagerImpl.interactionAdCache.get(codeId).get(i));
                        AdManagerImpl.interactionAdCache.get(codeId).remove(i);
                    }
                }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Only checks that rewardVideoOtherCache has a non-empty list for the slot, without looking at
     * validity.
     */
    private static boolean hasBiddingAd(long codeId) {
        boolean has = false;
        try {
            if (AdManagerImpl.rewardVideoOtherCache.size() > 0 && AdManagerImpl.rewardVideoOtherCache.containsKey(codeId) && AdManagerImpl.rewardVideoOtherCache.get(codeId) != null && AdManagerImpl.rewardVideoOtherCache.get(codeId).size() > 0) {

                has = true;
            }
        } catch (Exception e) {
        }
        return has;
    }


    /**
     * Uses the same two full-screen candidates as getBestFullScreenCpm but returns the AdInfo of
     * the first after sorting, or null when neither list keeps a valid ad.
     */
    private static AdInfo getBestFullScreenAdInfo(long codeId) {
        List<UnionFullScreenVideoAd> mList = new ArrayList<>();
        try {
            if (hasValidInterBiddingAd(codeId)) {
                mList.add(AdManagerImpl.fullScreenVideoCache.get(codeId).get(0));
            }
            if (hasValidFullScreenAd(codeId)) {
                mList.add(AdManagerImpl.fullScreenVideoBidCache.get(codeId).get(0));
            }
            if (mList.size() > 0) {
                Collections.sort(mList, new ComparatorSort());
                return mList.get(0).getAdInfo();
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Chooses between the best reward AdInfo and the best full-screen AdInfo by parsed cpm, with
     * the reward ad winning ties, and writes five of its fields into a JSON object. Example:
     * reward 40 and full-screen 40 select the reward ad. When neither exists, or a cpm fails to
     * parse, the object is returned empty because fields are put only after a winner is chosen.
     */
    public static JSONObject buildAdInfoJson(long codeId) {
        JSONObject mJson = new JSONObject();
        try {
            AdInfo reward = getBestRewardAdInfo(codeId);
            AdInfo fullOrSplash = getBestFullScreenAdInfo(codeId);
            AdInfo best = null;
            if (reward != null && fullOrSplash != null) {
                double cpmReward = Double.parseDouble(reward.cpm);
                double cpmFull = Double.parseDouble(fullOrSplash.cpm);
                best = cpmReward >= cpmFull ? reward : fullOrSplash;
            } else if (reward != null) {
                best = reward;
            } else if (fullOrSplash != null) {
                best = fullOrSplash;
            }
            if (best != null) {
                mJson.put("package_name", best.packageName);
                mJson.put("app_name", best.appName);
                mJson.put("cpm", best.cpm);
                mJson.put("source", best.source);
                // The "act" key carries the AdInfo's unitId, the same field hasValidAdOfAct
                // compares against.
                mJson.put("act", best.unitId);
            }
        } catch (Exception e) {
        }
        return mJson;
    }

    /**
     * Prunes invalid ads without reporting a result: rewardVideoCache for the requested, other,
     * bidding and highest slots, both reward bidding caches for the requested slot, and both
     * full-screen caches for the requested slot plus any configured full, feed, draw and splash
     * bidding slots. Everything runs in one try, so an exception stops the remaining pruning, and
     * a null mCodeId prunes nothing.
     */
    public static void clearInvalidAds(UnionAdSlot mCodeId) {
        try {

            /**
             * 激励
             */
            List<Long> slotId = new ArrayList<>();
            slotId.add(mCodeId.getSlotId());
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            // Unlike the full-screen ids below, these are added without a positivity check; an id
            // with no entry is skipped by the containsKey test.
            slotId.add(otherSlotId);
            slotId.add(biddingSlotId);
            // The highest slot is pruned here in rewardVideoCache, the same map used for the
            // requested, other and bidding slots.
            slotId.add(highestSlotId);
            for (int i = 0; i < slotId.size(); i++) {
                if (AdManagerImpl.rewardVideoCache.size() > 0 && AdManagerImpl.rewardVideoCache.containsKey(slotId.get(i)) && AdManagerImpl.rewardVideoCache.get(slotId.get(i)) != null && AdManagerImpl.rewardVideoCache.get(slotId.get(i)).size() > 0) {

                    // Walks backwards for the same reason as the hasValid* checks, so removals do
                    // not skip entries.
                    for (int j = AdManagerImpl.rewardVideoCache.get(slotId.get(i)).size() - 1; j >= 0; j--) {
                        if (!AdManagerImpl.rewardVideoCache.get(slotId.get(i)).get(j).isValid()) {
                            AdHelper.destroy(AdManagerImpl.rewardVideoCache.get(slotId.get(i)).get(j));
                            AdManagerImpl.rewardVideoCache.get(slotId.get(i)).remove(j);
                        }
                    }
                }

            }


            if (AdManagerImpl.rewardVideoOtherCache.size() > 0 && AdManagerImpl.rewardVideoOtherCache.containsKey(mCodeId.getSlotId()) && AdManagerImpl.rewardVideoOtherCache.get(mCodeId.getSlotId()) != null && AdManagerImpl.rewardVideoOtherCache.get(mCodeId.getSlotId()).size() > 0) {
                for (int i = AdManagerImpl.rewardVideoOtherCache.get(mCodeId.getSlotId()).size() - 1; i >= 0; i--) {
                    if (!AdManagerImpl.rewardVideoOtherCache.get(mCodeId.getSlotId()).get(i).isValid()) {
                        AdHelper.destroy(AdManagerImpl.rewardVideoOtherCache.get(mCodeId.getSlotId()).get(i));
                        AdManagerImpl.rewardVideoOtherCache.get(mCodeId.getSlotId()).remove(i);
                    }
                }
            }

            if (AdManagerImpl.rewardVideoBidCache.size() > 0 && AdManagerImpl.rewardVideoBidCache.containsKey(mCodeId.getSlotId()) && AdManagerImpl.rewardVideoBidCache.get(mCodeId.getSlotId()) != null && AdManagerImpl.rewardVideoBidCache.get(mCodeId.getSlotId()).size() > 0) {
                for (int i = AdManagerImpl.rewardVideoBidCache.get(mCodeId.getSlotId()).size() - 1; i >= 0; i--) {
                    if (!AdManagerImpl.rewardVideoBidCache.get(mCodeId.getSlotId()).get(i).isValid()) {
                        AdHelper.destroy(AdManagerImpl.rewardVideoBidCache.get(mCodeId.getSlotId()).get(i));
                        AdManagerImpl.rewardVideoBidCache.get(mCodeId.getSlotId()).remove(i);
                    }
                }
            }

            /**
             * 全屏
             */
            List<Long> fullSlotId = new ArrayList<>();
            fullSlotId.add(mCodeId.getSlotId());
            long fullBiddingSlotId = AdTool.getAdTool().getAdxManager().getFullBiddingSlotId();
            // Only positive ids are added, so zero or a negative value leaves that slot out of the
            // full-screen pruning.
            if (fullBiddingSlotId > 0) {
                fullSlotId.add(fullBiddingSlotId);
            }
            long feedBiddingSlotId = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId();
            if (feedBiddingSlotId > 0) {
                fullSlotId.add(feedBiddingSlotId);
            }
            long drawBiddingSlotId = AdTool.getAdTool().getAdxManager().getDrawBiddingSlotId();
            if (drawBiddingSlotId > 0) {
                fullSlotId.add(drawBiddingSlotId);
            }
            long splashBiddingSlotId = AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId();
            if (splashBiddingSlotId > 0) {
                fullSlotId.add(splashBiddingSlotId);
            }
            // Each collected id is pruned in both fullScreenVideoBidCache and
            // fullScreenVideoCache; if one of the bidding ids equals the requested id, the same
            // lists are visited twice and nothing more is removed.
            for (int i = 0; i < fullSlotId.size(); i++) {
                if (AdManagerImpl.fullScreenVideoBidCache.size() > 0 && AdManagerImpl.fullScreenVideoBidCache.containsKey(fullSlotId.get(i)) && AdManagerImpl.fullScreenVideoBidCache.get(fullSlotId.get(i)) != null && AdManagerImpl.fullScreenVideoBidCache.get(fullSlotId.get(i)).size() > 0) {
                    for (int j = AdManagerImpl.fullScreenVideoBidCache.get(fullSlotId.get(i)).size() - 1; j >= 0; j--) {
                        if (!AdManagerImpl.fullScreenVideoBidCache.get(fullSlotId.get(i)).get(j).isValid()) {
                            AdHelper.destroy(AdManagerImpl.fullScreenVideoBidCache.get(fullSlotId.get(i)).get(j));
                            AdManagerImpl.fullScreenVideoBidCache.get(fullSlotId.get(i)).remove(j);
                        }
                    }
                }
                if (AdManagerImpl.fullScreenVideoCache.size() > 0 && AdManagerImpl.fullScreenVideoCache.containsKey(fullSlotId.get(i)) && AdManagerImpl.fullScreenVideoCache.get(fullSlotId.get(i)) != null && AdManagerImpl.fullScreenVideoCache.get(fullSlotId.get(i)).size() > 0) {
                    for (int j = AdManagerImpl.fullScreenVideoCache.get(fullSlotId.get(i)).size() - 1; j >= 0; j--) {
                        if (!AdManagerImpl.fullScreenVideoCache.get(fullSlotId.get(i)).get(j).isValid()) {
                            AdHelper.destroy(AdManagerImpl.fullScreenVideoCache.get(fullSlotId.get(i)).get(j));
                            AdManagerImpl.fullScreenVideoCache.get(fullSlotId.get(i)).remove(j);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Classifies the slot's reward cache as a code string: "1" when neither bidding nor any reward
     * list holds anything, "2" when both all*Invalid helpers return true, "3" for a bidding-only
     * cache whose head price is at or below a positive average cpm, and "" otherwise or on error.
     * None of the helpers used here prune, so expired ads still count as cached.
     */
    public static String getBiddingLevel(long codeId) {
        try {
            if (!hasBiddingCache(codeId) && !hasRewardAdCache(codeId)) {
                return "1";
            } else if (allNewBiddingInvalid(codeId) && allRewardAdsInvalid(codeId)) {
                return "2";
            } else if (hasBiddingCache(codeId) && !hasRewardAdCache(codeId)) {
                // The Bso list is fetched again because "3" applies only when hasBiddingCache
                // looked at rewardVideoOtherCache; with a Bso list this branch returns "".
                // Example: average 20 and head cpm 15 give "3", while head cpm 25 gives "".
                List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(codeId);
                if (bsoList == null || bsoList.size() == 0) {
                    double cachePrice = AdTool.getAdTool().getAdxManager().getAvgCpm(codeId);
                    if (Double.parseDouble(AdManagerImpl.rewardVideoOtherCache.get(codeId).get(0).getCpm()) <= cachePrice && cachePrice > 0) {
                        return "3";
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns true when any of four rewardVideoCache lists, for the requested, highest, other or
     * bidding slot, is non-empty, regardless of validity; nothing is pruned.
     */
    private static boolean hasRewardAdCache(long codeId) {
        try {
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (AdManagerImpl.rewardVideoCache.containsKey(codeId) && AdManagerImpl.rewardVideoCache.get(codeId) != null && AdManagerImpl.rewardVideoCache.get(codeId).size() > 0) {
                return true;
            }
            if (AdManagerImpl.rewardVideoCache.containsKey(highestSlotId) && AdManagerImpl.rewardVideoCache.get(highestSlotId) != null && AdManagerImpl.rewardVideoCache.get(highestSlotId).size() > 0) {
                return true;
            }
            if (AdManagerImpl.rewardVideoCache.containsKey(otherSlotId) && AdManagerImpl.rewardVideoCache.get(otherSlotId) != null && AdManagerImpl.rewardVideoCache.get(otherSlotId).size() > 0) {
                return true;
            }
            if (AdManagerImpl.rewardVideoCache.containsKey(biddingSlotId) && AdManagerImpl.rewardVideoCache.get(biddingSlotId) != null && AdManagerImpl.rewardVideoCache.get(biddingSlotId).size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * valid holds the result and ends true only when the first non-empty list, in the order
     * requested, highest, other, bidding slot, has no entry passing isValid; later lists are not
     * examined once one is found. No non-empty list, or an exception, gives false.
     */
    private static boolean allRewardAdsInvalid(long codeId) {
        boolean valid = true;
        try {
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (AdManagerImpl.rewardVideoCache.containsKey(codeId) && AdManagerImpl.rewardVideoCache.get(codeId) != null && AdManagerImpl.rewardVideoCache.get(codeId).size() > 0) {
                for (int i = AdManagerImpl.rewardVideoCache.get(codeId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.rewardVideoCache.get(codeId).get(i).isValid()) {
                        valid = false;
                    }
                }
            } else if (AdManagerImpl.rewardVideoCache.containsKey(highestSlotId) && AdManagerImpl.rewardVideoCache.get(highestSlotId) != null && AdManagerImpl.rewardVideoCache.get(highestSlotId).size() > 0) {
                for (int i = AdManagerImpl.rewardVideoCache.get(highestSlotId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.rewardVideoCache.get(highestSlotId).get(i).isValid()) {
                        valid = false;
                    }
                }
            } else if (AdManagerImpl.rewardVideoCache.containsKey(otherSlotId) && AdManagerImpl.rewardVideoCache.get(otherSlotId) != null && AdManagerImpl.rewardVideoCache.get(otherSlotId).size() > 0) {
                for (int i = AdManagerImpl.rewardVideoCache.get(otherSlotId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.rewardVideoCache.get(otherSlotId).get(i).isValid()) {
                        valid = false;
                    }
                }
            } else if (AdManagerImpl.rewardVideoCache.containsKey(biddingSlotId) && AdManagerImpl.rewardVideoCache.get(biddingSlotId) != null && AdManagerImpl.rewardVideoCache.get(biddingSlotId).size() > 0) {
                for (int i = AdManagerImpl.rewardVideoCache.get(biddingSlotId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.rewardVideoCache.get(biddingSlotId).get(i).isValid()) {
                        valid = false;
                    }
                }
            } else {
                valid = false;
            }
        } catch (Exception e) {
            valid = false;
        }
        return valid;
    }

    /**
     * Chooses the list the same way as hasBiddingCache: rewardVideoOtherCache without a Bso list,
     * rewardVideoBidCache with one. Returns true only if that list is non-empty and none of its
     * entries passes isValid; a missing or empty list, or an exception, returns false.
     */
    private static boolean allNewBiddingInvalid(long codeId) {
        boolean valid = true;
        try {
            List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(codeId);
            if (bsoList == null || bsoList.size() == 0) {
                if (AdManagerImpl.rewardVideoOtherCache.containsKey(codeId) && AdManagerImpl.rewardVideoOtherCache.get(codeId) != null && AdManagerImpl.rewardVideoOtherCache.get(codeId).size() > 0) {
                    for (int i = AdManagerImpl.rewardVideoOtherCache.get(codeId).size() - 1; i >= 0; i--) {
                        if (AdManagerImpl.rewardVideoOtherCache.get(codeId).get(i).isValid()) {
                            valid = false;
                        }
                    }
                } else {
                    valid = false;
                }
            } else {
                if (AdManagerImpl.rewardVideoBidCache.containsKey(codeId) && AdManagerImpl.rewardVideoBidCache.get(codeId) != null && AdManagerImpl.rewardVideoBidCache.get(codeId).size() > 0) {
                    for (int i = AdManagerImpl.rewardVideoBidCache.get(codeId).size() - 1; i >= 0; i--) {
                        if (AdManagerImpl.rewardVideoBidCache.get(codeId).get(i).isValid()) {
                            valid = false;
                        }
                    }
                } else {
                    valid = false;
                }
            }
        } catch (Exception e) {
            valid = false;
        }
        return valid;
    }

    /**
     * Prunes fullScreenVideoCache under the reward bidding slot from getBiddingSlotId. The id
     * lookup sits outside the try, so an exception there reaches the caller, while a negative id
     * returns false.
     */
    public static boolean hasValidBiddingInterstitial() {
        boolean has = false;
        long slotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        if (slotId < 0) {
            return false;
        }
        try {
            if ((AdManagerImpl.fullScreenVideoCache.size() > 0 && AdManagerImpl.fullScreenVideoCache.containsKey(slotId) &&
                    AdManagerImpl.fullScreenVideoCache.get(slotId) != null && AdManagerImpl.fullScreenVideoCache.get(slotId).size() > 0)) {
                for (int i = AdManagerImpl.fullScreenVideoCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.fullScreenVideoCache.get(slotId).get(i).isValid()) {
                        has = true;
                    } else {
                        AdHelper.destroy(AdManagerImpl.fullScreenVideoCache.get(slotId).get(i));
                        AdManagerImpl.fullScreenVideoCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return has;
    }

    /**
     * Prunes the slot's interactionAdCache and interactionPreloadCache, noting whether each keeps
     * a valid ad and whether anything was destroyed, then returns the parsed cpm of the head
     * ComparatorSort puts first. Without a candidate it returns -2 if this call destroyed any ad,
     * else -1. Example: a call that removes the last expired ads returns -2, and the next call on
     * the now empty lists returns -1.
     */
    public static double getHighestInsertCpm(long codeid) {
        double cpm = -1f;
        try {
            // Returns -1 at once when isGetHighCpmInsert is off, so no pruning happens.
            if (!AdTool.getAdTool().getAdxManager().isGetHighCpmInsert()) {
                return -1f;
            }
            List<UnionInteractionAd> adsList = new ArrayList<>();
            // The splash-named flags track interactionAdCache and the preload-named flags track
            // interactionPreloadCache.
            boolean splashAdDestroy = false;
            boolean preloadDestroy = false;
            boolean mSplashAdCache = false;
            boolean preloadCache = false;
            if (AdManagerImpl.interactionAdCache.size() > 0 && AdManagerImpl.interactionAdCache.containsKey(codeid) && AdManagerImpl.interactionAdCache.get(codeid) != null && AdManagerImpl.interactionAdCache.get(codeid).size() > 0)
                for (int i = AdManagerImpl.interactionAdCache.get(codeid).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.interactionAdCache.get(codeid).get(i).isValid()) {
                        mSplashAdCache = true;
                    } else {
                        AdHelper.destroy(AdManagerImpl.interactionAdCache.get(codeid).get(i));
                        AdManagerImpl.interactionAdCache.get(codeid).remove(i);
                        splashAdDestroy = true;
                    }
                }
            // The flag is set only while the pruned list still holds an ad, and pruning leaves
            // only ads that passed isValid, so get(0) reads one of them.
            if (mSplashAdCache) {
                adsList.add(AdManagerImpl.interactionAdCache.get(codeid).get(0));
            }
            if (AdManagerImpl.interactionPreloadCache.size() > 0 && AdManagerImpl.interactionPreloadCache.containsKey(codeid) && AdManagerImpl.interactionPreloadCache.get(codeid) != null && AdManagerImpl.interactionPreloadCache.get(codeid).size() > 0)
                for (int i = AdManagerImpl.interactionPreloadCache.get(codeid).size() - 1; i >= 0; i--) {
                    if (AdManagerImpl.interactionPreloadCache.get(codeid).get(i).isValid()) {
                        preloadCache = true;
                    } else {
                        AdHelper.destroy(AdManagerImpl.interactionPreloadCache.get(codeid).get(i));
                        AdManagerImpl.interactionPreloadCache.get(codeid).remove(i);
                        preloadDestroy = true;
                    }
                }
            if (preloadCache) {
                adsList.add(AdManagerImpl.interactionPreloadCache.get(codeid).get(0));
            }
            if (adsList.size() > 0) {
                Collections.sort(adsList, new ComparatorSort());
                cpm = Double.parseDouble(adsList.get(0).getAdInfo().cpm);
                return cpm;
            } else if (preloadDestroy || splashAdDestroy) {
                // ads were cached, but all of them had expired
                cpm = -2.0f;
            } else {
                cpm = -1.0f;
            }
        } catch (Exception e) {
        }
        return cpm;
    }

    /**
     * Keeps AdManagerImpl.cpmList as a window of the most recent showCount cpm values that were
     * shown. Example: showCount 3 and values 1, 2, 3, 4 leave [2, 3, 4]. requestCounter is
     * incremented before parsing, so an unparsable cpm still advances it without adding a value.
     */
    public static void recordShowCpm(String curShowCpm) {
        try {

            // The counter goes up only after showCount is checked, so it does not advance while
            // the window is disabled (showCount of zero or less). Once it passes showCount, every
            // later call replaces a value instead of growing the list.
            int showCount = AdTool.getAdTool().getAdxManager().getShowCount();
            if (showCount <= 0) {
                return;
            }
            AdManagerImpl.requestCounter++;
            if (AdManagerImpl.requestCounter <= showCount) {
                AdManagerImpl.cpmList.add(Double.parseDouble(curShowCpm));
            } else {
                // remove(0) drops the oldest value, the one added earliest, before the new value
                // is appended at the end.
                AdManagerImpl.cpmList.remove(0);
                AdManagerImpl.cpmList.add(Double.parseDouble(curShowCpm));
            }
        } catch (Exception e) {
        }
    }
}
