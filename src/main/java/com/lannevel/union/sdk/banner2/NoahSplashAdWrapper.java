package com.lannevel.union.sdk.banner2;

import com.kwad.sdk.api.KsSplashScreenAd;

/** A ks, smb or noah splash ad: KsAdLoader hands its ad in, SigmobAdHelper and NoahBiddingAdapter fill it. */
public class NoahSplashAdWrapper extends SplashAdWrapper {

    public NoahSplashAdWrapper(String source) {
        super(source);
    }

    public NoahSplashAdWrapper(KsSplashScreenAd ad, AdInfo adInfo) {
        super(ad, adInfo);
    }
}
