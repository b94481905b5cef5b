package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elravo.api.NativeAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

/** One loaded feed (native) ad. */
public interface UnionFeedAd {

    AdInfo getAdInfo();

    String getCpm();

    String getWfSort();

    /** The network tag of the ad's AdInfo. */
    String getSource();

    boolean isValid();

    /** The network's own ad object; null unless the ad came from that network in that form. */
    TTNativeExpressAd getTtNativeExpressAd();

    TTFeedAd getTTFeedAd();

    NativeExpressADView getGdtExpressFeedAd();

    NativeUnifiedADData getGdtFeedAd();

    KsFeedAd getKsFeedAd();

    NativeResponse getSspFeedAd();

    ExpressResponse getSspExpressFeedAd();

    NativeAd getNoahFeedAd();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    DislikeCallback getDislikeCallback();

    void setDislikeCallback(DislikeCallback callback);

    /** Shows the ad's view in the container; the interaction listener hears the show and clicks. */
    void show(ViewGroup container);

    interface UnionFeedAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionFeedAd> ads);
    }

    /** What the app hears while the ad shows. */
    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);
    }

    /** Hears the user close the ad. */
    interface DislikeCallback {
        void onSelected(int position, String value, boolean enforce);
    }
}
