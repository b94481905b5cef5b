package com.elravo.sdk.business.component.base;

import com.elravo.sdk.business.engine.RequestContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** A step of a request that runs the rules that the config lists under its trigger name. */
public abstract class BaseComponent<D extends ComponentData> {
    protected abstract ComponentRule<D> createRule(String name);

    public abstract String getTriggerName();

    /** Runs the listed rules (the slot's own list, else the top-level one) in order, then collects their stats. */
    public void process(RequestContext context, D data, JSONObject config) {
        Object names = ConfigurableRule.getConfig(config, context.getSlotKey(), getTriggerName());
        if (names instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) names).length(); i++) {
                ComponentRule<D> rule = createRule(((JSONArray) names).optString(i));
                if (rule != null) {
                    rule.applyFilter(context, config, data);
                }
            }
        }
        collectStatInfo(context, data);
    }

    /** Merges the rules' stats into the request's: appended under keys it has, added under the others. */
    protected void collectStatInfo(RequestContext context, D data) {
        Map<String, JSONArray> statInfo = context.getStatInfo();
        if (statInfo == null) {
            statInfo = new HashMap<>();
            context.setStatInfo(statInfo);
        }
        for (Map.Entry<String, JSONArray> entry : data.statInfo.entrySet()) {
            JSONArray items = statInfo.get(entry.getKey());
            if (items == null) {
                statInfo.put(entry.getKey(), entry.getValue());
            } else {
                for (int i = 0; i < entry.getValue().length(); i++) {
                    items.put(entry.getValue().opt(i));
                }
            }
        }
    }
}
