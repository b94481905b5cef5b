package com.lannevel.union.sdk.banner2;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdLoader;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Per-request state for a reward or full-screen video load. Every field is public and stays
 * mutable after build().
 */
public final class AdRequestConfig {

    public UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener;
    public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener;

    public boolean preLoad;
    public AtomicInteger requestCount;
    public AtomicInteger loadCount;
    public int maxRequestCount;
    public String slotConfig;
    public AdLoader adLoader;


    /**
     * maxRequestCount is never set here, so configs from this factory always carry the Builder
     * default of 1. Both counters start at 0.
     */
    public static AdRequestConfig create(boolean preLoad, UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener, AdLoader adLoader, String slotConfig) {
        Builder builder = new Builder();
        builder.requestCount = new AtomicInteger(0);
        builder.loadCount = new AtomicInteger(0);
        builder.rewardVideoAdListener = rewardVideoAdListener;
        builder.fullScreenVideoAdListener = fullScreenVideoAdListener;
        builder.preLoad = preLoad;
        builder.adLoader = adLoader;
        builder.slotConfig = slotConfig;
        return builder.build();
    }


    public static final class Builder{
        public UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener;
        public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener;

        public boolean preLoad;
        public AtomicInteger requestCount;
        public AtomicInteger loadCount;
        public int maxRequestCount = 1;
        public String slotConfig;
        public AdLoader adLoader;

        public AdRequestConfig build() {
            AdRequestConfig adConfig = new AdRequestConfig();
            // The counters are passed by reference, so the builder and every holder of this config
            // share the same AtomicInteger instances.
            adConfig.requestCount = requestCount;
            adConfig.loadCount = loadCount;
            adConfig.maxRequestCount = maxRequestCount;
            adConfig.rewardVideoAdListener = rewardVideoAdListener;
            adConfig.adLoader = adLoader;
            adConfig.slotConfig = slotConfig;
            adConfig.preLoad = preLoad;
            adConfig.fullScreenVideoAdListener = fullScreenVideoAdListener;
            return adConfig;
        }
    }
}
