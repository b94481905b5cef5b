/* Stand-in for the Sigmob ad SDK, com.sigmob.windad: what all its ads share, their placement, id, price (getEcpm,
 * in cents) and the win and loss notices, kept in standin.AdNetworkSettings with their "AUCTION_PRICE". */
package com.sigmob.windad;

import java.util.Map;

import standin.StandInAd;

public abstract class WindAd {

    protected final StandInAd ad = new StandInAd("smb");
    protected final String placementId;

    protected WindAd(WindAdRequest request) {
        placementId = request.placementId;
    }

    public String getEcpm() {
        return String.valueOf(ad.price);
    }

    public WindAdMetaData getWindAdMetaData() {
        return new WindAdMetaData(ad.id);
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        ad.notice("win", ((Number) info.get("AUCTION_PRICE")).doubleValue());
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        ad.notice("loss", ((Number) info.get("AUCTION_PRICE")).doubleValue());
    }
}
