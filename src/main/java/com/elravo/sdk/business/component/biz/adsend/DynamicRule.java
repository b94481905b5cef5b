package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.sdk.business.component.base.ConfigurableRule;
import com.elravo.sdk.business.engine.RequestContext;

import java.util.Calendar;

import org.json.JSONObject;

/** Blocks ADNs by the hour of the day: "rule_dynamic" maps an ADN id to the hours (0-23) it is off. */
class DynamicRule extends AdnFilterRule {
    @Override
    public void applyFilter(RequestContext context, JSONObject config, AdSendData data) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        blockEach(context, data, 1000, adn -> ConfigurableRule.isListedFor(config, context.getSlotKey(), "rule_dynamic", adn.getAdnId(), hour));
    }

    @Override
    public String getRuleName() {
        return "rule_dynamic_t";
    }
}
