package com.elravo.sdk.business.cache;

import com.elravo.sdk.service.AdServiceRegistry;

public abstract class AbstractAdCache<T> implements AdCacheService<T> {
    private static final int DEFAULT_MAX_CACHE_COUNT = 2;

    /** 1: memory or reuse cache, 2: a slot's own cache, 3: the cache all slots share. */
    protected final int type;

    protected AbstractAdCache(int type) {
        this.type = type;
    }

    /** How many ads a slot keeps: its "max_cache_count" setting. */
    protected int getMaxCacheCount(String slotKey) {
        return AdServiceRegistry.getAdContext().getRemoteConfig().getSlotInt(slotKey, "max_cache_count", DEFAULT_MAX_CACHE_COUNT);
    }
}
