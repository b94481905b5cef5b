/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: a splash ad. A shown ad puts a placeholder in
 * the container (a click on it is told), then is shown and closed when its time is over (close type 3). */
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

import standin.StandInAd;

public class CSJSplashAd extends TTAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private SplashAdListener listener;

    CSJSplashAd() {
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        container.addView(StandInAd.placeholder(container.getContext(), () -> listener.onSplashAdClick(this)));
        StandInAd.post(() -> listener.onSplashAdShow(this), () -> listener.onSplashAdClose(this, 3));
    }
}
