/*
 * Picks a cached splash ad for slotId and delivers it to the listener if one exists while the
 * splash is still unfinished. With no ad it does nothing and leaves any pending handler work in
 * place.
 */
package com.lannevel.union.sdk.preload;

import static com.lannevel.union.sdk.preload.AdManagerImpl.onSplashShown;

import com.lannevel.union.sdk.UnionSplashAd;

//选取开屏广告，选到时取消其余回调并回调加载结果
final class SplashCacheTask implements Runnable {
    SplashCacheTask(AdManagerImpl adManager, long slotId, UnionSplashAd.UnionSplashAdListener splashAdListener){
        this.manager = adManager;
        this.slotId = slotId;
        this.listener = splashAdListener;
    }

    public final void run() {
        try{
            UnionSplashAd splashAd = AuctionSelector.selectSplashAd(slotId, manager.splashFinished);
            if(listener != null && splashAd != null && !manager.splashFinished){
                // Pending work on splashHandler is cleared before onLoad so that none of it runs
                // after this result. A null token removes every callback and message.
                manager.splashHandler.removeCallbacksAndMessages(null);
                onSplashShown(manager);
                listener.onLoad(splashAd);
            }
        }catch(Exception e){
        }
    }

    final AdManagerImpl manager;        //adManager
    final long slotId;                  //广告展示位号
    final UnionSplashAd.UnionSplashAdListener listener;           //回调
}
