package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.banner2.AdInfo;

/** One loaded reward video ad. */
public interface UnionRewardVideoAd {

    AdInfo getAdInfo();

    String getCpm();

    String getWfSort();

    boolean isValid();

    RewardAdInteractionListener getAdInteractionListener();

    void setAdInteractionListener(RewardAdInteractionListener listener);

    /** Shows the ad over the activity; the interaction listener hears the show, reward and close. */
    void show(Activity activity);

    interface UnionRewardVideoAdListener {
        void onError(int code, String msg);

        void onLoad(UnionRewardVideoAd ad);
    }

    /** What the app hears while the ad shows. */
    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        /**
         * @param rewardType 2 while the "watch another" dialog is up, else 1
         */
        void onRewardVerify(boolean rewardVerify, int rewardType, int rewardAmount, String rewardName);
    }
}
