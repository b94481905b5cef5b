/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: a splash ad. A fetch answers on the main looper; a shown ad
 * puts a placeholder in the container, then is presented, exposed and dismissed. */
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import standin.StandInAd;

public class SplashAD implements IBidding {

    private final StandInAd ad = new StandInAd("gdt");
    private final SplashADListener listener;
    private boolean loaded;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelayMs) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        // The stand-in's ads never expire.
        StandInAd.load("gdt", (code, message) -> listener.onNoAD(new AdError(code, message)), () -> {
            loaded = true;
            listener.onADLoaded(Long.MAX_VALUE);
        });
    }

    public void fetchFullScreenAdOnly() {
        fetchAdOnly();
    }

    public void showAd(ViewGroup container) {
        container.addView(StandInAd.placeholder(container.getContext(), listener::onADClicked));
        StandInAd.post(listener::onADPresent, listener::onADExposure, listener::onADDismissed);
    }

    public void showFullScreenAd(ViewGroup container) {
        showAd(container);
    }

    public boolean isValid() {
        return loaded;
    }

    @Override
    public int getECPM() {
        return ad.price;
    }
}
