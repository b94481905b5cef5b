/*
 * Video listener for TT draw ads in the detail-card layout, meaning scenes other than 1, 2 and 3.
 * It relays each SDK video event to videoListener and reports completion, errors and the play span
 * between a start or continue and the next pause. Unlike TtFeedVideoListener it runs no countdown.
 */
package com.lannevel.union.sdk.banner2;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.union.sdk.report.AdReporter;

final class TtFeedVideoAdListener implements TTFeedAd.VideoAdListener {

    final UnionDrawVideoAdImpl impl;

    TtFeedVideoAdListener(UnionDrawVideoAdImpl impl) {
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
        // The report joins code and extra, so 2 and 5 give "2:5".
        AdReporter.reportError(impl.adInfo.adKey, "tt", 60009, code + ":" + extra);
    }

    @Override
    public void onVideoAdStartPlay(TTFeedAd ttp) {
        // Marks the start of a play span; the next pause reports the time since this point.
        impl.playStartTime = System.currentTimeMillis();
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdStartPlay();
        }
    }

    @Override
    public void onVideoAdPaused(TTFeedAd ttp) {
        // For example, a start at 1000 and a pause at 9000 report 8000. The reset to 0 ends the
        // span.
        AdReporter.reportPlayDuration(impl.adInfo, System.currentTimeMillis() - impl.playStartTime);
        impl.playStartTime = 0;
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdPaused();
        }
    }

    @Override
    public void onVideoAdContinuePlay(TTFeedAd ttp) {
        // Starts a new span after a pause.
        impl.playStartTime = System.currentTimeMillis();
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdContinuePlay();
        }

    }

    @Override
    public void onProgressUpdate(long l, long l1) {
        if (impl.videoListener != null) {
            impl.videoListener.onProgressUpdate(l, l1);
        }
    }
}
