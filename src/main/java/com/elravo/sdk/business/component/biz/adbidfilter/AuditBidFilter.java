/*
 * Removes each bid whose title or description contains any word of the "audit_words" setting,
 * recording it with code 2005.
 */
package com.elravo.sdk.business.component.biz.adbidfilter;

import com.elravo.sdk.business.component.base.ConfigurableRule;
import com.elravo.sdk.business.engine.RequestContext;

import org.json.JSONArray;
import org.json.JSONObject;

/** Drops the bids whose title or description holds a word of the "audit_words" setting. */
class AuditBidFilter extends BidFilterRule {
    @Override
    public void applyFilter(RequestContext context, JSONObject config, BidFilterData data) {
        Object words = ConfigurableRule.getConfig(config, context.getSlotKey(), "audit_words");
        // A missing or non-array setting skips the filter entirely, so every bid is kept.
        if (!(words instanceof JSONArray)) {
            return;
        }
        dropEach(data, 2005, bid -> {
            for (int i = 0; i < ((JSONArray) words).length(); i++) {
                String word = ((JSONArray) words).optString(i);
                // The test is a case-sensitive substring match, so the word "win" drops a title
                // "winner" but not "Winner"; one matching word is enough, and the loop stops
                // there.
                if (bid.getAdData().getTitle().contains(word) || bid.getAdData().getDescription().contains(word)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Override
    public String getRuleName() {
        return "audit_filter_t";
    }
}
