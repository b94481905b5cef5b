package com.elravo.sdk.business.cache;

import com.elravo.sdk.service.AdServiceRegistry;

public final class CacheTypeConfig {
    private CacheTypeConfig() {
    }

    /** The slot's "cache_type" setting: 1 keeps its insurance ads in the reuse cache. */
    public static int getCacheType(String slotKey) {
        return AdServiceRegistry.getAdContext().getRemoteConfig().getSlotInt(slotKey, "cache_type", 0);
    }
}
