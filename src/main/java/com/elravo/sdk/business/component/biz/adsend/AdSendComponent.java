/*
 * Supplies the ad send stage with a rule for each configured name, and merges the stage's
 * statistics into the request context.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.BaseComponent;
import com.elravo.sdk.business.component.base.BaseComponentRule;
import com.elravo.sdk.business.component.base.ComponentRule;
import com.elravo.sdk.business.engine.RequestContext;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AdSendComponent extends BaseComponent<AdSendData> {
    @Override
    protected void collectStatInfo(RequestContext context, AdSendData data) {
        // When the context already has statistics, only the keys it already holds are extended.
        // With context {"a":[1]} and data {"a":[2],"b":[3]}, the result is {"a":[1,2]} and "b" is
        // dropped. When the context has none, the data's map itself becomes the context's
        // statistics.
        Map<String, JSONArray> statInfo = context.getStatInfo();
        Map<String, JSONArray> map = data.statInfo;
        if (statInfo != null && !statInfo.isEmpty()) {
            // Append this component's entries to the arrays already in the context
            for (Map.Entry<String, JSONArray> entry : statInfo.entrySet()) {
                JSONArray extra = null;
                if (map.containsKey(entry.getKey())) {
                    extra = map.get(entry.getKey());
                }
                if (extra != null && extra.length() > 0) {
                    JSONArray value = entry.getValue();
                    for (int i = 0; i < extra.length(); i++) {
                        try {
                            // A failed element is logged and skipped, so the remaining entries are
                            // still appended.
                            value.put(extra.get(i));
                        } catch (JSONException e) {
                            RunLog.e("Noah-BizComp", "build stat info error", e, new Object[0]);
                        }
                    }
                }
            }
            // The context's own map, now extended in place, is set back and the method returns, so
            // the data's map is not installed over it.
            context.setStatInfo(statInfo);
            return;
        }
        context.setStatInfo(map);
    }

    @Override
    protected ComponentRule<AdSendData> createRule(String name) {
        BaseComponentRule<AdSendData> rule;
        switch (name) {
            case "adn_black_list_t":
                rule = new AdnBlackListRule();
                break;
            case "mediation_level_t":
                rule = new MediationLevelFilter();
                break;
            case "app_select_adn_t":
                rule = new AppSelectAdnRule();
                break;
            case "crash_protect_t":
                rule = new CrashProtectRule();
                break;
            case "mobile_downgrade_t":
                rule = new MobileDowngradeRule();
                break;
            case "freq_control_t":
                rule = new FreqControlRule();
                break;
            case "negative_feedback_t":
                rule = new NegativeFeedbackRule();
                break;
            case "adn_throtting_t":
                rule = new AdnThrottlingRule();
                break;
            case "demand_spec_t":
                rule = new DemandSpecRule();
                break;
            case "rule_dynamic_t":
                rule = new DynamicRule();
                break;
            default:
                rule = null;
                break;
        }
        return rule;
    }

    @Override
    public String getTriggerName() {
        return "ad_send_trigger";
    }
}
