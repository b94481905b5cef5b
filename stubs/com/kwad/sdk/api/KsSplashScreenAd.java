/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: a splash ad. Its view is a placeholder (a click on it is
 * told); once on screen the ad starts and ends its show. */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.StandInAd;

public class KsSplashScreenAd extends KsAd {

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String message);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }

    KsSplashScreenAd() {
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = StandInAd.placeholder(context, listener::onAdClicked);
        StandInAd.whenShown(view, () -> {
            listener.onAdShowStart();
            listener.onAdShowEnd();
        });
        return view;
    }
}
