/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: an interstitial ad. A load answers on the main looper
 * (received, cached, rendered); a shown ad is opened, exposed and closed. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import standin.StandInAd;

public class UnifiedInterstitialAD implements IBidding {

    private final StandInAd ad = new StandInAd("gdt");
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        StandInAd.load("gdt", (code, message) -> listener.onNoAD(new AdError(code, message)), () -> {
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        StandInAd.post(listener::onADOpened, listener::onADExposure, listener::onADClosed);
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public boolean isValid() {
        return loaded;
    }

    @Override
    public int getECPM() {
        return ad.price;
    }
}
