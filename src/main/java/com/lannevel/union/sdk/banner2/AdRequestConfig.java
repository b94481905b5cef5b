/*
 * Holds the settings of one reward-video or full-screen ad request: listeners, preload flag, slot
 * id, loader and two counters. create fills a Builder with fresh zeroed counters and the given
 * values, and build copies every builder field into a new config.
 */
package com.lannevel.union.sdk.banner2;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdLoader;

import java.util.concurrent.atomic.AtomicInteger;

public final class AdRequestConfig {

    public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;

    public boolean preload;
    public AtomicInteger requestCount;
    public AtomicInteger loadAttempts;
    public int maxRequestCount;
    public String slotId;
    public AdLoader platformConfig;


    public static AdRequestConfig create(boolean preload, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener, AdLoader platformConfig, String slotId) {
        Builder builder = new Builder();
        // Each create call gets its own counters, and build passes these same AtomicInteger
        // objects to the config, so no two configs made by create share counts.
        builder.requestCount = new AtomicInteger(0);
        builder.loadAttempts = new AtomicInteger(0);
        builder.rewardListener = rewardListener;
        builder.fullScreenListener = fullScreenListener;
        builder.preload = preload;
        builder.platformConfig = platformConfig;
        builder.slotId = slotId;
        return builder.build();
    }


    public static final class Builder{
        public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
        public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;

        public boolean preload;
        public AtomicInteger requestCount;
        public AtomicInteger loadAttempts;
        /**
         * create never sets this field, so every config it makes has maxRequestCount 1.
         */
        public int maxRequestCount = 1;
        public String slotId;
        public AdLoader platformConfig;

        /**
         * Builder fields never assigned carry over as null, false or 0, except maxRequestCount,
         * which keeps its default of 1.
         */
        public AdRequestConfig build() {
            AdRequestConfig adConfig = new AdRequestConfig();
            adConfig.requestCount = requestCount;
            adConfig.loadAttempts = loadAttempts;
            adConfig.maxRequestCount = maxRequestCount;
            adConfig.rewardListener = rewardListener;
            adConfig.platformConfig = platformConfig;
            adConfig.slotId = slotId;
            adConfig.preload = preload;
            adConfig.fullScreenListener = fullScreenListener;
            return adConfig;
        }
    }
}
