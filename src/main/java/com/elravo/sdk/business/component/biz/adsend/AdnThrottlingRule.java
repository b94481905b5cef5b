package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.sdk.business.component.base.ConfigurableRule;
import com.elravo.sdk.business.engine.RequestContext;

import java.util.Random;

import org.json.JSONObject;

/** Throttles ADNs: "adn_throttling" maps an ADN id to the percent of requests that may go to it (unset: all). */
class AdnThrottlingRule extends AdnFilterRule {
    private static final Random random = new Random();

    @Override
    public void applyFilter(RequestContext context, JSONObject config, AdSendData data) {
        Object rates = ConfigurableRule.getConfig(config, context.getSlotKey(), "adn_throttling");
        blockEach(context, data, 800, adn -> rates instanceof JSONObject
                && random.nextInt(100) >= ((JSONObject) rates).optInt(String.valueOf(adn.getAdnId()), 100));
    }

    @Override
    public String getRuleName() {
        return "adn_throtting_t";
    }
}
