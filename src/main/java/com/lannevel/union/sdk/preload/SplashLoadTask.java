/*
 * Unlike SplashCacheTask, it answers a non-null listener with either onLoad or onTimeout. The
 * exception is an ad found after the splash has finished, which gets no call at all.
 */
package com.lannevel.union.sdk.preload;

import static com.lannevel.union.sdk.preload.AdManagerImpl.onSplashShown;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;

//选取开屏广告并回调加载结果
final class SplashLoadTask implements Runnable {
    SplashLoadTask(AdManagerImpl adManager, UnionAdSlot unionAdSlot, UnionSplashAd.UnionSplashAdListener unionSplashAdListener){
        this.manager = adManager;
        this.slot = unionAdSlot;
        this.listener = unionSplashAdListener;
    }

    public final void run() {
        // notified guards the catch, so a listener whose onLoad or onTimeout throws is not sent a
        // second onTimeout.
        boolean notified = false;
        try{
            UnionSplashAd splashAd = AuctionSelector.selectSplashAd(
                    slot.getSlotId(), manager.splashFinished);
            if(listener != null && !manager.splashFinished && splashAd != null){
                onSplashShown(manager);
                notified = true;
                listener.onLoad(splashAd);
            }
            // A null ad leads to onTimeout whether or not the splash has finished.
            if(listener != null && splashAd == null){
                notified = true;
                listener.onTimeout();
            }
        }catch(Exception e){
            if(listener != null && !notified){
                listener.onTimeout();
            }
        }
    }

    final AdManagerImpl manager;        //adManager
    final UnionAdSlot slot;             //广告展示位
    final UnionSplashAd.UnionSplashAdListener listener;           //回调
}
