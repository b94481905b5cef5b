/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: a self-render ad (a landing-page video ad, no app ad).
 * Clicks on the views bound to it are told; it is exposed once its container is on screen. Its video is a
 * placeholder in the media view that loads at once and, once on screen, plays to the end (it lasts no time). */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.IBidding;

import java.util.List;

import standin.StandInAd;

public class NativeUnifiedADData implements IBidding {

    private final StandInAd ad = new StandInAd("gdt");
    private NativeADEventListener eventListener;

    NativeUnifiedADData() {
    }

    public String getTitle() {
        return ad.title;
    }

    public String getIconUrl() {
        return null;
    }

    public boolean isAppAd() {
        return false;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public int getAdPatternType() {
        return AdPatternType.NATIVE_VIDEO;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return null;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> customClickViews) {
        for (List<View> views : List.of(clickViews, customClickViews)) {
            for (View view : views) {
                view.setOnClickListener(v -> {
                    if (eventListener != null) {
                        eventListener.onADClicked();
                    }
                });
            }
        }
        StandInAd.whenShown(container, () -> {
            if (eventListener != null) {
                eventListener.onADExposed();
            }
        });
    }

    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
        view.addView(StandInAd.placeholder(view.getContext(), null));
        StandInAd.post(listener::onVideoInit, listener::onVideoLoading, listener::onVideoReady,
                () -> listener.onVideoLoaded(0));
        StandInAd.whenShown(view, () -> {
            listener.onVideoStart();
            listener.onVideoCompleted();
        });
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void resume() {
    }

    public void destroy() {
    }

    @Override
    public int getECPM() {
        return ad.price;
    }
}
