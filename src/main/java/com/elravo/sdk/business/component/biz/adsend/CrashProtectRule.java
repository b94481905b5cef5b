package com.elravo.sdk.business.component.biz.adsend;

import android.os.Build;

import com.elravo.sdk.business.component.base.ConfigurableRule;
import com.elravo.sdk.business.engine.RequestContext;

import org.json.JSONObject;

/** Blocks the ADNs whose SDK crashes on this Android version: "crash_protect" maps an ADN id to API levels. */
class CrashProtectRule extends AdnFilterRule {
    @Override
    public void applyFilter(RequestContext context, JSONObject config, AdSendData data) {
        blockEach(context, data, 300, adn -> ConfigurableRule.isListedFor(config, context.getSlotKey(), "crash_protect", adn.getAdnId(), Build.VERSION.SDK_INT));
    }

    @Override
    public String getRuleName() {
        return "crash_protect_t";
    }
}
