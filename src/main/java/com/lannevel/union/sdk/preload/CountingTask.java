/*
 * Counts how many times one task instance runs for a slot and index, packing thread name, slot id,
 * count and index into an array each run; it touches no shared map.
 */
package com.lannevel.union.sdk.preload;

import com.lannevel.union.sdk.UnionAdSlot;

final class CountingTask implements Runnable {

    final AdManagerImpl manager;
    final UnionAdSlot slot;

    final int index;
    /**
     * Starts at zero and grows by one on each run of this same instance; a new task starts again
     * from zero.
     */
    int count;

    CountingTask(AdManagerImpl manager, UnionAdSlot slot, int index) {
        this.manager = manager;
        this.slot = slot;
        this.index = index;

        this.count = 0;
    }

    @Override
    public final void run() {
        count++;
        Object[] params = new Object[]{
                Thread.currentThread().getName(),
                slot.getSlotId(),
                count,
                index
        };
    }
}
