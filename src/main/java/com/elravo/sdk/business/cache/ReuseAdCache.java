package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdAdapter;

import java.util.List;

/** The insurance cache of slots with cache type 1: the ads it keeps are marked as from reuse. */
public class ReuseAdCache<T> extends MemoryAdCache<T> {
    public ReuseAdCache(int type) {
        super(type);
    }

    @Override
    public synchronized void cacheAds(List<AdAdapter> ads, int cacheType) {
        if (ads != null) {
            for (AdAdapter ad : ads) {
                ad.getAdData().setFromReuse(true);
            }
        }
        super.cacheAds(ads, cacheType);
    }
}
