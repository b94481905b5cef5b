/*
 * Caches full-screen video ads loaded during BiddingPreloadTask runs in the shared
 * fullScreenVideoBidCache, keyed by slot id. Errors are only received: nothing is stored or
 * retried.
 */
package com.lannevel.union.sdk.preload;

import static com.lannevel.union.sdk.preload.AdManagerImpl.fullScreenVideoBidCache;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class BiddingFullScreenListener implements UnionFullScreenVideoAd.UnionFullScreenVideoAdListener {
    BiddingFullScreenListener(BiddingPreloadTask task, UnionAdSlot slot){
        this.task = task;
        this.slot = slot;
    }

    public final void onError(int code, String errorMsg) {
        Object[] logArgs = new Object[]{errorMsg};
    }

    public final void onLoad(UnionFullScreenVideoAd fullScreenVideoAd) {
        try {
            Object[] logArgs = new Object[]{fullScreenVideoAd.getCpm()};
            // An existing list has the new ad appended and is re-sorted with FullComparatorSort,
            // while a new one-element list needs no sort. FullScreenPreloadListener fills the same
            // cache, so ads from both preload paths share one list per slot id.
            if (fullScreenVideoBidCache.containsKey(slot.getSlotId())) {
                fullScreenVideoBidCache.get(slot.getSlotId()).add(fullScreenVideoAd);
                Collections.sort(fullScreenVideoBidCache.get(slot.getSlotId()), new FullComparatorSort());
            } else {
                List<UnionFullScreenVideoAd> sortableList = new ArrayList<UnionFullScreenVideoAd>();
                sortableList.add(fullScreenVideoAd);
                fullScreenVideoBidCache.put(slot.getSlotId(), sortableList);
            }
            logArgs = new Object[]{slot.getSlotId(), fullScreenVideoBidCache.get(slot.getSlotId()).size()};
        } catch (Exception ex) {
            Object[] errorArgs = new Object[]{ex.getMessage()};
        }
    }

    final BiddingPreloadTask task;
    final UnionAdSlot slot;
}
