/* Stand-in for the Baidu (SSP) ad SDK, com.baidu.mobads.sdk.api: a splash ad. A load answers on the main looper
 * (loaded, cached). */
package com.baidu.mobads.sdk.api;

import android.app.Activity;

import standin.StandInAd;

public class SplashAd extends BaiduAd {

    private final SplashInteractionListener listener;

    public SplashAd(Activity activity, String unitId, RequestParameters parameters,
                    SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandInAd.load("ssp", (code, message) -> listener.onAdFailed(message),
                listener::onADLoaded, listener::onAdCacheSuccess);
    }
}
