package com.elravo.sdk.business.component.biz.adbidfilter;

import com.elravo.sdk.business.cache.AdCacheRouter;
import com.elravo.sdk.business.cache.CachedAd;
import com.elravo.sdk.business.engine.RequestContext;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/** Drops the bids of creatives that are loaded already: cached for the slot, or in an earlier bid. */
class DuplicateLoadedBidFilter extends BidFilterRule {
    @Override
    public void applyFilter(RequestContext context, JSONObject config, BidFilterData data) {
        Set<String> loaded = new HashSet<>();
        for (CachedAd<Object> cached : AdCacheRouter.getService(context).getAdsExcluding(context.getSlotKey(), null, null)) {
            loaded.add(cached.getAdapter().getAdData().getAssetId());
        }
        dropEach(data, 2002, bid -> !loaded.add(bid.getAdData().getAssetId()));
    }

    @Override
    public String getRuleName() {
        return "duplicate_loaded_t";
    }
}
