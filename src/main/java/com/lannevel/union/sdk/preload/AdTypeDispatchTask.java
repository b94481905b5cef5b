/*
 * Takes one entry off a list shared with other tasks and hands it, with a per-run copy of the
 * slot, to the loader that matches the entry's video ad type. The take happens inside a lock on
 * the manager, so two tasks doing it on the same manager cannot both act on one entry. The
 * counters, listeners, barrier and executor passed in go unchanged into the loader, so every task
 * built from the same instances shares them. Any exception is caught and ends the run without
 * being rethrown.
 */
package com.lannevel.union.sdk.preload;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.UnionAdLoader;
import com.lannevel.union.sdk.adapter.WaterfallRewardLoader;
import com.lannevel.union.sdk.banner2.AdRequestConfig;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

final class AdTypeDispatchTask implements Runnable {

    final AdManagerImpl manager;
    final UnionAdSlot slot;
    /**
     * Raw list shared with other tasks and with the loaders built below; each successful take
     * shrinks it by one entry, from the front.
     */
    final List adList;
    final AtomicInteger requestCount;
    final AtomicInteger loadAttempts;
    final boolean preload;
    final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    final CyclicBarrier barrier;
    final ExecutorService executor;

    AdTypeDispatchTask(AdManagerImpl manager, UnionAdSlot slot, List adList,
                       AtomicInteger requestCount, AtomicInteger loadAttempts,
                       UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener,
                       UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                       CyclicBarrier barrier, ExecutorService executor) {
        this.manager = manager;
        this.slot = slot;
        this.adList = adList;
        this.requestCount = requestCount;
        this.loadAttempts = loadAttempts;
        // Always true, because the constructor takes no preload argument, so every config this
        // task builds is marked as a preload.
        this.preload = true;
        this.fullScreenListener = fullScreenListener;
        this.rewardListener = rewardListener;
        this.barrier = barrier;
        this.executor = executor;
    }

    @Override
    public final void run() {
        try {
            AdTypeInfo adTypeInfo;
            // Each run works on its own clone, so the wf_switch value set below goes onto the copy
            // that is dispatched, not onto the slot field.
            UnionAdSlot adSlot = slot.clone();
            // take the next entry from the shared list under the manager's lock
            synchronized (manager) {
                adTypeInfo = AdManagerImpl.buildAdTypeInfo(adList);
                // A null result from buildAdTypeInfo ends the run while still inside the lock,
                // before any entry is removed or anything is dispatched.
                if (adTypeInfo == null) {
                    return;
                }
                if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
                    Object[] params = new Object[]{
                            adSlot.getSlotId(),
                            adTypeInfo.getUnitId()
                    };
                } else if (adSlot.isBidding()) {
                    Object[] params = new Object[]{
                            adSlot.getSlotId(),
                            adTypeInfo.getUnitId()
                    };
                } else if (adSlot.isHigh()) {
                    Object[] params = new Object[]{
                            adSlot.getSlotId(),
                            adTypeInfo.getUnitId()
                    };
                } else if (adSlot.isOtherAD()) {
                    Object[] params = new Object[]{
                            adSlot.getSlotId(),
                            adTypeInfo.getUnitId()
                    };
                } else {
                    Object[] params = new Object[]{
                            adSlot.getSlotId(),
                            adList.size(),
                            adTypeInfo.getUnitId(),
                    };
                }
                // Removing index 0 while still holding the lock makes the build and the removal
                // one step, so no other task holding the same lock can read the list between them.
                adList.remove(0);
                // Set on the clone only after an entry was taken; InteractionAdLoadTask sets "2"
                // on its copies instead.
                adSlot.setWf_switch("1");
            }
            Object[] params = new Object[]{
                    Thread.currentThread().getName(),
                    Thread.currentThread().getName()
            };
            params = new Object[]{
                    adTypeInfo.getUnitId(),
                    adTypeInfo.getVideoAdType()
            };

            // Builder fields are assigned directly, then build() produces the config that each
            // branch below completes by setting platformConfig before dispatching.
            AdRequestConfig.Builder builder = new AdRequestConfig.Builder();
            builder.requestCount = requestCount;
            builder.loadAttempts = loadAttempts;
            builder.preload = preload;
            builder.fullScreenListener = fullScreenListener;
            builder.rewardListener = rewardListener;
            AdRequestConfig config = builder.build();

            // Type matching ignores case, so "FS" and "fs" take the same branch; fs and drw both
            // go through dispatchFsAd, frw through dispatchExpressAd and srw through
            // dispatchAdWithLog.
            if ("fs".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
                config.platformConfig = new UnionAdLoader(adSlot, config, adList, barrier, executor);
                AdSlotLoader.dispatchFsAd(adSlot, config, adTypeInfo);
            } else if ("drw".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
                // A drw entry loads as a full-screen video, the way UnionAdLoader loads the ones
                // after it, so this task too reaches the barrier.
                config.platformConfig = new UnionAdLoader(adSlot, config, adList, barrier, executor);
                AdSlotLoader.dispatchFsAd(adSlot, config, adTypeInfo);
            } else if ("frw".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
                config.platformConfig = new UnionAdLoader(adSlot, config, adList, barrier, executor);
                AdSlotLoader.dispatchExpressAd(adSlot, config, adTypeInfo);
            } else if ("srw".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
                config.platformConfig = new UnionAdLoader(adSlot, config, adList, barrier, executor);
                AdSlotLoader.dispatchAdWithLog(adSlot, config, adTypeInfo);
            } else {
                // Any other type, including a null one, ends here with WaterfallRewardLoader and
                // the plain dispatchAd; null is reached safely because each test calls
                // equalsIgnoreCase on the literal.
                config.platformConfig = new WaterfallRewardLoader(adSlot, config, adList, barrier, executor);
                AdSlotLoader.dispatchAd(adSlot, config, adTypeInfo);
            }

            Object[] params1 = new Object[]{
                    Thread.currentThread().getName(),
                    adSlot.getSlotId()
            };

        } catch (Exception e) {
            // This also covers a failed clone and anything thrown by dispatch; an entry already
            // removed from adList stays removed.
            Object[] errParams = new Object[]{e.getMessage()};
        }
    }
}
