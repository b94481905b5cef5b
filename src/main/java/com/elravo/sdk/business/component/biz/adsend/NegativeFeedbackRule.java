package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.sdk.business.component.base.ConfigurableRule;
import com.elravo.sdk.business.engine.RequestContext;

import org.json.JSONObject;

/** Blocks the ADNs that users gave too much negative feedback on, as the "negative_feedback_adn" setting lists them. */
class NegativeFeedbackRule extends AdnFilterRule {
    @Override
    public void applyFilter(RequestContext context, JSONObject config, AdSendData data) {
        Object disliked = ConfigurableRule.getConfig(config, context.getSlotKey(), "negative_feedback_adn");
        blockEach(context, data, 700, adn -> ConfigurableRule.contains(disliked, adn.getAdnId()));
    }

    @Override
    public String getRuleName() {
        return "negative_feedback_t";
    }
}
