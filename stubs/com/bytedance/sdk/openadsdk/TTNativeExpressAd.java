/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: an express (template) ad. Its view is a
 * placeholder; render() answers on the main looper, and once the view is on screen the ad is shown and its video
 * plays to the end. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.StandInAd;

public class TTNativeExpressAd extends TTAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int code, int extra);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    private final Context context;
    private final AdSlot slot;
    private View view;
    private ExpressAdInteractionListener listener;
    private ExpressVideoAdListener videoListener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoListener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public View getExpressAdView() {
        if (view == null) {
            view = StandInAd.placeholder(context, () -> {
                if (listener != null) {
                    listener.onAdClicked(view, getInteractionType());
                }
            });
        }
        return view;
    }

    /**
     * Rendering here never reaches onRenderFail. It reports the slot's accepted width and height
     * rather than a measured size.
     */
    public void render() {
        View view = getExpressAdView();
        StandInAd.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            }
            if (videoListener != null) {
                videoListener.onVideoLoad();
            }
        });
        StandInAd.whenShown(view, () -> {
            if (listener != null) {
                listener.onAdShow(view, getInteractionType());
            }
            if (videoListener != null) {
                videoListener.onVideoAdStartPlay();
                videoListener.onVideoAdComplete();
            }
        });
    }

    /**
     * destroy releases nothing here, so the placeholder view and listeners stay referenced.
     */
    public void destroy() {
    }
}
