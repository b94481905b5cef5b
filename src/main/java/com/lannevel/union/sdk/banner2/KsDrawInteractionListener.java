/*
 * Routes ks draw-ad events to the host's listeners and to AdReporter. Clicks and shows are
 * forwarded and reported, and each show also asks the ad manager to preload draw ads for the same
 * slot. Play start, pause and resume maintain playStartTime for play-duration reports. In scene 1
 * they also start, stop and restart the shared countdown timer, whose ticks store the time left in
 * impl.remainingTimeMs.
 */
package com.lannevel.union.sdk.banner2;

import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;

final class KsDrawInteractionListener implements KsDrawAd.AdInteractionListener {

    final UnionDrawVideoAdImpl impl;

    KsDrawInteractionListener(UnionDrawVideoAdImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onAdClicked() {
        // 广告点击回调。
        if (impl.interactionListener != null)
            impl.interactionListener.onAdClick(null, 0);
        // The click is reported whether or not a host listener is set.
        AdReporter.reportClick(impl.adInfo);
    }

    @Override
    public void onAdShow() {
        // 广告曝光回调
        if (impl.interactionListener != null)
            impl.interactionListener.onAdShow(null, 0);
        AdReporter.reportShow(impl.adInfo);
        AdReporter.reportExposure(impl.adInfo);
        // Every exposure triggers a preload request for this ad's slot.
        AdManagerImpl.getInstance().preloadDrawAdWf(impl.adSlot);
    }

    @Override
    public void onVideoPlayStart() {
        // 视频开始播放回调
        impl.playStartTime = System.currentTimeMillis();
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdStartPlay();
        }
        // The countdown runs only in scene 1 with a known duration. Any running timer is cancelled
        // first so an older one stops updating the label.
        if (impl.scene == 1 && impl.adInfo != null && impl.adInfo.videoDuration > 0) {
            if (impl.countDownTimer != null) {
                impl.countDownTimer.cancel();
                impl.countDownTimer = null;
            }
            // videoDuration is in milliseconds here; getVideoDuration divides the same value by
            // 1000 to give seconds.
            impl.remainingTimeMs = (long) impl.adInfo.videoDuration;
            impl.countDownTimer = new KsCountdownTimer(this, impl.remainingTimeMs);
            impl.countDownTimer.start();
        }
    }

    @Override
    public void onVideoPlayPause() {
        // 视频暂停
        AdReporter.reportPlayDuration(impl.adInfo, System.currentTimeMillis() - impl.playStartTime);
        impl.playStartTime = 0;
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdPaused();
        }
        // A pause only cancels the timer and leaves remainingTimeMs unchanged, so resume can
        // continue from it.
        if (impl.countDownTimer != null) {
            impl.countDownTimer.cancel();
        }
    }

    @Override
    public void onVideoPlayResume() {
        // 视频暂停后回到视频播放
        impl.playStartTime = System.currentTimeMillis();
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdContinuePlay();
        }

        // A fresh timer is needed because calling start again on a cancelled CountDownTimer begins
        // from its full length, not from where it stopped.
        if (impl.scene == 1 && impl.adInfo != null && impl.remainingTimeMs > 0) {
            if (impl.countDownTimer != null) {
                impl.countDownTimer.cancel();
                impl.countDownTimer = null;
            }
            impl.countDownTimer = new KsResumeCountdownTimer(this, impl.remainingTimeMs);
            impl.countDownTimer.start();
        }

    }

    @Override
    public void onVideoPlayEnd() {
        // 视频播放完成
        AdReporter.reportVideoComplete(impl.adInfo);
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdComplete();
        }
    }

    @Override
    public void onVideoPlayError() {
        // 视频播放出错
        if (impl.videoListener != null) {
            // This callback carries no error details, so fixed values are passed to the host and
            // included in the report.
            impl.videoListener.onVideoError(403, 403);
        }
        AdReporter.reportError(impl.adInfo.adKey, "ks", 60009, 403 + ":" + 403);
    }

}
