/*
 * Receives the result of an interaction ad request for one slot, clears the slot's loading flag,
 * records a slot event and then asks the manager to continue the interaction waterfall. Ads that
 * arrive are merged into interactionAdCache under the slot id and kept sorted by ComparatorSort.
 * The wfSort passed on is "-1" after an error, or the first incoming ad's value after a load.
 */
package com.lannevel.union.sdk.preload;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.report.AdInfo;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

final class InteractionAdListener implements UnionInteractionAd.UnionInteractionAdListener {

    final AdManagerImpl manager;
    final UnionAdSlot slot;
    /**
     * Used only by onLoad to clear the loading flag; onError clears the flag under
     * slot.getSlotId() instead.
     */
    final long slotKey;

    InteractionAdListener(AdManagerImpl manager, UnionAdSlot slot, long slotKey) {
        this.manager = manager;
        this.slot = slot;
        this.slotKey = slotKey;
    }

    @Override
    public final void onError(int code,
                              String message) {
        AdManagerImpl.slotLoadingMap.put(slot.getSlotId(), false);
        Object[] params = new Object[]{
                AdManagerImpl.slotRetryCountMap.get(slot.getSlotId()),
                code,
                message
        };
        AdInfo.recordSlotEvent(slot);
        AdManagerImpl.retryInteractionWaterfall(manager, slot.getSlotId(), "-1");
    }

    @Override
    public final void onLoad(List<UnionInteractionAd> list) {
        AdManagerImpl.slotLoadingMap.put(slotKey, false);
        AdInfo.recordSlotEvent(slot);
        // A null or empty list has already cleared the flag and finished loading, but it caches nothing and
        // leaves the sort unchanged.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (AdManagerImpl.interactionAdCache.get(slot.getSlotId()) != null) {
            // Each ad of the new batch is appended to the cached list, and the whole list is then
            // re-sorted.
            for (int i = 0; i < list.size(); i++) {
                AdManagerImpl.interactionAdCache.get(slot.getSlotId()).add(list.get(i));
            }
            Collections.sort(AdManagerImpl.interactionAdCache.get(slot.getSlotId()),
                    new ComparatorSort());
        } else {
            // With no cached list yet, the callback's own list is stored as is and unsorted, so
            // later batches append into that same list object.
            AdManagerImpl.interactionAdCache.put(slot.getSlotId(), list);
        }

        // The sort value comes from list.get(0), the first ad of this batch as delivered, not from
        // the head of the sorted cache.
        AdManagerImpl.retryInteractionWaterfall(manager,
                slot.getSlotId(), list.get(0).getWfSort());
    }
}
