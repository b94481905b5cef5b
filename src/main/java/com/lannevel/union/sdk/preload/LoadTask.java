/*
 * Runnable that loads the bid at index in bidList as a splash ad, on a clone of the slot and
 * within timeout, with a LoadListener that reports back through the shared counter and total.
 */
package com.lannevel.union.sdk.preload;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class LoadTask implements Runnable {
    final AdManagerImpl adManager;
    final UnionAdSlot slot;
    final List bidList;
    final int index;
    final AtomicInteger counter;
    final UnionSplashAd.UnionSplashAdListener listener;
    final int total;
    final long timeout;

    LoadTask(AdManagerImpl manager, UnionAdSlot unionAdSlot, List list, int bidIndex, AtomicInteger atomicInteger
        , UnionSplashAd.UnionSplashAdListener unionSplashAdListener, int totalCount, long timeoutMillis) {
        this.adManager = manager;
        this.slot = unionAdSlot;
        this.bidList = list;
        this.index = bidIndex;
        this.counter = atomicInteger;
        this.listener = unionSplashAdListener;
        this.total = totalCount;
        this.timeout = timeoutMillis;
    }

    @Override
    public final void run() {

        try {
            // Each task works on its own clone instead of the slot object that all tasks were
            // given.
            UnionAdSlot clonedSlot = slot.clone();

            // If the clone, the list lookup or the cast throws, the exception is swallowed and no
            // LoadListener is created, so this task never advances the counter.
            AdManagerImpl.loadBidSplashAd(clonedSlot, (AdSetting.Data.As.Wf.Bso)this.bidList.get(this.index), new LoadListener(this, clonedSlot), this.timeout);

        } catch (Exception e) {
        }

    }
}
