/* Stand-in for the Baidu (SSP) ad SDK, com.baidu.mobads.sdk.api: what all its ads share, their price
 * (getECPMLevel, in cents) and the win and loss notices, kept in standin.AdNetworkSettings with their "ecpm". */
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.LinkedHashMap;

import standin.StandInAd;

abstract class BaiduAd {

    final StandInAd ad = new StandInAd("ssp");

    public String getECPMLevel() {
        return String.valueOf(ad.price);
    }

    public void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener listener) {
        notice("win", params, listener);
    }

    public void biddingFail(LinkedHashMap<String, Object> params, BiddingListener listener) {
        notice("loss", params, listener);
    }

    private void notice(String kind, LinkedHashMap<String, Object> params, BiddingListener listener) {
        ad.notice(kind, ((Number) params.get("ecpm")).doubleValue());
        if (listener != null) {
            StandInAd.post(() -> listener.onBiddingResult(true, "", new HashMap<>(params)));
        }
    }
}
