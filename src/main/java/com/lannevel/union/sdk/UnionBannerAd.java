package com.lannevel.union.sdk;

import android.view.ViewGroup;

import com.lannevel.union.sdk.banner2.AdInfo;

import java.util.List;

/** One loaded banner ad. */
public interface UnionBannerAd {

    AdInfo getAdInfo();

    String getCpm();

    String getWfSort();

    /** The network tag of the ad's AdInfo. */
    String getSource();

    /** The age of the ad in seconds, as text. */
    String getCacheTime();

    boolean isValid();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    /** Shows the banner in the container; the interaction listener hears the show and clicks. */
    void show(ViewGroup container);

    interface UnionBannerAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionBannerAd> ads);
    }

    /** What the app hears while the ad shows. */
    interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();
    }
}
