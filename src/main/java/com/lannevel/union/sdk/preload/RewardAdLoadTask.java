/*
 * Loads the top part of the slot's waterfall, cut at the position that cpm maps to, and stores
 * what arrives in the waterfall caches keyed by slot id. Reward video ads go into
 * rewardVideoWfCache sorted by ComparatorSort, full-screen ads into fullScreenVideoWfCache sorted
 * by FullComparatorSort. When preload is false, each reward result, success or error, is followed
 * by a requestHighSlot call carrying the ad's cpm or "0"; the full-screen callbacks never make
 * that call.
 */
package com.lannevel.union.sdk.preload;

import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class RewardAdLoadTask implements Runnable {

    final AdManagerImpl manager;
    final UnionAdSlot slot;
    /**
     * Used only to find the cut point in the waterfall through findInsertIndex.
     */
    final long cpm;
    /**
     * When true, the reward callbacks only cache and skip requestHighSlot.
     */
    final boolean preload;

    RewardAdLoadTask(AdManagerImpl manager, UnionAdSlot slot, long cpm, boolean preload) {
        this.manager = manager;
        this.slot = slot;
        this.cpm = cpm;
        this.preload = preload;
    }

    @Override
    public final void run() {
        List<AdSetting.Data.As.Wf.So> soList = WaterfallUtils.getWfSoListWithMoving(slot.getSlotId());

        // only load when the waterfall has a first entry with a unit id
        boolean adnEnabled = soList != null && soList.size() != 0 && !TextUtils
                .isEmpty(soList.get(0).getSi());
        Object[] params = new Object[]{adnEnabled};

        if (adnEnabled) {
            int index = AdCacheManager.findInsertIndex(cpm, soList);

            String[] logParams = {String.valueOf(index)};

            // A negative index ends the run without loading anything.
            if (index < 0) {
                return;
            }
            // The index is clamped to the last entry: with 5 entries an index of 7 becomes 4, so
            // all 5 are loaded, while an index of 2 keeps entries 0 to 2.
            if (index + 1 > soList.size()) {
                index = soList.size() - 1;
            }

            // A new list holds the kept prefix, so loadVideoWaterfall gets its own list rather
            // than the one getWfSoListWithMoving returned.
            CopyOnWriteArrayList fullList = new CopyOnWriteArrayList();
            for (int i = 0; i < index + 1; i++) {
                fullList.add(soList.get(i));
            }

            Object[] preloadParams = new Object[]{preload, slot.getSlotId(), fullList.size()};

            AdManagerImpl.loadVideoWaterfall(manager,
                    fullList, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public void onError(
                                int errorCode, String message) {

                            Object[] params = new Object[]{message, !preload};
                            // Only non-preload loads chain to the high slot on error, passing "0"
                            // since no ad came back.
                            if (!preload) {
                                AdManagerImpl.requestHighSlot(manager,
                                        slot.getSlotId(), true, "0");
                            }
                        }

                        @Override
                        public void onLoad(
                                UnionRewardVideoAd ad) {
                            try {
                                // Reading getAdInfo() here comes before the cache update, so if it
                                // throws, the catch below leaves the ad uncached and skips
                                // requestHighSlot.
                                Object[] logParams = new Object[]{
                                        Thread.currentThread().getName(),
                                        slot.getSlotId(), ad.getCpm(),
                                        ad.getWfSort(), ad.getAdInfo().rwdLogString
                                };

                                if (AdManagerImpl.rewardVideoWfCache.containsKey(slot.getSlotId())) {
                                    // An existing list takes the new ad and is re-sorted; a new
                                    // list holds a single ad and needs no sort.
                                    AdManagerImpl.rewardVideoWfCache.get(slot.getSlotId()).add(ad);
                                    Collections.sort(AdManagerImpl.rewardVideoWfCache.get(
                                            slot.getSlotId()),
                                            new ComparatorSort());
                                } else {
                                    List<UnionRewardVideoAd> list = new ArrayList<UnionRewardVideoAd>();
                                    list.add(ad);
                                    AdManagerImpl.rewardVideoWfCache.put(slot.getSlotId(), list);
                                }
                                logParams = new Object[]{
                                        slot.getSlotId(),
                                        AdManagerImpl.rewardVideoWfCache.get(slot.getSlotId()).size(),
                                };
                                Object[] stateParams = new Object[]{!preload};
                                if (!preload) {
                                    AdManagerImpl.requestHighSlot(manager,
                                            slot.getSlotId(),
                                            true, ad.getCpm());
                                }
                            } catch (Exception e) {
                                Object[] errLogParams = new Object[]{preload, e.getMessage()};
                            }
                        }

                    }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                        @Override
                        public void onError(int errorCode, String message) {
                            // A full-screen error is only put into params; unlike the reward path
                            // it never calls requestHighSlot, even when preload is false.
                            Object[] params = new Object[]{message};
                        }

                        @Override
                        public void onLoad(UnionFullScreenVideoAd ad) {

                            try {
                                Object[] logParams = new Object[]{
                                        ad.getCpm()
                                };

                                // Mirrors the reward path but stores into fullScreenVideoWfCache
                                // and sorts with FullComparatorSort.
                                if (AdManagerImpl.fullScreenVideoWfCache.containsKey(slot.getSlotId())) {
                                    AdManagerImpl.fullScreenVideoWfCache.get(slot.getSlotId()).add(ad);
                                    Collections.sort(AdManagerImpl.fullScreenVideoWfCache.get(slot.getSlotId()),
                                            new FullComparatorSort());
                                } else {
                                    List<UnionFullScreenVideoAd> list = new ArrayList<UnionFullScreenVideoAd>();
                                    list.add(ad);
                                    AdManagerImpl.fullScreenVideoWfCache.put(slot.getSlotId(), list);
                                }
                                logParams = new Object[]{
                                        slot.getSlotId(),
                                        AdManagerImpl.fullScreenVideoWfCache.get(slot.getSlotId()).size(),
                                };
                                // soList is the full list read at the start of run, not the cut
                                // fullList that was loaded.
                                logParams = new Object[]{
                                        soList.size(),
                                };
                            } catch (Exception e) {
                                Object[] errLog = new Object[]{
                                        e.getMessage(),
                                };
                            }

                        }
                    });
        }
    }
}
