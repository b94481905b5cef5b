/*
 * Caches rewarded video ads loaded by RewardPreloadTask in rewardVideoOtherCache, keyed by slot id
 * and kept apart from the bid cache. For a non-retry task it also passes the ad's cpm to
 * requestHighSlot. Errors are only received.
 */
package com.lannevel.union.sdk.preload;

import static com.lannevel.union.sdk.preload.AdManagerImpl.requestHighSlot;
import static com.lannevel.union.sdk.preload.AdManagerImpl.rewardVideoOtherCache;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class RewardPreloadListener implements UnionRewardVideoAd.UnionRewardVideoAdListener {
    RewardPreloadListener(RewardPreloadTask task, UnionAdSlot slot) {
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
            // A first ad for the slot starts a one-element list. Later ads are appended and the
            // list is re-sorted with ComparatorSort, so it is ordered after every insert.
            if (rewardVideoOtherCache.containsKey(slot.getSlotId())) {
                rewardVideoOtherCache.get(slot.getSlotId()).add(rewardVideoAd);
                Collections.sort(rewardVideoOtherCache.get(slot.getSlotId()), new ComparatorSort());
            } else {
                List<UnionRewardVideoAd> sortableList = new ArrayList<>();
                sortableList.add(rewardVideoAd);
                rewardVideoOtherCache.put(slot.getSlotId(), sortableList);
            }
            // requestHighSlot gets false and this ad's cpm only once the cache holds the ad. An
            // exception in the steps above lands in the shared catch and skips the call.
            if (!task.retry) {
                requestHighSlot(task.manager, slot.getSlotId(), false, rewardVideoAd.getCpm());
            }
            if (task.retry) {
                logArgs = new Object[]{slot.getSlotId(), rewardVideoOtherCache.get(slot.getSlotId()).size()};
            } else {
                logArgs = new Object[]{slot.getSlotId(), rewardVideoOtherCache.get(slot.getSlotId()).size()};
            }
        } catch (Exception ex) {
            Object[] errorArgs = new Object[]{ex.getMessage()};
        }
    }

    final RewardPreloadTask task;
    final UnionAdSlot slot;
}
