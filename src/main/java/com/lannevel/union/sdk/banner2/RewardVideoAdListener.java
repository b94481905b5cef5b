package com.lannevel.union.sdk.banner2;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;

/**
 * GDT's reward video listener with the holder it fills: GdtAdLoader sets holder.rewardVideoAd
 * before the load and hands the holder on once the ad has loaded.
 */
public abstract class RewardVideoAdListener implements RewardVideoADListener {

    public RewardVideoHolder holder = new RewardVideoHolder("gdt");
    /** Whether the ad was clicked once already; the download click is reported only once. */
    protected boolean clicked;
}
