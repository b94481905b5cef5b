package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.adapter.AdData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdCacheHelper {
    private AdCacheHelper() {
    }

    /** The ads by the slot of the request that loaded them, in their order. */
    public static Map<String, List<AdAdapter>> groupBySlot(List<AdAdapter> ads) {
        Map<String, List<AdAdapter>> bySlot = new LinkedHashMap<>();
        for (AdAdapter ad : ads) {
            bySlot.computeIfAbsent(ad.getRequestContext().getSlotKey(), key -> new ArrayList<>()).add(ad);
        }
        return bySlot;
    }

    /** Null when the ad has no slot settings to record. */
    public static CacheRecord createCacheRecord(Object slotConfig, int cacheType, String sessionId, Object cacheExtra) {
        return slotConfig == null ? null : new CacheRecord(slotConfig, cacheType, sessionId, cacheExtra);
    }

    /** Null when there is no ad. Reading a cached ad needs neither a context nor its index in a list. */
    public static <T> CachedAd<T> toCachedAd(Object context, AdAdapter ad, int index) {
        return ad == null ? null : new CachedAd<>(ad);
    }

    /** How long after its load the ad may be shown, in ms. */
    public static long getExpireDuration(AdData data) {
        return data.getExpireDuration();
    }

    /** A cached ad must keep at least a tenth of its life left, in ms. */
    public static long getMinRemainTime(AdData data) {
        return data.getExpireDuration() / 10;
    }
}
