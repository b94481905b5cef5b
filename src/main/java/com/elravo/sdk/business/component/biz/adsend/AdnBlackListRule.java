/*
 * Keeps the request away from each ad source whose ADN id is on the "adn_black_list" setting,
 * recording it with code 100.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.sdk.business.component.base.ConfigurableRule;
import com.elravo.sdk.business.engine.RequestContext;

import org.json.JSONObject;

/** Blocks the ADNs in the "adn_black_list" setting. */
class AdnBlackListRule extends AdnFilterRule {
    @Override
    public void applyFilter(RequestContext context, JSONObject config, AdSendData data) {
        Object blackList = ConfigurableRule.getConfig(config, context.getSlotKey(), "adn_black_list");
        // Entries match as text, and an unset or non-array list blocks nothing; this list is
        // separate from the bids' "bid_adn_black_list".
        blockEach(context, data, 100, adn -> ConfigurableRule.contains(blackList, adn.getAdnId()));
    }

    @Override
    public String getRuleName() {
        return "adn_black_list_t";
    }
}
