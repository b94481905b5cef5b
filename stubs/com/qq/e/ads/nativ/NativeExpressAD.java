/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: loads express (template) ads; a load answers on the main
 * looper with the number of ads asked for (at least one). */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

import standin.StandInAd;

public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onNoAD(AdError error);

        void onADExposure(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }

    private final Context context;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(int count) {
        StandInAd.load("gdt", (code, message) -> listener.onNoAD(new AdError(code, message)), () ->
                listener.onADLoaded(StandInAd.ads(count, () -> new NativeExpressADView(context, listener))));
    }
}
