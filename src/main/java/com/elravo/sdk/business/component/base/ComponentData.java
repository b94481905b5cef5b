package com.elravo.sdk.business.component.base;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/** What a component's rules work on. statInfo: per rule name, the ADNs it dropped, as {adn_id, code} items. */
public class ComponentData {
    public final Map<String, JSONArray> statInfo = new HashMap<>();
}
