package com.elravo.sdk.business.component.biz.adbidfilter;

import com.elravo.sdk.business.component.base.ConfigurableRule;
import com.elravo.sdk.business.engine.RequestContext;

import org.json.JSONObject;

/** Drops the bids of creatives that users gave negative feedback on, as the "negative_feedback_asset" setting lists them. */
class NegativeFeedbackBidFilter extends BidFilterRule {
    @Override
    public void applyFilter(RequestContext context, JSONObject config, BidFilterData data) {
        Object disliked = ConfigurableRule.getConfig(config, context.getSlotKey(), "negative_feedback_asset");
        dropEach(data, 2001, bid -> ConfigurableRule.contains(disliked, bid.getAdData().getAssetId()));
    }

    @Override
    public String getRuleName() {
        return "negative_feedback_t";
    }
}
