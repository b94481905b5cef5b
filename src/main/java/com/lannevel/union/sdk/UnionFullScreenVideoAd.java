package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.banner2.AdInfo;

/** One loaded full-screen ad: a full-screen video, or an interstitial, splash or feed ad shown full screen. */
public interface UnionFullScreenVideoAd {

    AdInfo getAdInfo();

    String getCpm();

    String getWfSort();

    /** The age of the ad in seconds, as text. */
    String getCacheTime();

    boolean isValid();

    FullScreenVideoAdInteractionListener getAdInteractionListener();

    void setAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    /** Shows the ad over the activity; the interaction listener hears the show and close. */
    void show(Activity activity);

    interface UnionFullScreenVideoAdListener {
        void onError(int code, String msg);

        void onLoad(UnionFullScreenVideoAd ad);
    }

    /** What the app hears while the ad shows. */
    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }
}
