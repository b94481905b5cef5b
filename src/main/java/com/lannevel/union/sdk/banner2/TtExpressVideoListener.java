/*
 * Relays TT express video events to the host's videoListener and reports completion, errors and
 * play time. playStartTime is set on start and continue and cleared on pause, where the elapsed
 * span is reported. This ad type runs no countdown.
 */
package com.lannevel.union.sdk.banner2;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.report.AdReporter;

final class TtExpressVideoListener implements TTNativeExpressAd.ExpressVideoAdListener {

    final UnionDrawVideoAdImpl impl;

    TtExpressVideoListener(UnionDrawVideoAdImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onVideoLoad() {
        if (impl.videoListener != null) {
            impl.videoListener.onVideoLoad();
        }
    }

    //视频播放完成
    @Override
    public void onVideoAdComplete() {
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
        // Code and extra are joined as "code:extra", so 3 and -1 give "3:-1".
        AdReporter.reportError(impl.adInfo.adKey, "tt", 60009, code + ":" + extra);
    }

    @Override
    public void onVideoAdStartPlay() {
        impl.playStartTime = System.currentTimeMillis();
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdStartPlay();
        }
    }

    @Override
    public void onVideoAdPaused() {
        // The reported span runs from the last start or continue to now. For example, a continue
        // at 20000 and a pause at 23000 report 3000.
        AdReporter.reportPlayDuration(impl.adInfo, System.currentTimeMillis() - impl.playStartTime);
        impl.playStartTime = 0;
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdPaused();
        }
    }

    @Override
    public void onVideoAdContinuePlay() {
        // Resetting here makes the next pause measure only the span after resuming.
        impl.playStartTime = System.currentTimeMillis();
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdContinuePlay();
        }
    }

    @Override
    public void onClickRetry() {
    }

    @Override
    public void onProgressUpdate(long l, long l1) {
        // Progress values pass through unchanged.
        if (impl.videoListener != null) {
            impl.videoListener.onProgressUpdate(l, l1);
        }
    }

}
