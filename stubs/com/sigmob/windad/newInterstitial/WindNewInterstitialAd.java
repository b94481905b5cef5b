/* Stand-in for the Sigmob ad SDK, com.sigmob.windad: an interstitial ad. A load answers on the main looper
 * (preloaded, loaded); a shown ad is shown and closed. */
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.WindAd;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;

import standin.StandInAd;

public class WindNewInterstitialAd extends WindAd {

    private WindNewInterstitialAdListener listener;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        super(request);
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInAd.load(ad.network,
                (code, message) -> listener.onInterstitialAdLoadError(new WindAdError(code, message), placementId),
                () -> listener.onInterstitialAdPreLoadSuccess(placementId),
                () -> listener.onInterstitialAdLoadSuccess(placementId));
    }

    public void show(HashMap<String, String> options) {
        StandInAd.post(() -> listener.onInterstitialAdShow(placementId), () -> listener.onInterstitialAdClosed(placementId));
    }
}
