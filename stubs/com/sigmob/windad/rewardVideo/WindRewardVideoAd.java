/* Stand-in for the Sigmob ad SDK, com.sigmob.windad: a reward video ad. A load answers on the main looper
 * (preloaded, loaded). */
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAd;
import com.sigmob.windad.WindAdError;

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
}
