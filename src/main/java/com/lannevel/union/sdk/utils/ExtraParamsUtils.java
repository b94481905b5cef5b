package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionAdSlot;

import org.json.JSONObject;

import java.util.UUID;

/** The custom data sent with a reward request, for the server-side reward check. */
public final class ExtraParamsUtils {

    private ExtraParamsUtils() {
    }

    /** A JSON object with a fresh transUuid, the app id and the slot's ids. */
    public static String getExtraParams(String appId, UnionAdSlot slot) {
        JSONObject json = new JSONObject();
        try {
            json.put("transUuid", UUID.randomUUID().toString());
            json.put("appId", appId == null ? "" : appId);
            if (slot != null) {
                json.put("slotId", slot.getSlotId());
                json.put("unitId", slot.getUnitId() == null ? "" : slot.getUnitId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
