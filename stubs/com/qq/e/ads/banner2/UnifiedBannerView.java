/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: a banner, a view that holds a placeholder once loaded. A
 * load answers on the main looper; the banner is exposed once on screen, and a click on it is told. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import standin.StandInAd;

public class UnifiedBannerView extends FrameLayout implements IBidding {

    private final StandInAd ad = new StandInAd("gdt");
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        StandInAd.load("gdt", (code, message) -> listener.onNoAD(new AdError(code, message)), () -> {
            addView(StandInAd.placeholder(getContext(), listener::onADClicked));
            StandInAd.whenShown(this, listener::onADExposure);
            listener.onADReceive();
        });
    }

    @Override
    public int getECPM() {
        return ad.price;
    }
}
