/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: loads self-render ads; a load answers on the main looper
 * with the number of ads asked for (at least one). */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import standin.StandInAd;

public class NativeUnifiedAD {

    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void loadData(int count) {
        StandInAd.load("gdt", (code, message) -> listener.onNoAD(new AdError(code, message)), () ->
                listener.onADLoaded(StandInAd.ads(count, NativeUnifiedADData::new)));
    }
}
