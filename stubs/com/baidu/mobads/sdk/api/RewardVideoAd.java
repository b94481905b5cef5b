/* Stand-in for the Baidu (SSP) ad SDK, com.baidu.mobads.sdk.api: a reward video ad. A load answers on the main
 * looper; a shown ad is shown, played to the end, rewarded and closed. */
package com.baidu.mobads.sdk.api;

import android.app.Activity;

import standin.StandInAd;

public class RewardVideoAd extends BaiduAd {

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String message);

        void onAdShow();

        void onRewardVerify(boolean verified);

        void playCompletion();

        void onAdClick();

        /** playScale: the share of the video that was played. */
        void onAdClose(float playScale);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdSkip(float playScale);
    }

    private final RewardVideoAdListener listener;

    public RewardVideoAd(Activity activity, String unitId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.listener = listener;
    }

    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extraInfo) {
    }

    public void setRequestParameters(RequestParameters parameters) {
    }

    public void setShowDialogOnSkip(boolean show) {
    }

    public void load() {
        StandInAd.load("ssp", (code, message) -> listener.onAdFailed(message),
                listener::onAdLoaded, listener::onVideoDownloadSuccess);
    }

    public void show() {
        StandInAd.post(listener::onAdShow, listener::playCompletion, () -> listener.onRewardVerify(true),
                () -> listener.onAdClose(1f));
    }
}
