package com.elravo.api;

import android.app.Activity;
import android.content.Context;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdEngine;

/** A rewarded video ad. */
public class RewardedVideoAd extends NoahAd {
    public interface AdListener {
        void onAdLoaded(RewardedVideoAd ad);

        void onAdError(AdError error);

        void onAdShown(RewardedVideoAd ad);

        void onVideoStart(RewardedVideoAd ad);

        void onAdClicked(RewardedVideoAd ad);

        void onVideoEnd(RewardedVideoAd ad);

        void onRewarded(RewardedVideoAd ad);

        void onAdClosed(RewardedVideoAd ad);
    }

    private final AdListener listener;

    private RewardedVideoAd(AdAdapter adapter, AdListener listener) {
        super(adapter);
        this.listener = listener;
    }

    /** Loads one ad of the unit; the listener hears of it on the main thread. */
    public static void getAd(Context context, String unitId, AdListener listener) {
        AdEngine.load(context, unitId, AdEngine.AD_TYPE_REWARD, null,
                callback(ads -> listener.onAdLoaded(new RewardedVideoAd(ads.get(0), listener)), listener::onAdError));
    }

    /** The id of the ad source's answer that brought this ad. */
    public String getSessionId() {
        return adapter.getSessionId();
    }

    /** Plays the video over the activity; the listener hears it start, end, reward and close. */
    public void show(Activity activity) {
        adapter.show(null, () -> {
            listener.onAdShown(this);
            listener.onVideoStart(this);
        }, () -> {
            listener.onVideoEnd(this);
            listener.onRewarded(this);
        }, () -> listener.onAdClosed(this));
    }
}
