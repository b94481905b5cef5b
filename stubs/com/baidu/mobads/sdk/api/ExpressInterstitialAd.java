/* Stand-in for the Baidu (SSP) ad SDK, com.baidu.mobads.sdk.api: an interstitial ad. A load answers on the main
 * looper (loaded, cached); a shown ad is exposed and closed. */
package com.baidu.mobads.sdk.api;

import android.app.Activity;

import standin.StandInAd;

public class ExpressInterstitialAd extends BaiduAd {

    private ExpressInterstitialListener listener;
    private boolean ready;

    public ExpressInterstitialAd(Activity activity, String unitId) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandInAd.load("ssp", listener::onNoAd, () -> {
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        StandInAd.post(listener::onADExposed, listener::onAdClose);
    }
}
