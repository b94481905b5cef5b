/*
 * Removes each bid priced below the slot's "floor_price" setting, recording it with code 2000.
 */
package com.elravo.sdk.business.component.biz.adbidfilter;

import com.elravo.sdk.business.component.base.ConfigurableRule;
import com.elravo.sdk.business.engine.RequestContext;

import org.json.JSONObject;

/** Drops the bids under the slot's "floor_price" setting (cents). */
class FloorPriceBidFilter extends BidFilterRule {
    @Override
    public void applyFilter(RequestContext context, JSONObject config, BidFilterData data) {
        int floorPrice = ConfigurableRule.getIntConfig(config, context.getSlotKey(), "floor_price", 0);
        // The comparison is strict: with a floor of 150, a bid of 150 stays and one of 149.5 is
        // dropped; an unset or non-numeric floor reads as 0 and keeps every bid.
        dropEach(data, 2000, bid -> bid.getPrice() < floorPrice);
    }

    @Override
    public String getRuleName() {
        return "floor_price_t";
    }
}
