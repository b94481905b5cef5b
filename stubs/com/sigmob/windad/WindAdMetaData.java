/* Stand-in for the Sigmob ad SDK, com.sigmob.windad: what is known of a loaded ad. */
package com.sigmob.windad;

public class WindAdMetaData {

    private final String adId;

    WindAdMetaData(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
