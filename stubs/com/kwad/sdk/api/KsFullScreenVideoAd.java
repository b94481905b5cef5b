/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: a full-screen video ad. A shown ad starts, plays to the
 * end and its page is dismissed, on the main looper. */
package com.kwad.sdk.api;

import android.app.Activity;

import standin.StandInAd;

public class KsFullScreenVideoAd extends KsAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        StandInAd.post(() -> listener.onVideoPlayStart(), () -> listener.onVideoPlayEnd(), () -> listener.onPageDismiss());
    }
}
