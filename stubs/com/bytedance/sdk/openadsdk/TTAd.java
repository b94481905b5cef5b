/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: what all its ads share, their price in the
 * media extra "price" (cents) and the win, loss and price notices, kept in standin.AdNetworkSettings. */
package com.bytedance.sdk.openadsdk;

import java.util.HashMap;
import java.util.Map;

import standin.StandInAd;

abstract class TTAd {

    /** The stand-in's ads open a landing page; none downloads an app. */
    static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    final StandInAd ad = new StandInAd("tt");

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("price", ad.price);
        return extra;
    }

    public void win(Double price) {
        ad.notice("win", price);
    }

    public void setPrice(Double price) {
        ad.notice("price", price);
    }

    public void loss(Double price, String reason, String winner) {
        ad.notice("loss", price);
    }
}
