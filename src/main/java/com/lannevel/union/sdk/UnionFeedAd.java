package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.banner2.AdInfo;

import java.util.List;

/** One loaded feed (native) ad. */
public interface UnionFeedAd {

    AdInfo getAdInfo();

    String getCpm();

    String getWfSort();

    /** The network tag of the ad's AdInfo. */
    String getSource();

    boolean isValid();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    DislikeCallback getDislikeCallback();

    void setDislikeCallback(DislikeCallback callback);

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
