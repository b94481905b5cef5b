/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: a reward video ad. A shown ad is shown, played
 * to the end, rewarded and closed, on the main looper. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.StandInAd;

public class TTRewardVideoAd extends TTAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        StandInAd.post(() -> listener.onAdShow(), () -> listener.onVideoComplete(),
                () -> listener.onRewardVerify(true, 1, "", 0, ""), () -> listener.onAdClose());
    }
}
