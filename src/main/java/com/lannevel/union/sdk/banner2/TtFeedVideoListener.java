/*
 * Video listener for TT draw ads in the compact layout, scenes 1 to 3. It relays events to
 * videoListener, reports completion, errors and play spans, and in scene 1 runs the countdown
 * label. Start creates a timer from the full duration, pause cancels it and keeps the remainder,
 * and continue replaces it with a new timer for what is left.
 */
package com.lannevel.union.sdk.banner2;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.union.sdk.report.AdReporter;

final class TtFeedVideoListener implements TTFeedAd.VideoAdListener {

    final UnionDrawVideoAdImpl impl;

    TtFeedVideoListener(UnionDrawVideoAdImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onVideoLoad(TTFeedAd ttp) {
        if (impl.videoListener != null) {
            impl.videoListener.onVideoLoad();
        }
    }

    //视频播放完成
    @Override
    public void onVideoAdComplete(TTFeedAd ttp) {
        AdReporter.reportVideoComplete(impl.adInfo);
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdComplete();
        }
    }

    @Override
    public void onVideoError(int code, int extra) {
        if (impl.videoListener != null) {
            impl.videoListener.onVideoError(code, extra);
        }
        // The error is joined as "code:extra" for the report.
        AdReporter.reportError(impl.adInfo.adKey, "tt", 60009, code + ":" + extra);
    }

    @Override
    public void onVideoAdStartPlay(TTFeedAd ttp) {
        impl.playStartTime = System.currentTimeMillis();
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdStartPlay();
        }
        // Only scene 1 with a positive duration shows the countdown. Any earlier timer is
        // cancelled and dropped first so two timers never update the label together.
        if (impl.scene == 1 && impl.adInfo != null && impl.adInfo.videoDuration > 0) {
            if (impl.countDownTimer != null) {
                impl.countDownTimer.cancel();
                impl.countDownTimer = null;
            }
            // For example, a duration of 15000 ms starts a 15 s timer, and the remainder falls by
            // 1000 per tick.
            impl.remainingTimeMs = (long) impl.adInfo.videoDuration;
            impl.countDownTimer = new TtFeedCountdownTimer(this, impl.remainingTimeMs);
            impl.countDownTimer.start();
        }
    }

    @Override
    public void onVideoAdPaused(TTFeedAd ttp) {
        // Reports the time since the last start or continue, then ends the span.
        AdReporter.reportPlayDuration(impl.adInfo, System.currentTimeMillis() - impl.playStartTime);
        impl.playStartTime = 0;
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdPaused();
        }
        // Cancelling keeps remainingTimeMs unchanged for the continue below.
        if (impl.countDownTimer != null) {
            impl.countDownTimer.cancel();
        }
    }

    @Override
    public void onVideoAdContinuePlay(TTFeedAd ttp) {
        impl.playStartTime = System.currentTimeMillis();
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdContinuePlay();
        }
        // The countdown restarts only if a timer already exists, meaning start set one up. The old
        // one is replaced because a restarted CountDownTimer runs its full original length.
        if (impl.scene == 1 && impl.countDownTimer != null && impl.remainingTimeMs > 0) {
            impl.countDownTimer.cancel();
            impl.countDownTimer = new TtFeedCountdownTimer(this, impl.remainingTimeMs);
            impl.countDownTimer.start();
        }
    }

    @Override
    public void onProgressUpdate(long l, long l1) {
        if (impl.videoListener != null) {
            impl.videoListener.onProgressUpdate(l, l1);
        }
    }
}
