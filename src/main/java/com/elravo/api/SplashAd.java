package com.elravo.api;

import android.content.Context;
import android.view.ViewGroup;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdEngine;

/** A splash (app-open) ad. */
public class SplashAd extends NoahAd {
    public interface AdListener {
        void onAdLoaded(SplashAd ad);

        void onAdError(AdError error);

        void onAdShown(SplashAd ad);

        void onAdClicked(SplashAd ad);

        void onAdSkip(SplashAd ad);

        void onAdTimeOver(SplashAd ad);
    }

    private final AdListener listener;

    private SplashAd(AdAdapter adapter, AdListener listener) {
        super(adapter);
        this.listener = listener;
    }

    /** Loads one ad of the unit; the listener hears of it on the main thread. requestInfo may be null. */
    public static void getAd(Context context, RequestInfo requestInfo, String unitId, AdListener listener) {
        AdEngine.load(context, unitId, AdEngine.AD_TYPE_SPLASH, requestInfo,
                callback(ads -> listener.onAdLoaded(new SplashAd(ads.get(0), listener)), listener::onAdError));
    }

    /** Shows the ad in the container until its time is over. */
    public void show(ViewGroup container) {
        adapter.show(container, () -> listener.onAdShown(this), () -> listener.onAdTimeOver(this), () -> {
        });
    }
}
