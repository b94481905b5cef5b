package com.elravo.sdk.business.config.server;

import com.elravo.sdk.business.component.base.ConfigurableRule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's config from the Noah server: settings at the top level, and per slot under "slots", where a slot's
 * own value of a key wins over the top-level one. "adns" lists the slot's ad sources, the trigger names
 * ("ad_send_trigger", "ad_bid_filter_trigger") list the rules each component runs.
 */
public class RemoteConfig {
    private final JSONObject config;

    public RemoteConfig(JSONObject config) {
        this.config = config;
    }

    public JSONObject getConfig() {
        return config;
    }

    public int getSlotInt(String slotKey, String key, int def) {
        return ConfigurableRule.getIntConfig(config, slotKey, key, def);
    }

    /** The slot's own settings, or null when the config has none for it. */
    public JSONObject getSlotConfig(String slotKey) {
        return ConfigurableRule.getSlotConfig(config, slotKey);
    }

    public List<AdnConfig> getAdnConfigs(String slotKey) {
        List<AdnConfig> adnConfigs = new ArrayList<>();
        Object adns = ConfigurableRule.getConfig(config, slotKey, "adns");
        if (adns instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) adns).length(); i++) {
                adnConfigs.add(new AdnConfig(((JSONArray) adns).optJSONObject(i)));
            }
        }
        return adnConfigs;
    }
}
