package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.sdk.business.component.base.ConfigurableRule;
import com.elravo.sdk.business.engine.RequestContext;

import org.json.JSONObject;

/** When the "app_select_adn" setting lists ADNs, the app has selected them: blocks the others. */
class AppSelectAdnRule extends AdnFilterRule {
    @Override
    public void applyFilter(RequestContext context, JSONObject config, AdSendData data) {
        Object selected = ConfigurableRule.getConfig(config, context.getSlotKey(), "app_select_adn");
        blockEach(context, data, 200, adn -> !ConfigurableRule.allows(selected, adn.getAdnId()));
    }

    @Override
    public String getRuleName() {
        return "app_select_adn_t";
    }
}
