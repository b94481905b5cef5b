package com.elravo.sdk.business.component.base;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseComponentRule<D extends ComponentData> implements ComponentRule<D> {
    /** Records under this rule's name that it dropped the ADN (or its bid) with the code. */
    protected void addStat(D data, int adnId, int code) {
        JSONArray items = data.statInfo.get(getRuleName());
        if (items == null) {
            items = new JSONArray();
            data.statInfo.put(getRuleName(), items);
        }
        Map<String, Object> item = new HashMap<>();
        item.put("adn_id", adnId);
        item.put("code", code);
        items.put(new JSONObject(item));
    }
}
