package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.qq.e.ads.splash.SplashAD;

/** One loaded splash ad. */
public interface UnionSplashAd {

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    /** The network tag of the ad's AdInfo. */
    String source();

    boolean isValid();

    /** The network's own ad object; null unless the ad came from that network. */
    CSJSplashAd getTTSplashAd();

    SplashAD getSplashAD();

    void setSplashAD(SplashAD ad);

    KsSplashScreenAd getKsSplashAd();

    SplashAd getBdSplashAd();

    void setBdSplashAd(SplashAd ad);

    com.elravo.api.SplashAd getNoahSplashAd();

    void setNoahSplashAd(com.elravo.api.SplashAd ad);

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    /** Shows the ad in the container; the interaction listener hears the show and its end. */
    void show(ViewGroup container);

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
