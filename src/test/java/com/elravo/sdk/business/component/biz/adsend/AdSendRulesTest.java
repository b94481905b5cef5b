/*
 * Tests AdSendComponent, which removes ad sources from a slot's list before any is asked, using
 * the rules named in ad_send_trigger. send builds a RequestContext with the given value level and
 * no activity, takes the slot's AdnConfig list from RemoteConfig, runs the component and collects
 * the ids left. blocked maps each rule name to the adnId:code of what it removed. The TreeMap
 * keeps the rule names sorted, so the expected strings stay stable.
 */
package com.elravo.sdk.business.component.biz.adsend;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.config.server.RemoteConfig;
import com.elravo.sdk.business.engine.RequestContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSendRulesTest {
    /**
     * Ten sources; only 4 and 5 carry a request level, 1 and 2.
     */
    private static final String ADNS = "[{\"adn_id\": 1}, {\"adn_id\": 2}, {\"adn_id\": 3}, {\"adn_id\": 4, \"request_level\": 1},"
            + " {\"adn_id\": 5, \"request_level\": 2}, {\"adn_id\": 6}, {\"adn_id\": 7}, {\"adn_id\": 8}, {\"adn_id\": 9}, {\"adn_id\": 10}]";

    /** Runs the ad-send component for a request of the value level (without an activity) over the slot's sources. */
    private static RequestContext send(JSONObject config, String slotKey, int valueLevel, List<String> left) {
        RequestContext context = new RequestContext(slotKey, "session", null, 1, 0, valueLevel, null);
        AdSendData data = new AdSendData(new RemoteConfig(config).getAdnConfigs(slotKey));
        new AdSendComponent().process(context, data, config);
        for (AdnConfig adnConfig : data.adnConfigs) {
            left.add(String.valueOf(adnConfig.getAdnId()));
        }
        return context;
    }

    /** Rule name to "adnId:code" of each source it blocked. */
    private static Map<String, String> blocked(RequestContext context) {
        Map<String, String> blocked = new TreeMap<>();
        for (Map.Entry<String, JSONArray> entry : context.getStatInfo().entrySet()) {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < entry.getValue().length(); i++) {
                JSONObject item = entry.getValue().optJSONObject(i);
                items.add(item.optInt("adn_id") + ":" + item.optInt("code"));
            }
            blocked.put(entry.getKey(), String.join(",", items));
        }
        return blocked;
    }

    @Test
    public void eachRuleBlocksTheSourcesItsSettingsName() throws Exception {
        // All 24 hours, so rule_dynamic blocks source 9 whatever hour the test runs at.
        JSONArray allHours = new JSONArray();
        for (int hour = 0; hour < 24; hour++) {
            allHours.put(hour);
        }
        // no_such_rule_t matches no rule and leaves nothing in the stat info. Each other rule
        // blocks one source: 1 by black list, 2 as missing from app_select_adn, 3 by crash
        // protection at this SDK level, 4 by downgrade on this device model, 5 by its request
        // level 2, 6 by negative feedback, 7 by throttling at 0, 8 by demand spec and 9 by hour.
        JSONObject config = new JSONObject("{\"ad_send_trigger\": [\"adn_black_list_t\", \"app_select_adn_t\", \"crash_protect_t\","
                + " \"mediation_level_t\", \"mobile_downgrade_t\", \"negative_feedback_t\", \"adn_throtting_t\", \"demand_spec_t\","
                + " \"rule_dynamic_t\", \"freq_control_t\", \"no_such_rule_t\"], \"adns\": " + ADNS + ", \"adn_black_list\": [1],"
                + " \"app_select_adn\": [1, 3, 4, 5, 6, 7, 8, 9, 10], \"filter_by_request_level_enable\": 1, \"negative_feedback_adn\": [6],"
                + " \"adn_throttling\": {\"7\": 0, \"10\": 100}, \"demand_spec_activity_adn\": [8], \"freq_control_count\": 1}")
                .put("crash_protect", new JSONObject().put("3", new JSONArray().put(Build.VERSION.SDK_INT)))
                .put("mobile_downgrade_models", new JSONArray().put(Build.MODEL))
                .put("rule_dynamic", new JSONObject().put("9", allHours));

        List<String> left = new ArrayList<>();
        RequestContext first = send(config, "slot", 1, left);
        // Only 10 passes: throttling at 100 lets it through, and freq_control_count 1 allows this
        // first request.
        assertEquals(List.of("10"), left);
        assertEquals("{adn_black_list_t=1:100, adn_throtting_t=7:800, app_select_adn_t=2:200, crash_protect_t=3:300,"
                + " demand_spec_t=8:900, mediation_level_t=5:500, mobile_downgrade_t=4:400, negative_feedback_t=6:700,"
                + " rule_dynamic_t=9:1000}", blocked(first).toString());

        // At most one request an hour may go to a source.
        left.clear();
        // The same config sent again now blocks 10 with code 600. The count therefore survives
        // between calls, outside the new RequestContext.
        assertEquals("10:600", blocked(send(config, "slot", 1, left)).get("freq_control_t"));
        assertEquals(List.of(), left);
    }

    @Test
    public void slotSettingsWinOverTopLevelOnes() throws Exception {
        JSONObject config = new JSONObject("{\"ad_send_trigger\": [\"adn_black_list_t\", \"app_select_adn_t\"], \"adns\": " + ADNS + ","
                + " \"adn_black_list\": [1, 2], \"app_select_adn\": [1, 2, 3],"
                + " \"slots\": {\"own\": {\"adn_black_list\": [3], \"app_select_adn\": [], \"adns\": [{\"adn_id\": 2}, {\"adn_id\": 3}]},"
                + " \"own-rules\": {\"ad_send_trigger\": [\"adn_black_list_t\"]}}}");
        List<String> left = new ArrayList<>();

        // "top" has no slot entry, so the top-level lists apply. The black list removes 1 and 2,
        // and app_select_adn keeps only 1 to 3, which leaves 3.
        send(config, "top", 2, left);
        assertEquals(List.of("3"), left);
        left.clear();
        // "own" has its own sources 2 and 3 and black-lists 3. Its empty app_select_adn removes
        // nothing, so 2 is left.
        send(config, "own", 2, left);
        assertEquals(List.of("2"), left);
        left.clear();
        // "own-rules" overrides only the trigger list, which turns off app_select_adn_t. Just the
        // top-level black list of 1 and 2 applies to all ten sources.
        send(config, "own-rules", 2, left);
        assertEquals(List.of("3", "4", "5", "6", "7", "8", "9", "10"), left);
    }

    @Test
    public void mediationLevelKeepsHighLevelSourcesForValuableRequests() throws Exception {
        JSONObject config = new JSONObject("{\"ad_send_trigger\": [\"mediation_level_t\"], \"filter_by_request_level_enable\": 1,"
                + " \"adns\": [{\"adn_id\": 1}, {\"adn_id\": 2, \"request_level\": 1}, {\"adn_id\": 3, \"request_level\": 2}],"
                + " \"slots\": {\"off\": {\"filter_by_request_level_enable\": 0}}}");
        // Expected ids for request value levels 0 to 3: a source stays when its request level is
        // at most the request's. Source 1 has none and stays even at level 0.
        String[] leftByLevel = {"[1]", "[1, 2]", "[1, 2, 3]", "[1, 2, 3]"};
        for (int level = 0; level < leftByLevel.length; level++) {
            List<String> left = new ArrayList<>();
            send(config, "slot", level, left);
            assertEquals("level " + level, leftByLevel[level], left.toString());
        }
        List<String> left = new ArrayList<>();
        // With the level filter set to 0 on the slot, a level 0 request keeps all three.
        send(config, "off", 0, left);
        assertEquals(List.of("1", "2", "3"), left);
    }
}
