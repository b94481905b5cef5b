package com.lannevel.union.sdk.banner2;

/** An ssp splash ad: BaiduSspAds fills it through setBdSplashAd. */
public class SspSplashAdWrapper extends SplashAdWrapper {

    public SspSplashAdWrapper(String source) {
        super(source);
    }
}
