/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: a self-render feed ad. Its video is a
 * placeholder that, once on screen, plays to the end at once (it lasts no time). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.StandInAd;

public class TTFeedAd extends TTNativeAd {

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int code, int extra);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    private View view;
    private VideoAdListener videoListener;

    TTFeedAd(Context context) {
        super(context);
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoListener = listener;
    }

    /** In seconds. */
    public double getVideoDuration() {
        return 0;
    }

    public TTImage getVideoCoverImage() {
        return null;
    }

    public View getAdView() {
        if (view == null) {
            view = StandInAd.placeholder(context, null);
            StandInAd.whenShown(view, () -> {
                if (videoListener != null) {
                    videoListener.onVideoLoad(this);
                    videoListener.onVideoAdStartPlay(this);
                    videoListener.onVideoAdComplete(this);
                }
            });
        }
        return view;
    }
}
