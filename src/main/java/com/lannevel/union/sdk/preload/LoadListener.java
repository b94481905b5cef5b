/*
 * Receives the outcome of one bid splash load started by LoadTask. An error, a timeout and a load
 * each increment the task's shared counter and pass the new value, with the task's total, to
 * AdManagerImpl.onSplashTaskDone, which can compare the two. A loaded ad is first added to its
 * slot's list in splashLoadedCache.
 */
package com.lannevel.union.sdk.preload;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LoadListener implements UnionSplashAd.UnionSplashAdListener {
    final LoadTask loadTask;
    final UnionAdSlot slot;

    LoadListener(LoadTask task, UnionAdSlot unionAdSlot) {
        this.loadTask = task;
        this.slot = unionAdSlot;
    }

    @Override
    public final boolean isSupportZoomOut() {
        return false;
    }

    @Override
    public final void onZoomOut() {
    }

    @Override
    public final void onError(int i, String errMsg) {
        AdManagerImpl.onSplashTaskDone(loadTask.adManager, slot.getSlotId(), loadTask.listener, loadTask.total, loadTask.counter.incrementAndGet());
    }

    @Override
    public final void onLoad(UnionSplashAd unionSplashAd) {
        // The counter is incremented before the cache update but reported after it, so
        // onSplashTaskDone already finds this ad in the list.
        int done = loadTask.counter.incrementAndGet();
        if (!AdManagerImpl.splashLoadedCache.containsKey(slot.getSlotId())) {
            List list = new ArrayList<>();
            list.add(unionSplashAd);
            AdManagerImpl.splashLoadedCache.put(slot.getSlotId(), list);
        } else {
            AdManagerImpl.splashLoadedCache.get(slot.getSlotId()).add(unionSplashAd);
        }

        // The list is re-sorted on every insert, so it stays in ComparatorSort order.
        Collections.sort(AdManagerImpl.splashLoadedCache.get(slot.getSlotId()), new ComparatorSort());
        Object[] logArgs = {AdManagerImpl.splashLoadedCache.get(slot.getSlotId()).size(), unionSplashAd.getAdInfo().toString()};
        AdManagerImpl.onSplashTaskDone(loadTask.adManager, slot.getSlotId(), this.loadTask.listener, loadTask.total, done);
    }

    @Override
    public final void onTimeout() {
        Object[] unitIdArgs = new Object[]{slot.getUnitId()};
        AdManagerImpl.onSplashTaskDone(loadTask.adManager, slot.getSlotId(), loadTask.listener, loadTask.total, loadTask.counter.incrementAndGet());
    }
}
