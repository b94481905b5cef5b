/*
 * Caches full-screen video ads loaded by RewardPreloadTask in fullScreenVideoBidCache. This is the
 * same per-slot list that BiddingFullScreenListener fills. Errors are only received.
 */
package com.lannevel.union.sdk.preload;

import static com.lannevel.union.sdk.preload.AdManagerImpl.fullScreenVideoBidCache;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class FullScreenPreloadListener implements UnionFullScreenVideoAd.UnionFullScreenVideoAdListener {
    FullScreenPreloadListener(RewardPreloadTask task, UnionAdSlot slot) {
        this.task = task;
        this.slot = slot;
    }

    public final void onError(int code, String errorMsg) {
        Object[] logArgs = new Object[]{slot.getSlotId(), errorMsg};
    }

    public final void onLoad(UnionFullScreenVideoAd fullScreenVideoAd) {
        try {
            // getAdInfo() is dereferenced here without a null check. An ad with no AdInfo
            // therefore throws before it reaches the cache, and the catch drops it.
            Object[] logArgs = new Object[]{slot.getSlotId(), fullScreenVideoAd.getCpm(),
                    fullScreenVideoAd.getAdInfo().adId, fullScreenVideoAd.getAdInfo().adType};
            // An existing list is appended and re-sorted with FullComparatorSort, while a first ad
            // starts a one-element list.
            if (fullScreenVideoBidCache.containsKey(slot.getSlotId())) {
                fullScreenVideoBidCache.get(slot.getSlotId()).add(fullScreenVideoAd);
                Collections.sort(fullScreenVideoBidCache.get(slot.getSlotId()), new FullComparatorSort());
            } else {
                List<UnionFullScreenVideoAd> sortableList = new ArrayList<>();
                sortableList.add(fullScreenVideoAd);
                fullScreenVideoBidCache.put(slot.getSlotId(), sortableList);
            }
            logArgs = new Object[]{slot.getSlotId(), fullScreenVideoBidCache.get(slot.getSlotId()).size()};
        } catch (Exception ex) {
            // Exceptions are absorbed here, and nothing is retried.
            Object[] errorArgs = new Object[]{slot.getSlotId(), ex.getMessage()};
        }
    }

    final RewardPreloadTask task;
    final UnionAdSlot slot;
}
