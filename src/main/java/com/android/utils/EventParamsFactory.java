/*
 * Builds a flat string map of ad-event parameters for reporting, with one key per supplied
 * argument.
 */
package com.android.utils;

import com.unity3d.player.StringFog;

import java.util.HashMap;

//上报统计
public class EventParamsFactory {

    public static HashMap<String, String> generateUEventParams(String page_type, String ad_position, String ad_network_name, String ad_network_placementid, String ad_source_id){
        HashMap<String, String> eventParams = new HashMap<>();
        // Null arguments are skipped, so their key is absent rather than mapped to null. If every
        // argument is null, the map is empty.
        if (page_type != null) {
            eventParams.put(StringFog.decrypt(new byte[]{}, new byte[]{}), page_type);
        }
        if (ad_position != null) {
            eventParams.put(StringFog.decrypt(new byte[]{}, new byte[]{}), ad_position);
        }
        if (ad_network_name != null) {
            eventParams.put(StringFog.decrypt(new byte[]{}, new byte[]{}), ad_network_name);
        }
        if (ad_network_placementid != null) {
            eventParams.put(StringFog.decrypt(new byte[]{}, new byte[]{}), ad_network_placementid);
        }
        if (ad_source_id != null) {
            eventParams.put(StringFog.decrypt(new byte[]{}, new byte[]{}), ad_source_id);
        }
        return eventParams;
    }

}
