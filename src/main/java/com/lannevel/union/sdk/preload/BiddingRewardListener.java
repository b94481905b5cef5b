/*
 * Caches rewarded video ads loaded during BiddingPreloadTask runs in rewardVideoBidCache, keyed by
 * slot id. For a non-retry task it also passes the ad's cpm to requestHighSlot. Errors are only
 * received: nothing is stored or retried.
 */
package com.lannevel.union.sdk.preload;

import static com.lannevel.union.sdk.preload.AdManagerImpl.requestHighSlot;
import static com.lannevel.union.sdk.preload.AdManagerImpl.rewardVideoBidCache;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class BiddingRewardListener implements UnionRewardVideoAd.UnionRewardVideoAdListener {
    BiddingRewardListener(BiddingPreloadTask task, UnionAdSlot slot){
        this.task = task;
        this.slot = slot;
    }

    public final void onError(int code, String errorMsg) {
        Object[] logArgs = new Object[]{slot.getSlotId(), errorMsg};
    }

    public final void onLoad(UnionRewardVideoAd rewardVideoAd) {
        try {
            Object[] logArgs = new Object[]{Thread.currentThread().getName(), slot.getSlotId(), rewardVideoAd.getCpm(),
                    rewardVideoAd.getAdInfo() != null ? rewardVideoAd.getAdInfo().adId : null};
            //广告缓存标识
            if (rewardVideoAd.getAdInfo() != null) {
                rewardVideoAd.getAdInfo().mCached = true;
            }
            // An existing list is appended and re-sorted with ComparatorSort, while a new
            // one-element list needs no sort.
            if (rewardVideoBidCache.containsKey(slot.getSlotId())) {
                rewardVideoBidCache.get(slot.getSlotId()).add(rewardVideoAd);
                Collections.sort(rewardVideoBidCache.get(slot.getSlotId()), new ComparatorSort());
            } else {
                List<UnionRewardVideoAd> sortableList = new ArrayList<UnionRewardVideoAd>();
                sortableList.add(rewardVideoAd);
                rewardVideoBidCache.put(slot.getSlotId(), sortableList);
            }
            // requestHighSlot runs only after the ad is in the cache, with false and this ad's
            // cpm. The whole block shares one catch, so any exception before this point skips the
            // call.
            if(!task.retry){
                requestHighSlot(task.manager, slot.getSlotId(), false, rewardVideoAd.getCpm());
            }
            if (task.retry) {
                logArgs = new Object[]{slot.getSlotId(), rewardVideoBidCache.get(slot.getSlotId()).size()};
            } else {
                logArgs = new Object[]{slot.getSlotId(), rewardVideoBidCache.get(slot.getSlotId()).size()};
            }
        } catch (Exception ex) {
            Object[] errorArgs = new Object[]{ex.getMessage()};
        }
    }

    final BiddingPreloadTask task;
    final UnionAdSlot slot;
}
