/* Stand-in for the Sigmob ad SDK, com.sigmob.windad: a splash ad. A load answers on the main looper; a shown ad
 * puts a placeholder in the container (a click on it is told), then is shown and closed. */
package com.sigmob.windad.Splash;

import android.view.ViewGroup;

import com.sigmob.windad.WindAd;
import com.sigmob.windad.WindAdError;

import standin.StandInAd;

public class WindSplashAD extends WindAd {

    private final WindSplashADListener listener;
    private boolean ready;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        super(request);
        this.listener = listener;
    }

    public void loadAd() {
        StandInAd.load(ad.network,
                (code, message) -> listener.onSplashAdLoadFail(new WindAdError(code, message), placementId), () -> {
                    ready = true;
                    listener.onSplashAdLoadSuccess(placementId);
                });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(ViewGroup container) {
        container.addView(StandInAd.placeholder(container.getContext(), () -> listener.onSplashAdClick(placementId)));
        StandInAd.post(() -> listener.onSplashAdShow(placementId), () -> listener.onSplashAdClose(placementId));
    }
}
