package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.banner2.AdInfo;

/** One loaded splash ad. */
public interface UnionSplashAd {

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    /** The network tag of the ad's AdInfo. */
    String source();

    boolean isValid();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    interface UnionSplashAdListener {
        void onError(int code, String msg);

        void onLoad(UnionSplashAd ad);

        void onTimeout();

        boolean isSupportZoomOut();

        void onZoomOut();
    }

    /** What the app hears while the ad shows. */
    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }
}
