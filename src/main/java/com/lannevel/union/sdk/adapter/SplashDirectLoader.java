/*
 * Loads a splash ad directly on one network after an earlier failure. startLoad marks the loader
 * used and chooses the other network. loadAd sets the slot to one ad, fills its unit id (and the
 * gdt app id) from the ADX manager, and calls that network's splash loader with the stored
 * timeout. The network loader reports to the app's listener without this loader.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.TtAdLoader;

import java.util.List;

/**
 * Splash loader with no waterfall. After the first network fails, startLoad makes one request on
 * the other network (gdt after tt, tt after any other), with the same timeout.
 */
public final class SplashDirectLoader implements AdLoader {
    private UnionAdSlot slot;

    private UnionSplashAd.UnionSplashAdListener listener;

    /**
     * Passed unchanged to whichever network loads; its unit is the one the network loader uses.
     */
    private long timeout;

    /**
     * Set by startLoad and never reset, so isFinished turns true with the first request.
     */
    private boolean requested;

    public SplashDirectLoader(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.slot = slot;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    public void onClose() {
    }

    @Override
    public boolean isFinished() {
        return requested;
    }

    @Override
    public boolean canRetry(int code, String msg) {
        return false;
    }

    @Override
    public void onFailed(String msg) {
    }

    /**
     * Direct load: every branch passes null as the loader and false for preload.
     */
    @Override
    public void loadAd(String sdk, String adUnitId) {
        if (slot == null || listener == null) {
            return;
        }
        slot.setAdCount(1);
        // Both branches pass adUnitId and the timeout; gdt uses its zoom-out splash load.
        if ("__sdk__gdt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdLoader.loadZoomOutSplash(slot, listener, null, adUnitId, timeout, false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadSplashAdWithListener(slot, listener, null, adUnitId, timeout, false);
        }
    }

    @Override
    public void startLoad(String adUnitId) {
        requested = true;
        // Example: "TT" selects gdt; anything else, null included, selects tt.
        loadAd("tt".equalsIgnoreCase(adUnitId) ? "__sdk__gdt" : "__sdk__tt", adUnitId);
    }

    @Override
    public void onResult(Object ad) {
    }

    @Override
    public void onReward(List<String> options, UnionRewardVideoAd ad) {
    }
}
