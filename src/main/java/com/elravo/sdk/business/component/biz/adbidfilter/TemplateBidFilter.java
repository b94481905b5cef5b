package com.elravo.sdk.business.component.biz.adbidfilter;

import com.elravo.sdk.business.component.base.ConfigurableRule;
import com.elravo.sdk.business.engine.RequestContext;

import org.json.JSONObject;

/** When the "template_filter" setting lists render templates, drops the bids of creatives in other templates. */
class TemplateBidFilter extends BidFilterRule {
    @Override
    public void applyFilter(RequestContext context, JSONObject config, BidFilterData data) {
        Object templates = ConfigurableRule.getConfig(config, context.getSlotKey(), "template_filter");
        dropEach(data, 2004, bid -> !ConfigurableRule.allows(templates, bid.getAdData().getTemplate()));
    }

    @Override
    public String getRuleName() {
        return "template_filter_t";
    }
}
