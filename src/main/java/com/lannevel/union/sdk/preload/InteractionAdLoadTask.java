/*
 * Requests interaction ads for one waterfall entry, chosen by index from bsoList, and adds
 * whatever arrives to interactionPreloadCache. A clone of the slot gets the entry's unit id, valid
 * time and wf_switch "2", then goes to dispatchInteractionAd with the entry's config id. Its
 * listener only caches: it neither clears a loading flag nor continues a waterfall, unlike
 * InteractionAdListener.
 */
package com.lannevel.union.sdk.preload;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.report.AdInfo;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

final class InteractionAdLoadTask implements Runnable {

    final AdManagerImpl manager;
    final UnionAdSlot adSlot;
    final List<AdSetting.Data.As.Wf.Bso> bsoList;
    final int index;

    InteractionAdLoadTask(AdManagerImpl manager, UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.Bso> bsoList, int index) {
        this.manager = manager;
        this.adSlot = adSlot;
        this.bsoList = bsoList;
        this.index = index;
    }

    @Override
    public final void run() {
        // Everything runs in one try, so an index outside bsoList or a failed clone ends the run
        // with no request; only the clone failure prints a stack trace.
        try {
            UnionAdSlot slot = adSlot.clone();
            Object[] params = new Object[]{
                    bsoList.get(index).getSi()
            };
            // Local to this run, and keys its cache writes by the cloned slot's id.
            UnionInteractionAd.UnionInteractionAdListener listener = new UnionInteractionAd.UnionInteractionAdListener() {

                @Override
                public void onError(int code, String message) {
                    Object[] params = new Object[]{
                            code,
                            message
                    };
                }

                @Override
                public void onLoad(List<UnionInteractionAd> list) {
                    // Only null is skipped; an empty list still reaches the cache and, if none is
                    // stored yet, becomes the slot's entry.
                    if (list == null) {
                        return;
                    }
                    if (AdManagerImpl.interactionPreloadCache.get(slot.getSlotId()) != null) {
                        AdManagerImpl.interactionPreloadCache.get(slot.getSlotId()).addAll(list);
                    } else {
                        // The first delivered list is stored itself, so later addAll calls grow
                        // that list; after either branch the whole cached list is re-sorted.
                        AdManagerImpl.interactionPreloadCache.put(slot.getSlotId(), list);
                    }
                    Collections.sort(AdManagerImpl.interactionPreloadCache.get(slot.getSlotId()),
                            new ComparatorSort());
                    Object[] params = new Object[]{
                            AdManagerImpl.interactionPreloadCache.get(slot.getSlotId()).size()
                    };
                }
            };
            slot.setWf_switch("2");
            String configId = bsoList.get(index).getId();
            String unitId = bsoList.get(index).getSi();

            // Valid time and unit id come from the same bsoList entry as the config id, so all
            // three describe one waterfall entry.
            slot.setValid_time(bsoList.get(index).getVt());

            slot.setUnitId(unitId);

            List<UnionInteractionAd> interactionList = AdManagerImpl.interactionAdCache.get(slot.getSlotId());

            // The source configId is recorded for the slot before the request only when interactionAdCache
            // already holds ads for this slot.
            if (interactionList != null && interactionList.size() > 0) {
                AdInfo.recordSlotSource(slot, configId);
            }
            AdManagerImpl.dispatchInteractionAd(slot, configId, listener, null, true);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception errorEx) {
        }

    }
}
