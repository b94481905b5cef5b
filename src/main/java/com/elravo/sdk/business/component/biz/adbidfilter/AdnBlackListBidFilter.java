/*
 * Removes each bid whose ADN id is on the "bid_adn_black_list" setting, recording it with code
 * 2003.
 */
package com.elravo.sdk.business.component.biz.adbidfilter;

import com.elravo.sdk.business.component.base.ConfigurableRule;
import com.elravo.sdk.business.engine.RequestContext;

import org.json.JSONObject;

/** Drops the bids of the ADNs in the "bid_adn_black_list" setting. */
class AdnBlackListBidFilter extends BidFilterRule {
    @Override
    public void applyFilter(RequestContext context, JSONObject config, BidFilterData data) {
        Object blackList = ConfigurableRule.getConfig(config, context.getSlotKey(), "bid_adn_black_list");
        // contains compares as text, so list entries 3 and "3" both match ADN id 3; an unset or
        // non-array setting drops no bid.
        dropEach(data, 2003, bid -> ConfigurableRule.contains(blackList, bid.getAdnInfo().getAdnId()));
    }

    @Override
    public String getRuleName() {
        return "adn_black_list_t";
    }
}
