/*
 * Collects loaded splash ads per slot in splashAdCache and keeps each slot's list sorted by
 * ComparatorSort after every load. Errors and timeouts change no state, and zoom-out is reported
 * unsupported, so onZoomOut has nothing to do.
 */
package com.lannevel.union.sdk.preload;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SplashAdListener implements UnionSplashAd.UnionSplashAdListener {

    final AdManagerImpl manager;
    final UnionAdSlot slot;

    SplashAdListener(AdManagerImpl manager, UnionAdSlot slot) {
        this.manager = manager;
        this.slot = slot;
    }

    @Override
    public final void onTimeout() {

    }

    @Override
    public final void onError(int code,
                              String message) {
        Object[] params = new Object[]{
                code, message
        };
    }

    @Override
    public final boolean isSupportZoomOut() {
        return false;
    }

    @Override
    public final void onZoomOut() {
    }


    @Override
    public final void onLoad(UnionSplashAd ad) {
        // The first ad for a slot creates its list; later ads append to it, and either way the
        // whole list is re-sorted below.
        if (!AdManagerImpl.splashAdCache.containsKey(slot.getSlotId())) {
            List<UnionSplashAd> list = new ArrayList<UnionSplashAd>();
            list.add(ad);
            AdManagerImpl.splashAdCache.put(slot.getSlotId(), list);
        } else {
            AdManagerImpl.splashAdCache.get(slot.getSlotId()).add(ad);
        }


        //splash sort
        Collections.sort(AdManagerImpl.splashAdCache.get(slot.getSlotId()),
                new ComparatorSort());

        int size = AdManagerImpl.splashAdCache.get(slot.getSlotId()).size();
        Object[] params = new Object[]{
                size
        };
    }
}
