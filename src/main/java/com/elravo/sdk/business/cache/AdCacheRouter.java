/*
 * Picks which ad cache service a slot uses, based on per-slot remote settings that are read once
 * and then kept in static maps. When a slot's merge_cache_enable setting equals 1, both lookup
 * paths return the single shared union cache. Otherwise the insurance path chooses between a
 * shared reuse cache and a shared memory cache by the configured cache type, while the general
 * path gives each slot its own lazily created slot cache.
 */
package com.elravo.sdk.business.cache;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.RequestContext;
import com.elravo.sdk.service.AdServiceRegistry;
import com.elravo.sdk.stats.wa.WaStatHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AdCacheRouter {
    private static final Map<String, AdCacheService> serviceBySlot = new ConcurrentHashMap<>();
    private static final AdCacheService memoryService = new MemoryAdCache<>(1);
    private static final AdCacheService reuseService = new ReuseAdCache<>(1);
    private static final AdCacheService unionService = new UnionAdCache<>(3);
    private static final Map<String, Integer> typeBySlot = new HashMap<>();
    private static final Map<String, Boolean> mergeEnabledBySlot = new HashMap<>();

    /**
     * The merge flag and the cache type are fetched once per slot and then cached, so later remote
     * config changes do not affect a slot already seen. Type 1 selects the reuse cache, and any
     * other type falls to the memory cache.
     */
    public static synchronized AdCacheService selectServiceForInsurance(String slotKey) {
        Boolean bool = mergeEnabledBySlot.get(slotKey);
        if (bool == null) {
            bool = Boolean.valueOf(isMergeCacheEnabled(slotKey));
            mergeEnabledBySlot.put(slotKey, bool);
        }
        if (bool.booleanValue()) {
            RunLog.d("ad_cache", "get service for insurance, slotKey = " + slotKey + " ,use union service");
            return unionService;
        }
        Integer type = typeBySlot.get(slotKey);
        if (type == null) {
            type = Integer.valueOf(CacheTypeConfig.getCacheType(slotKey));
            typeBySlot.put(slotKey, type);
        }
        RunLog.d("ad_cache", "get service for insurance, slotKey = " + slotKey + " ,type: " + type);
        return type.intValue() == 1 ? reuseService : memoryService;
    }

    /**
     * Only the memory and reuse caches contribute: the reuse cache's entries are merged into the
     * memory cache's JSON.
     */
    public static String dumpCacheStats() {
        JSONObject cacheStats = memoryService.getCacheStats();
        WaStatHelper.mergeJson(cacheStats, reuseService.getCacheStats());
        return cacheStats.toString();
    }

    public static synchronized <T> AdCacheService<T> getService(RequestContext context) {
        return getServiceForSlot(context.getSlotKey());
    }

    public static synchronized <T> AdCacheService<T> getServiceForSlot(String slotKey) {
        Boolean bool = mergeEnabledBySlot.get(slotKey);
        if (bool == null) {
            bool = Boolean.valueOf(isMergeCacheEnabled(slotKey));
            mergeEnabledBySlot.put(slotKey, bool);
        }
        if (bool.booleanValue()) {
            return unionService;
        }
        // Each slot gets one SlotAdCache, created on its first request and reused afterwards.
        AdCacheService service = serviceBySlot.get(slotKey);
        if (service == null) {
            service = new SlotAdCache<>(2);
            serviceBySlot.put(slotKey, service);
        }
        return service;
    }

    public static boolean isMergeCacheEnabled(String slotKey) {
        return AdServiceRegistry.getAdContext().getRemoteConfig().getSlotInt(slotKey, "merge_cache_enable", 0) == 1;
    }
}
