/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: a full-screen video ad. A shown ad is shown,
 * played to the end and closed, on the main looper. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.StandInAd;

public class TTFullScreenVideoAd extends TTAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        StandInAd.post(() -> listener.onAdShow(), () -> listener.onVideoComplete(), () -> listener.onAdClose());
    }
}
