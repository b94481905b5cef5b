/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: an express ad, a view that holds a placeholder. It is
 * exposed once on screen, and a click on it is told. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.IBidding;

import standin.StandInAd;

public class NativeExpressADView extends FrameLayout implements IBidding {

    private final StandInAd ad = new StandInAd("gdt");

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        addView(StandInAd.placeholder(context, () -> listener.onADClicked(this)));
        StandInAd.whenShown(this, () -> listener.onADExposure(this));
    }

    @Override
    public int getECPM() {
        return ad.price;
    }
}
