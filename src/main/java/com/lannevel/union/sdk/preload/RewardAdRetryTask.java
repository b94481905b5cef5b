/*
 * Retries a full waterfall load for a slot, guarded by two maps shared through AdManagerImpl:
 * slotLoadingMap says a load is running and slotRetryCountMap counts attempts, both under slotKey.
 * A run does nothing while the loading flag is true or once the count has reached maxRetry;
 * otherwise it sets the flag, raises the count, copies it into the slot's rty_cn and loads the
 * sorted waterfall. Each callback first clears the flag, records a slot event and, unless it
 * throws before, calls preloadRetryCheck with "-1" after an error or the ad's wfSort after a load.
 */
package com.lannevel.union.sdk.preload;

import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.report.AdInfo;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class RewardAdRetryTask implements Runnable {

    final AdManagerImpl manager;
    final UnionAdSlot slot;
    /**
     * Key for both guard maps; the caches and the retry calls use slot.getSlotId() instead.
     */
    final long slotKey;
    /**
     * Upper bound on this key's count: with maxRetry 3 the count goes 1, 2, 3 over three loads,
     * and the next run returns at the limit check.
     */
    final int maxRetry;

    RewardAdRetryTask(AdManagerImpl manager, UnionAdSlot slot, long slotKey, int maxRetry) {
        this.manager = manager;
        this.slot = slot;
        this.slotKey = slotKey;
        this.maxRetry = maxRetry;
    }

    @Override
    public final void run() {
        List<AdSetting.Data.As.Wf.So> soList = WaterfallUtils.getWfSoListWithMoving(slot.getSlotId());

        boolean adnEnabled = soList != null && soList.size() != 0
                && !TextUtils.isEmpty(soList.get(0).getSi());

        if (adnEnabled) {
            // skip while a load is running or the retry limit is reached
            if (AdManagerImpl.slotLoadingMap.containsKey(slotKey) && AdManagerImpl.slotLoadingMap.get(slotKey) != null
                    && AdManagerImpl.slotLoadingMap.get(slotKey)) {
                return;
            }
            if (AdManagerImpl.slotRetryCountMap.containsKey(slotKey)
                    && AdManagerImpl.slotRetryCountMap.get(slotKey) != null
                    && AdManagerImpl.slotRetryCountMap.get(slotKey) >= maxRetry) {
                Object[] params = new Object[]{
                        slotKey,
                        maxRetry,
                };
                return;
            }
            // The flag is set before the load starts and cleared by whichever callback fires, so a
            // run arriving in between returns at the first check.
            AdManagerImpl.slotLoadingMap.put(slotKey, true);
            // An absent count starts at 1 and an existing one rises by one; this class never
            // lowers it.
            AdManagerImpl.slotRetryCountMap.put(slotKey,
                    AdManagerImpl.slotRetryCountMap.containsKey(slotKey) ?
                            AdManagerImpl.slotRetryCountMap.get(slotKey) + 1 : 1);
            // rty_cn is written on the slot passed in, not on a copy, so the caller's slot carries
            // the new count.
            slot.setRty_cn(AdManagerImpl.slotRetryCountMap.get(slotKey));

            // Unlike RewardAdLoadTask, no cpm cut is applied: the whole list, as ordered by
            // getSortedWfSoList, is loaded.
            CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> fullList
                    = WaterfallUtils.getSortedWfSoList(slot.getSlotId(), soList);

            final int size = fullList.size();

            Object[] logParams = new Object[]{
                    slot.getSlotId(),
                    AdManagerImpl.slotRetryCountMap.get(slotKey),
                    size
            };

            AdManagerImpl.loadVideoWaterfall(manager,
                    fullList,
                    slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public void onError(
                                int errorCode, String message) {
                            // Clearing the flag before anything else lets a later run pass the
                            // loading check even if a following step throws.
                            AdManagerImpl.slotLoadingMap.put(slotKey, false);
                            Object[] params = new Object[]{
                                    slotKey,
                                    AdManagerImpl.slotRetryCountMap.get(slotKey),
                                    message
                            };
                            AdInfo.recordSlotEvent(slot);
                            AdManagerImpl.preloadRetryCheck(manager, slot.getSlotId(), "-1");
                        }

                        @Override
                        public void onLoad(
                                UnionRewardVideoAd ad){
                            try {
                                AdManagerImpl.slotLoadingMap.put(slotKey, false);
                                AdInfo.recordSlotEvent(slot);
                                Object[] logParams = new Object[]{
                                        Thread.currentThread().getName(),
                                        slot.getSlotId(), ad.getCpm(),
                                        ad.getWfSort(), ad.getAdInfo().rwdLogString
                                };
                                // This callback stores the ad in no cache itself; reading
                                // rewardVideoCache's size throws when the slot has no entry there,
                                // and the catch then skips preloadRetryCheck though the flag is
                                // already cleared.
                                logParams = new Object[]{
                                        AdManagerImpl.slotRetryCountMap.get(slotKey),
                                        slot.getSlotId(),
                                        AdManagerImpl.rewardVideoCache.get(slot.getSlotId()).size(),
                                };
                                AdManagerImpl.preloadRetryCheck(manager,
                                        slot.getSlotId(), ad.getWfSort());
                            } catch (Exception e) {
                                Object[] errLog = new Object[]{
                                        AdManagerImpl.slotRetryCountMap.get(slotKey),
                                        e.getMessage()
                                };
                            }
                        }

                    }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                        @Override
                        public void onError(int errorCode, String message) {
                            AdManagerImpl.slotLoadingMap.put(slotKey, false);
                            Object[] params = new Object[]{
                                    slotKey,
                                    AdManagerImpl.slotRetryCountMap.get(slotKey),
                                    message
                            };
                            AdInfo.recordSlotEvent(slot);
                            AdManagerImpl.preloadRetryCheck(manager, slot.getSlotId(), "-1");
                        }

                        @Override
                        public void onLoad(UnionFullScreenVideoAd ad) {
                            try {

                                AdManagerImpl.slotLoadingMap.put(slotKey, false);
                                AdInfo.recordSlotEvent(slot);
                                Object[] logParams = new Object[]{
                                        AdManagerImpl.slotRetryCountMap.get(slotKey),
                                        ad.getCpm()
                                };

                                // Full-screen ads go into fullScreenVideoCache, not the waterfall
                                // cache RewardAdLoadTask uses, and an existing list is re-sorted
                                // with FullComparatorSort.
                                if (AdManagerImpl.fullScreenVideoCache.containsKey(slot.getSlotId())) {
                                    AdManagerImpl.fullScreenVideoCache.get(slot.getSlotId()).add(ad);
                                    Collections.sort(AdManagerImpl.fullScreenVideoCache.get(slot.getSlotId()),
                                            new FullComparatorSort());
                                } else {
                                    List<UnionFullScreenVideoAd> list = new ArrayList<UnionFullScreenVideoAd>();
                                    list.add(ad);
                                    AdManagerImpl.fullScreenVideoCache.put(slot.getSlotId(), list);
                                }
                                logParams = new Object[]{
                                        AdManagerImpl.slotRetryCountMap.get(slotKey),
                                        slot.getSlotId(),
                                        AdManagerImpl.fullScreenVideoCache.get(slot.getSlotId()).size(),
                                };
                                AdManagerImpl.preloadRetryCheck(manager,
                                        slot.getSlotId(), ad.getWfSort());

                                logParams = new Object[]{
                                        AdManagerImpl.slotRetryCountMap.get(slotKey),
                                        soList.size(),
                                };
                            } catch (Exception e) {
                                Object[] errLog = new Object[]{
                                        AdManagerImpl.slotRetryCountMap.get(slotKey),
                                        e.getMessage()
                                };
                            }

                        }
                    });
        }
    }
}
