/*
 * Preloads the bidding slot's waterfall, guarded by two shared maps. slotLoadingMap blocks a new
 * load while one is in flight, and slotRetryCountMap caps how many loads a slot gets. run builds a
 * one-ad bidding slot and derives the bidding entries through getBiddingWfSoList. It then hands a
 * reward listener and a full-screen listener to loadVideoWaterfall. Those callbacks reset the
 * loading flag so that a later run can proceed.
 */
package com.lannevel.union.sdk.preload;

import static com.lannevel.union.sdk.preload.AdManagerImpl.fullScreenVideoCache;
import static com.lannevel.union.sdk.preload.AdManagerImpl.rewardVideoCache;
import static com.lannevel.union.sdk.preload.AdManagerImpl.slotLoadingMap;
import static com.lannevel.union.sdk.preload.AdManagerImpl.slotRetryCountMap;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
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

final class BiddingLoadTask implements Runnable {

    BiddingLoadTask(AdManagerImpl adManager){
        this.adManager = adManager;
    }

    public final void run() {
        long slotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        int slotType = AdTool.getAdTool().getAdxManager().getWfSlotType(slotId);
        UnionAdSlot slot = (new UnionAdSlot.Builder()).setSlotId(slotId).setSlotType(slotType).setAdCount(1).build();
        List soListNew = WaterfallUtils.getWfSoListWithMoving(slotId);

        // The list counts as usable only when it is non-empty and its first entry has a non-empty
        // si. Only the first entry is checked.
        boolean hasSoList = soListNew != null && soListNew.size() != 0
                && !TextUtils.isEmpty(((AdSetting.Data.As.Wf.So)soListNew.get(0)).getSi());
        if (!hasSoList) {
            return;
        }

        //允许重试次数
        int retry_cn = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
        // A slot still marked loading is skipped. The flag set below stays TRUE until one of the
        // callbacks resets it.
        if (slotLoadingMap.containsKey(slotId) && slotLoadingMap.get(slotId) != null && slotLoadingMap.get(slotId).booleanValue()) {
            Object[] loadingLogArgs = new Object[]{slotId};
            return;
        }
        // The stored count is compared before it is raised. With retry_cn 2, the first four runs
        // store -1, 0, 1 and 2, and the fifth run stops here, so four loads get through.
        if (slotRetryCountMap.containsKey(slotId) && slotRetryCountMap.get(slotId) != null
                && slotRetryCountMap.get(slotId).intValue() >= retry_cn) {
            Object[] retryLogArgs = new Object[]{slotId, retry_cn};
            return;
        }
        //更新为loading状态
        slotLoadingMap.put(slotId, Boolean.TRUE);
        //更新重试次数。
        if (!slotRetryCountMap.containsKey(slotId)) {
            // The first load starts the count at -1, one below zero. For a retry_cn of zero or
            // more, this lets a slot make retry_cn plus two loads before the check above blocks
            // it.
            slotRetryCountMap.put(slotId, Integer.valueOf(-1));
        } else {
            slotRetryCountMap.put(slotId, Integer.valueOf(1 + slotRetryCountMap.get(slotId).intValue()));
        }
        Object[] countLogArgs = new Object[]{slotId, slotRetryCountMap.get(slotId)};
        slot.setBidding(true);
        // The list is a CopyOnWriteArrayList, so iteration works on a snapshot and does not throw
        // ConcurrentModificationException if the list is changed meanwhile.
        final CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> soList = WaterfallUtils.getBiddingWfSoList(soListNew);
        Object[] sizeLogArgs = new Object[]{slot.getSlotId(), soList.size()};
        AdManagerImpl.loadVideoWaterfall(adManager, soList, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onLoad(UnionRewardVideoAd rewardVideoAd) {
                try {
                    // The flag is reset first, so the slot is no longer marked loading even if the
                    // logging or the cache lookup below throws. In that case the catch skips
                    // preloadRetryNoop.
                    slotLoadingMap.put(slotId, Boolean.FALSE);
                    // recordSlotEvent runs on both reward load and reward error. The full-screen
                    // callbacks do not call it.
                    AdInfo.recordSlotEvent(slot);
                    Object[] logArgs = new Object[]{Thread.currentThread().getName(), slot.getSlotId(), rewardVideoAd.getCpm(), rewardVideoAd.getWfSort(), rewardVideoAd.getAdInfo().adId};
                    Object[] cacheArgs = new Object[]{slotRetryCountMap.get(slotId), slot.getSlotId(), rewardVideoCache.get(slot.getSlotId()).size()};
                    // Each callback path ends in preloadRetryNoop, the same way as its error
                    // counterpart.
                    adManager.preloadRetryNoop();
                }catch(Exception e){
                    Object[] errorArgs = new Object[]{slotRetryCountMap.get(slotId), e.getMessage()};
                }
            }
            @Override
            public void onError(int code, String errorMsg) {
                // Reward errors reset the loading flag before anything else, so the next run may
                // load the slot again as long as the retry count allows it.
                slotLoadingMap.put(slotId, Boolean.FALSE);
                Object[] logArgs = new Object[]{slotRetryCountMap.get(slotId), errorMsg};
                AdInfo.recordSlotEvent(slot);
                adManager.preloadRetryNoop();
            }
        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onLoad(UnionFullScreenVideoAd fullScreenVideoAd) {
                try{
                    Object[] logArgs = new Object[]{fullScreenVideoAd.getCpm()};

                    // Full-screen loads go to fullScreenVideoCache here, not to the bid cache. An
                    // existing list is appended and re-sorted with FullComparatorSort, and a new
                    // one-element list is stored as it is.
                    if (fullScreenVideoCache.containsKey(slot.getSlotId())) {
                        fullScreenVideoCache.get(slot.getSlotId()).add(fullScreenVideoAd);
                        Collections.sort(fullScreenVideoCache.get(slot.getSlotId()), new FullComparatorSort());
                    } else {
                        List<UnionFullScreenVideoAd> sortableList = new ArrayList<UnionFullScreenVideoAd>();
                        sortableList.add(fullScreenVideoAd);
                        fullScreenVideoCache.put(slot.getSlotId(), sortableList);
                    }
                    logArgs = new Object[]{slot.getSlotId(), fullScreenVideoCache.get(slot.getSlotId()).size()};

                    logArgs = new Object[]{soListNew.size()};
                    slotLoadingMap.put(slotId, Boolean.FALSE);
                    adManager.preloadRetryNoop();
                }catch (Exception ex) {
                    Object[] errorArgs = new Object[]{ex.getMessage()};
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                slotLoadingMap.put(slotId, Boolean.FALSE);
                Object[] logArgs = new Object[]{errorMsg};
                adManager.preloadRetryNoop();
            }
        });
    }

    final AdManagerImpl adManager;
}
