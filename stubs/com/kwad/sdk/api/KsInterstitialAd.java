/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: an interstitial ad. A shown ad is shown and closed, on
 * the main looper. */
package com.kwad.sdk.api;

import android.app.Activity;

import standin.StandInAd;

public class KsInterstitialAd extends KsAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();
    }

    private AdInteractionListener listener;

    KsInterstitialAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        StandInAd.post(() -> listener.onAdShow(), () -> listener.onAdClosed());
    }
}
