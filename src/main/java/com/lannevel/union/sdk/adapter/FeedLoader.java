/*
 * Loads one feed ad for a slot from gdt, ssp or tt, resolving the unit id for the chosen network
 * from the slot id. startLoad marks the loader as requested and picks the network from its
 * argument. As a result isFinished turns true after the first startLoad, whatever the load's
 * outcome.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.TtAdLoader;

import java.util.List;

public final class FeedLoader implements AdLoader {
    private UnionAdSlot slot;

    private UnionFeedAd.UnionFeedAdListener listener;

    /**
     * Set only by startLoad; calling loadAd alone leaves it false.
     */
    private boolean requested;

    public FeedLoader(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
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
        return false;
    }

    @Override
    public void onFailed(String msg) {

    }

    @Override
    public void loadAd(String sdk, String adUnitId) {
        if (slot == null || listener == null) {
            return;
        }

        slot.setAdCount(1);
        if ("__sdk__gdt".equals(sdk)) {
            //gdt的sdk
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Slot type 1 takes the self-render feed path; every other type uses the standard gdt
            // feed.
            if (slot.getSlotType() == 1) {
                // Direct feed loads pass null for the loader and false for retry, and both gdt
                // paths pass an empty platform string.
                GdtAdLoader.loadSelfRenderFeed(FeedLoader.this.slot, listener, null, "", false);
            } else {
                GdtAdLoader.loadFeed(FeedLoader.this.slot, listener, null, "", false);
            }
        } else if ("__sdk__ssp".equals(sdk)) {
            //ssp的sdk
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            BaiduSspAds.loadFeedAd(FeedLoader.this.slot, listener, null, adUnitId, false);
        } else {
            //tt的sdk
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadFeedAd(FeedLoader.this.slot, listener, null, adUnitId, false);
        }
    }

    @Override
    public void startLoad(String adUnitId) {
        // Set before loading, so it holds even if loadAd returns early on a null slot or listener.
        // The match is case-insensitive: "TT" loads from gdt, while "gdt" or null loads from tt.
        requested = true;
        // Load from gdt when tt was given, otherwise from tt
        loadAd("tt".equalsIgnoreCase(adUnitId) ? "__sdk__gdt" : "__sdk__tt", adUnitId);
    }


    @Override
    public void onResult(Object ad) {

    }

    @Override
    public void onReward(List<String> options, UnionRewardVideoAd ad) {

    }
}
