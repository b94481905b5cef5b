/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: a reward video ad. A load answers on the main looper; a
 * shown ad is shown, exposed, played to the end, rewarded (its "transId" is the ad's id) and closed. */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.Collections;

import standin.StandInAd;

public class RewardVideoAD implements IBidding {

    private final StandInAd ad = new StandInAd("gdt");
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        StandInAd.load("gdt", (code, message) -> listener.onError(new AdError(code, message)),
                listener::onADLoad, listener::onVideoCached);
    }

    public void showAD() {
        StandInAd.post(listener::onADShow, listener::onADExpose, listener::onVideoComplete,
                () -> listener.onReward(Collections.singletonMap("transId", ad.id)), listener::onADClose);
    }

    @Override
    public int getECPM() {
        return ad.price;
    }
}
