/* Stand-in for the Sigmob ad SDK, com.sigmob.windad: an ad request for a placement. */
package com.sigmob.windad;

import java.util.Map;

public class WindAdRequest {

    final String placementId;

    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
