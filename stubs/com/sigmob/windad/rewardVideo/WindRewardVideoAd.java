/* Stand-in for the Sigmob ad SDK, com.sigmob.windad: a reward video ad. A load answers on the main looper
 * (preloaded, loaded); a shown ad starts, plays to the end, is rewarded and closed. */
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAd;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;

import standin.StandInAd;

public class WindRewardVideoAd extends WindAd {

    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request);
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInAd.load(ad.network,
                (code, message) -> listener.onRewardAdLoadError(new WindAdError(code, message), placementId),
                () -> listener.onRewardAdPreLoadSuccess(placementId),
                () -> listener.onRewardAdLoadSuccess(placementId));
    }

    public void show(HashMap<String, String> options) {
        StandInAd.post(() -> listener.onRewardAdPlayStart(placementId), () -> listener.onRewardAdPlayEnd(placementId),
                () -> listener.onRewardAdRewarded(new WindRewardInfo(true), placementId),
                () -> listener.onRewardAdClosed(placementId));
    }
}
