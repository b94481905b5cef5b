package com.lannevel.union.sdk.utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The thread pools of the mediation code: one per slot id, and shared pools by size. */
public final class ExecutorServiceFactory {

    private static final Map<Long, ExecutorService> slotPools = new ConcurrentHashMap<>();
    private static final Map<Integer, ExecutorService> sharedPools = new ConcurrentHashMap<>();

    private ExecutorServiceFactory() {
    }

    /** The slot's pool; made with nThreads threads when the slot has none yet. */
    public static ExecutorService getThreadPool(long slotId, int nThreads) {
        return slotPools.computeIfAbsent(slotId,
                id -> Executors.newFixedThreadPool(nThreads, new NamedThreadFactory("union_slot_" + id)));
    }

    /** The slot's pool; a single thread when the slot has none yet. */
    public static ExecutorService getThreadPool(long slotId) {
        return getThreadPool(slotId, 1);
    }

    /** A pool of nThreads threads shared by every caller that asks for that size. */
    public static ExecutorService getThreadPool(int nThreads) {
        return sharedPools.computeIfAbsent(nThreads,
                n -> Executors.newFixedThreadPool(n, new NamedThreadFactory("union_pool_" + n)));
    }

    /** Makes the pool of each listed slot that has none yet. */
    public static void createThreadPool(List<Long> slotIds) {
        if (slotIds == null) {
            return;
        }
        for (Long slotId : slotIds) {
            if (slotId != null) {
                getThreadPool(slotId);
            }
        }
    }
}
