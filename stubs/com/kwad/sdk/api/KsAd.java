/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: what all its ads share, their price (getECPM, in cents)
 * and the win and loss notices, kept in standin.AdNetworkSettings. */
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import standin.StandInAd;

abstract class KsAd {

    final StandInAd ad = new StandInAd("ks");

    public int getECPM() {
        return ad.price;
    }

    /** A win: the ad's own price and the highest price that lost. */
    public void setBidEcpm(long bidEcpm, long highestLossEcpm) {
        ad.notice("win", bidEcpm);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        ad.notice("loss", reason.winEcpm);
    }
}
