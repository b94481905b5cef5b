package com.lannevel.union.sdk;

import android.app.Activity;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.List;

/** One loaded interstitial ad. */
public interface UnionInteractionAd {

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCpm();

    String getWfSort();

    /** The age of the ad in seconds, as text. */
    String getCacheTime();

    /** The network tag of the ad's AdInfo. */
    String source();

    boolean isValid();

    /** The network's own ad object; null unless the ad came from that network. */
    TTFullScreenVideoAd getTTFullScreenVideoAd();

    UnifiedInterstitialAD getUnifiedInterstitialAD();

    void setUnifiedInterstitialAD(UnifiedInterstitialAD ad);

    KsInterstitialAd getKsInterstitialAd();

    ExpressInterstitialAd getBdExpressInterstitialAd();

    void setBdExpressInterstitialAd(ExpressInterstitialAd ad);

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    /** Shows the ad over the activity; the interaction listener hears the show and close. */
    void show(Activity activity);

    interface UnionInteractionAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionInteractionAd> ads);
    }

    /** What the app hears while the ad shows. */
    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdClose();

        void onRenderFail(View view, String msg, int code);
    }
}
