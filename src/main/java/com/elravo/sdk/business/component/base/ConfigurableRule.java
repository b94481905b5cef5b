package com.elravo.sdk.business.component.base;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the rules' settings from the remote config: a slot's own value (under "slots") wins over the
 * top-level one.
 */
public final class ConfigurableRule {
    private ConfigurableRule() {
    }

    public static JSONObject getSlotConfig(JSONObject config, String slotKey) {
        JSONObject slots = config.optJSONObject("slots");
        return slots == null ? null : slots.optJSONObject(slotKey);
    }

    /** The slot's value of key, else the top-level one, else null. */
    public static Object getConfig(JSONObject config, String slotKey, String key) {
        JSONObject slot = getSlotConfig(config, slotKey);
        return slot != null && slot.has(key) ? slot.opt(key) : config.opt(key);
    }

    public static int getIntConfig(JSONObject config, String slotKey, String key, int def) {
        Object value = getConfig(config, slotKey, key);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    /** True when list is a JSON array holding value (compared as text). */
    public static boolean contains(Object list, Object value) {
        if (list instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) list).length(); i++) {
                if (String.valueOf(value).equals(((JSONArray) list).optString(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True unless list is a non-empty JSON array without value: an unset or empty list allows everything. */
    public static boolean allows(Object list, Object value) {
        return !(list instanceof JSONArray) || ((JSONArray) list).length() == 0 || contains(list, value);
    }

    /** For a setting that maps ADN ids to lists ({"3": [...]}): true when the ADN's list holds value. */
    public static boolean isListedFor(JSONObject config, String slotKey, String key, int adnId, Object value) {
        Object lists = getConfig(config, slotKey, key);
        return lists instanceof JSONObject && contains(((JSONObject) lists).opt(String.valueOf(adnId)), value);
    }
}
