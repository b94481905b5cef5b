package com.elravo.sdk.business.component.biz.adsend;

import android.os.Build;

import com.elravo.sdk.business.component.base.ConfigurableRule;
import com.elravo.sdk.business.engine.RequestContext;

import org.json.JSONObject;

/** On the phone models in the "mobile_downgrade_models" setting, requests go to the ADNs of request level 0 only. */
class MobileDowngradeRule extends AdnFilterRule {
    @Override
    public void applyFilter(RequestContext context, JSONObject config, AdSendData data) {
        Object models = ConfigurableRule.getConfig(config, context.getSlotKey(), "mobile_downgrade_models");
        if (ConfigurableRule.contains(models, Build.MODEL)) {
            blockEach(context, data, 400, adn -> adn.getRequestLevel() != 0);
        }
    }

    @Override
    public String getRuleName() {
        return "mobile_downgrade_t";
    }
}
