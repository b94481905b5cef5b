/*
 * For each slot id, run reads the Bso list and prunes the slot's cached ads with
 * pruneMismatchedAds and then pruneInvalidFsAds. It then asks SlotLoader to load each Bso entry
 * with a fresh one-ad slot. Rewarded results go through RewardPreloadListener into
 * rewardVideoOtherCache, and full-screen results go through FullScreenPreloadListener into
 * fullScreenVideoBidCache. Unlike BiddingPreloadTask, it reads getBsoList rather than
 * getBsoListNew and does not touch the timer.
 */
package com.lannevel.union.sdk.preload;

import static com.lannevel.union.sdk.preload.AdCacheCleaner.pruneInvalidFsAds;
import static com.lannevel.union.sdk.preload.AdCacheCleaner.pruneMismatchedAds;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.List;

/**
 * 激励视频与全屏视频预加载
 */

final class RewardPreloadTask implements Runnable {

    /**
     * retry is always false here, so slots never get setRty_cn(1) and the listeners always call
     * requestHighSlot.
     */
    RewardPreloadTask(AdManagerImpl adManager, List slotIds){
        this.manager = adManager;
        this.slotIds = slotIds;
        this.retry = false;
    }

    public final void run() {
        for(int i = 0; i < slotIds.size(); ++i) {
            List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList((Long) slotIds.get(i));
            // Pruning comes before the new loads start and runs even when bsoList is null or
            // empty.
            pruneMismatchedAds((Long) slotIds.get(i));
            pruneInvalidFsAds((Long) slotIds.get(i));
            if (bsoList != null && bsoList.size() > 0) {
                for(int j = 0; j < bsoList.size(); ++j) {
                    UnionAdSlot slot = (new UnionAdSlot.Builder()).setSlotId((Long)this.slotIds.get(i)).setAdCount(1).build();
                    Object[] args = new Object[]{slotIds.get(i)};
                    if (retry) {
                        slot.setRty_cn(1);
                    }
                    //加载广告
                    SlotLoader.getInstance().loadAd(slot, bsoList.get(j), new RewardPreloadListener(this, slot)
                            , new FullScreenPreloadListener(this, slot));
                }
            }
        }
    }

    final AdManagerImpl manager;
    final List slotIds;
    final boolean retry;


}
