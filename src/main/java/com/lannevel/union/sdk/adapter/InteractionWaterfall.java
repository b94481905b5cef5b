/*
 * Requests an interstitial from the next waterfall entry each time startLoad runs. The head
 * entry's position, valid time, cpm and unit id are copied onto the shared slot, and the entry is
 * removed. AdManagerImpl.dispatchInteractionAd gets this loader back so it can continue the walk.
 * Once the list is empty, isFinished is true.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

/**
 * 通过瀑布流来加载插屏广告
 */
public final class InteractionWaterfall implements AdLoader {

    UnionAdSlot slot;
    UnionInteractionAd.UnionInteractionAdListener listener;
    List<AdSetting.Data.As.Wf.So> waterfall;
    /**
     * Set to true by the constructor and not changed here, so every dispatch is made as a preload.
     */
    boolean preload;

    public InteractionWaterfall(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> waterfall, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.waterfall = waterfall;
        this.preload = true;
    }

    /**
     * Takes the head entry on the slot's pool and requests it through
     * AdManagerImpl.dispatchInteractionAd, as the waterfall's first entry was.
     */
    @Override
    public void startLoad(String extra) {
        // Checked on the calling thread, while the head is read later on the pool. The list must
        // not be emptied in between.
        if (slot == null || listener == null || waterfall == null || waterfall.size() == 0) {
            return;
        }
        ExecutorServiceFactory.getThreadPool(slot.getSlotId(), 1).submit(new Runnable() {
            @Override
            public void run() {
                // Captured before the remove below, which drops the entry.
                final String id = waterfall.get(0).getId();
                slot.setAdCount(1);
                slot.setWf_sort(waterfall.get(0).getPos() + "");
                slot.setWf_switch("1");
                slot.setValid_time(waterfall.get(0).getVt());
                slot.setCpm(waterfall.get(0).getCpm());
                slot.setUnitId(waterfall.get(0).getSi());
                // Example: with [A (pos 1), B (pos 2)], this call sets wf_sort "1" and leaves [B].
                // The next startLoad takes B, after which isFinished is true.
                waterfall.remove(0);
                AdManagerImpl.dispatchInteractionAd(slot, id, listener, InteractionWaterfall.this, preload);
            }
        });
    }

    @Override
    public void loadAd(String id, String extra) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onFailed(String msg) {
    }

    @Override
    public void onResult(Object obj) {
    }

    @Override
    public void onReward(List<String> list, UnionRewardVideoAd ad) {
    }

    @Override
    public boolean isFinished() {
        return slot == null || listener == null || waterfall == null || waterfall.size() == 0;
    }

    @Override
    public boolean canRetry(int code, String message) {
        return false;
    }
}
