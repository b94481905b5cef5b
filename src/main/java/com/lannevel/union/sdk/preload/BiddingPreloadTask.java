/*
 * Starts bidding preloads for a list of slot ids and reschedules the SlotLoader countdown timer.
 * run first cancels any running timer. When bidding request control is present and
 * loader.finishCount is below bmc, it starts a new CountTimer with a random delay. It then prunes
 * each slot's cached ads and asks SlotLoader to load every Bso entry, giving each load its own
 * reward and full-screen listener.
 */
package com.lannevel.union.sdk.preload;

import static com.lannevel.union.sdk.preload.AdCacheCleaner.pruneInvalidAds;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.List;
import java.util.Random;

//竞价广告位预加载
final class BiddingPreloadTask implements Runnable {

    BiddingPreloadTask(AdManagerImpl adManager, List slotIds){
        this.manager = adManager;
        this.slotIds = slotIds;
        this.retry = false;
    }

    public final void run() {
        final SlotLoader loader = SlotLoader.getInstance();
        SlotLoader.Callback2 adm = manager.bidCallback;
        if(loader.timer != null){
            loader.timer.cancel();
        }
        AdSetting.Data.As.Brc biddingRequestControl = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
        if (biddingRequestControl != null) {
            int bbt = biddingRequestControl.getBbt();
            int bst = biddingRequestControl.getBst();
            int brt = biddingRequestControl.getBrt();
            int bmc = biddingRequestControl.getBmc();
            if(loader.finishCount < bmc){
                // rand falls in [bst, bbt), so bbt must exceed bst or nextInt throws
                // IllegalArgumentException. With bst 10, bbt 20 and brt 3, rand is 10 to 19,
                // delTime is 7 to 16, and CountTimer receives 7000 to 16000.
                int rand = (new Random()).nextInt(bbt - bst) + bst;
                int delTime = rand - brt;
                Object[] de1l = new Object[]{Integer.valueOf(delTime)};
                loader.timer = new CountTimer(loader, delTime * 1000, adm);
                loader.timer.start();
            }
        }

        for(int i = 0; i < slotIds.size(); ++i) {
            List<AdSetting.Data.As.Wf.Bso> bsoListNew = AdTool.getAdTool().getAdxManager().getBsoListNew((Long) slotIds.get(i));
            // Pruning runs for every slot id, even one with no Bso entries to load.
            pruneInvalidAds((Long) slotIds.get(i));
            if (bsoListNew != null && bsoListNew.size() > 0) {
                for(int j = 0; j < bsoListNew.size(); ++j) {
                    // Each Bso entry gets its own one-ad slot, because both listeners keep that
                    // slot.
                    UnionAdSlot slot = (new UnionAdSlot.Builder()).setSlotId((Long)this.slotIds.get(i)).setAdCount(1).build();
                    Object[] args = new Object[]{slotIds.get(i)};
                    if (retry) {
                        slot.setRty_cn(1);
                    }
                    //加载广告
                    SlotLoader.getInstance().loadAd(slot, bsoListNew.get(j), new BiddingRewardListener(this, slot)
                            , new BiddingFullScreenListener(this, slot));
                }
            }
        }
    }

    final AdManagerImpl manager;
    final List slotIds;
    final boolean retry;
}
