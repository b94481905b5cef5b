package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.adn.adapter.AdAdapter;

/** A cached ad as a query reads it. T: the type of view the caller makes of it. */
public class CachedAd<T> {
    private final AdAdapter adapter;

    CachedAd(AdAdapter adapter) {
        this.adapter = adapter;
    }

    public AdAdapter getAdapter() {
        return adapter;
    }
}
