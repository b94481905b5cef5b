/* Stand-in for the Baidu (SSP) ad SDK, com.baidu.mobads.sdk.api: a self-render feed ad. A click on the view it is
 * registered with is told; it is exposed once that view is on screen. */
package com.baidu.mobads.sdk.api;

import android.view.View;

import standin.StandInAd;

public class NativeResponse extends BaiduAd {

    public interface AdInteractionListener {
        void onADExposed();

        void onAdClick();
    }

    NativeResponse() {
    }

    public String getTitle() {
        return ad.title;
    }

    public void registerViewForInteraction(View view, AdInteractionListener listener) {
        view.setOnClickListener(v -> listener.onAdClick());
        StandInAd.whenShown(view, listener::onADExposed);
    }
}
