/*
 * Loads an interstitial ad directly on one network after an earlier failure. startLoad marks the
 * loader used and chooses the other network. loadAd sets the slot to one ad, fills its unit id
 * (and the gdt app id) from the ADX manager, and calls the network loader, which reports to the
 * app's listener without this loader.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.TtAdLoader;

import java.util.List;

/**
 * Interstitial loader with no waterfall. After the first network fails, startLoad makes one
 * request on the other network (gdt after tt, tt after any other).
 */
public final class InteractionLoader implements AdLoader {
    private UnionAdSlot slot;

    private UnionInteractionAd.UnionInteractionAdListener listener;

    /**
     * Set by startLoad and never reset, so isFinished turns true with the first request.
     */
    private boolean requested;

    public InteractionLoader(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.slot = slot;
        this.listener = listener;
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
        // Always false: no request follows the single fallback one.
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
        // Set before the branch, so either network is asked for one ad.
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdLoader.loadInteractionAd(slot, listener, null, "", false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadInteractionAd(slot, listener, null, adUnitId, false);
        }
    }

    @Override
    public void startLoad(String adUnitId) {
        requested = true;
        // Example: "tt" or "Tt" selects gdt; "gdt", "ks" or null select tt.
        loadAd("tt".equalsIgnoreCase(adUnitId) ? "__sdk__gdt" : "__sdk__tt", adUnitId);
    }

    @Override
    public void onResult(Object ad) {
    }

    @Override
    public void onReward(List<String> options, UnionRewardVideoAd ad) {
    }
}
