package com.elravo.sdk.business.config.server;

import org.json.JSONObject;

/** One ad source (ADN) of a slot, as the remote config gives it. */
public class AdnConfig {
    private final int adnId;
    private final String adnKey;
    private final String placementId;
    private final int requestLevel;

    public AdnConfig(JSONObject json) {
        adnId = json.optInt("adn_id");
        adnKey = json.optString("adn_key");
        placementId = json.optString("placement_id");
        requestLevel = json.optInt("request_level");
    }

    public int getAdnId() {
        return adnId;
    }

    public String getAdnKey() {
        return adnKey;
    }

    /** The ADN's ad unit that the request goes to. */
    public String getPlacementId() {
        return placementId;
    }

    /** 0, 1 or 2: the lowest value level of the requests that may go to this ADN (see MediationLevelFilter). */
    public int getRequestLevel() {
        return requestLevel;
    }
}
