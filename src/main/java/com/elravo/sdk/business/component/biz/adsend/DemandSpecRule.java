package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.sdk.business.component.base.ConfigurableRule;
import com.elravo.sdk.business.engine.RequestContext;

import org.json.JSONObject;

/** The ADNs in the "demand_spec_activity_adn" setting need an activity to load in: blocks them when the request has none. */
class DemandSpecRule extends AdnFilterRule {
    @Override
    public void applyFilter(RequestContext context, JSONObject config, AdSendData data) {
        Object needActivity = ConfigurableRule.getConfig(config, context.getSlotKey(), "demand_spec_activity_adn");
        boolean hasActivity = context.getActivityRef() != null && context.getActivityRef().get() != null;
        blockEach(context, data, 900, adn -> !hasActivity && ConfigurableRule.contains(needActivity, adn.getAdnId()));
    }

    @Override
    public String getRuleName() {
        return "demand_spec_t";
    }
}
