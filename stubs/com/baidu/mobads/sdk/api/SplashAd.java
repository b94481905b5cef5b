/* Stand-in for the Baidu (SSP) ad SDK, com.baidu.mobads.sdk.api: a splash ad. A load answers on the main looper
 * (loaded, cached); a shown ad puts a placeholder in the container (a click on it is told), then is presented,
 * exposed and dismissed. */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.view.ViewGroup;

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

    public void show(ViewGroup container) {
        container.addView(StandInAd.placeholder(container.getContext(), listener::onAdClick));
        StandInAd.post(listener::onAdPresent, listener::onAdExposed, listener::onAdDismissed);
    }
}
