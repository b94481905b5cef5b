/*
 * Handles the outcome of one waterfall splash load started by BidSplashTask. Every outcome,
 * whether timeout, load or error, advances the counter shared by the sibling tasks and passes the
 * new count with totalCount to onSplashTaskDone, so each finished load is counted once. A
 * successful load is also added to the shared splashAdCache list for its slot id, and that list is
 * kept sorted.
 */
package com.lannevel.union.sdk.preload;

import static com.lannevel.union.sdk.preload.AdManagerImpl.onSplashTaskDone;
import static com.lannevel.union.sdk.preload.AdManagerImpl.splashAdCache;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class BidSplashListener implements UnionSplashAd.UnionSplashAdListener {
    BidSplashListener(BidSplashTask task, UnionAdSlot slot){
        this.task = task;
        this.slot = slot;
    }

    public final void onTimeout() {
        onSplashTaskDone(task.manager, slot.getSlotId(), task.listener,
                task.totalCount, task.counter.incrementAndGet());
    }

    /**
     * The first load for a slot id creates the list and later loads append to it. The sort runs in
     * both cases, so the list is ordered by ComparatorSort after every insert.
     */
    public final void onLoad(UnionSplashAd splashAd) {
        if (!splashAdCache.containsKey(slot.getSlotId())) {
            List<UnionSplashAd>  cpmSplashAdMap = new ArrayList<UnionSplashAd>();
            cpmSplashAdMap.add(splashAd);
            splashAdCache.put(slot.getSlotId(), cpmSplashAdMap);
        } else {
            splashAdCache.get(slot.getSlotId()).add(splashAd);
        }
        Collections.sort(splashAdCache.get(slot.getSlotId()), new ComparatorSort());

        Object[] logArgs = new Object[]{splashAdCache.get(slot.getSlotId()).size()};
        onSplashTaskDone(task.manager, slot.getSlotId(), task.listener,
                task.totalCount, task.counter.incrementAndGet());
    }

    public final void onError(int code, String msg) {
        onSplashTaskDone(task.manager, slot.getSlotId(), task.listener,
                task.totalCount, task.counter.incrementAndGet());
    }

    public final boolean isSupportZoomOut() {
        return false;
    }

    public final void onZoomOut() {
    }

    final BidSplashTask task;       //开屏竞价任务
    final UnionAdSlot slot;        //广告展示位
}
