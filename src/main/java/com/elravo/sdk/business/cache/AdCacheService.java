package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.RequestContext;

import java.util.List;

import org.json.JSONObject;

/** A store of loaded ads per slot. T: the type of view the caller makes of a cached ad. */
public interface AdCacheService<T> {
    /** Takes out of the cache the slot's ads that fit the request, at most maxCount (null: no limit). */
    List<AdAdapter> fetchAds(RequestContext context, Integer maxCount);

    /** Keeps the ads that may be cached, under their request's slot; cacheType tells who caches them. */
    void cacheAds(List<AdAdapter> ads, int cacheType);

    /** Slot key to the number of ads cached. */
    JSONObject getCacheStats();

    /** Reads, without taking out, the slot's ads of ADNs other than those listed. */
    List<CachedAd<T>> getAdsExcluding(String slotKey, Integer maxCount, List<String> excludeAdnKeys);

    /** Reads, without taking out, the slot's ads of one ADN placement. */
    List<CachedAd<T>> getAdsByPlacement(String slotKey, String placementId, Integer maxCount);

    /** Drops the ads that may no longer be cached; scene tells which step asks. */
    void removeExpiredAds(int scene);

    /** Whether the engine may cache a request's ads here. */
    boolean canCache(String slotKey);
}
