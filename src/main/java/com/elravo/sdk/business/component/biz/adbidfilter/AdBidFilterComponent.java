/*
 * Builds the bid filter rule for a configured rule name, and after the base class collects its
 * statistics, reports them under the bid filter trigger.
 */
package com.elravo.sdk.business.component.biz.adbidfilter;

import com.elravo.sdk.business.component.base.BaseComponent;
import com.elravo.sdk.business.component.base.ComponentRule;
import com.elravo.sdk.business.engine.RequestContext;
import com.elravo.sdk.stats.wa.WaStatHelper;

public class AdBidFilterComponent extends BaseComponent<BidFilterData> {
    @Override
    protected ComponentRule<BidFilterData> createRule(String name) {
        // The name is mapped first to an index and then the index to a rule, so each of the six
        // names yields its own filter. For example, "audit_filter_t" gives 5 and an
        // AuditBidFilter, while any other name gives -1 and a null rule.
        int index;
        switch (name) {
            case "adn_black_list_t":
                index = 3;
                break;
            case "negative_feedback_t":
                index = 1;
                break;
            case "template_filter_t":
                index = 4;
                break;
            case "audit_filter_t":
                index = 5;
                break;
            case "floor_price_t":
                index = 0;
                break;
            case "duplicate_loaded_t":
                index = 2;
                break;
            default:
                index = -1;
                break;
        }
        if (index == 0) {
            return new FloorPriceBidFilter();
        }
        if (index == 1) {
            return new NegativeFeedbackBidFilter();
        }
        if (index == 2) {
            return new DuplicateLoadedBidFilter();
        }
        if (index == 3) {
            return new AdnBlackListBidFilter();
        }
        if (index == 4) {
            return new TemplateBidFilter();
        }
        if (index != 5) {
            return null;
        }
        return new AuditBidFilter();
    }

    @Override
    protected void collectStatInfo(RequestContext context, BidFilterData data) {
        super.collectStatInfo(context, data);
        // The data's stat info is reported under the same trigger name that getTriggerName
        // returns, with no extra parameters.
        WaStatHelper.reportTrigger(context, "ad_bid_filter_trigger", data.statInfo, null);
    }

    @Override
    public String getTriggerName() {
        return "ad_bid_filter_trigger";
    }
}
