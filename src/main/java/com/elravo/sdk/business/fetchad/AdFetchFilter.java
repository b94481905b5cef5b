package com.elravo.sdk.business.fetchad;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.RequestContext;

public final class AdFetchFilter {
    private AdFetchFilter() {
    }

    /** True when the cached ad doesn't fit the request (it is of another ad type), so it stays cached. */
    public static boolean shouldSkip(RequestContext context, AdAdapter ad) {
        return ad.getRequestContext().getAdType() != context.getAdType();
    }
}
