/*
 * Several of these tasks share one counter, listener and totalCount and differ only in index. run
 * gives each load its own clone of the base slot, so no two listeners share a slot object. The
 * counter is advanced only by BidSplashListener, so with totalCount 3 the outcomes of three tasks
 * produce counts 1, 2 and 3.
 */
package com.lannevel.union.sdk.preload;

import static com.lannevel.union.sdk.preload.AdManagerImpl.loadWfSplashAd;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the waterfall splash ad at position index in soList and reports how it ended through a
 * BidSplashListener.
 */
final class BidSplashTask implements Runnable {
    BidSplashTask(final AdManagerImpl manager, final UnionAdSlot baseSlot, final List soList,
                  final int index, final AtomicInteger counter, final UnionSplashAd.UnionSplashAdListener listener,
                  final int totalCount, final long timeout) {
        this.manager = manager;
        this.baseSlot = baseSlot;
        this.soList = soList;
        this.index = index;
        this.counter = counter;
        this.listener = listener;
        this.totalCount = totalCount;
        this.timeout = timeout;
    }

    public final void run() {
        try {
            UnionAdSlot slot = baseSlot.clone();
            // index must be a valid position in soList and the element must be an So. Otherwise
            // the exception is absorbed below, and this catch does not advance counter.
            loadWfSplashAd(slot, (AdSetting.Data.As.Wf.So) soList.get(index),
                    new BidSplashListener(this, slot), timeout);
        } catch (Exception e) {
        }
    }

    final AdManagerImpl manager;        //adManager
    final UnionAdSlot baseSlot;         //广告展示位
    final List soList;                  //竞价广告位列表
    final int index;                    //广告位在数组中下标
    final AtomicInteger counter;        //结束请求的广告位计数
    final UnionSplashAd.UnionSplashAdListener listener;
    final int totalCount;               //竞价广告总数
    final long timeout;                 //预加载超时时间
}
