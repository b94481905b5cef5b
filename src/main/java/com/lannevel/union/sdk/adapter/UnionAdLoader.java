/*
 * Loads one ad slot by walking a server-supplied waterfall of ad sources, taking one entry per
 * request and sending it to a network loader chosen by the entry's id and ad type. Several loaders
 * can share one AdRequestConfig and one CyclicBarrier. Each task adds itself to requestCount or
 * loadAttempts and then waits at the barrier. Once the barrier trips, those counters decide
 * whether to stop, report a load or report an error. startLoad takes the head entry under a lock,
 * copies its settings into the shared UnionAdSlot, and may drop the rest of the waterfall when a
 * cached ad pays more; the barrier waits themselves are submitted to the executor.
 */
package com.lannevel.union.sdk.adapter;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdRequestConfig;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsAdLoader;
import com.lannevel.union.sdk.bidding.SigmobAdHelper;
import com.lannevel.union.sdk.bidding.TtAdLoader;
import com.lannevel.union.sdk.log.AdInfo;
import com.lannevel.union.sdk.preload.AdCacheManager;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聚合广告请求逻辑
 */
public final class UnionAdLoader implements AdLoader {

    /**
     * 请求上下文与回调
     */
    AdRequestConfig adContext;
    /**
     * 请求栅栏
     */
    CyclicBarrier barrier;
    /**
     * 请求线程池
     */
    private ExecutorService executor;
    /**
     * 广告瀑布流
     */
    List<AdSetting.Data.As.Wf.So> waterfall;
    /**
     * 广告位配置
     */
    UnionAdSlot slot;
    /**
     * 尝试次数
     */
    int attemptCount;

    /**
     * 选中次数
     */
    int selectedCount = 0;


    /**
     * 创建器
     * @param slot         广告槽位
     * @param adRequestConfig  请求上下文
     * @param waterfall    广告瀑布流
     * @param barrier      广告栅栏
     * @param executor     广告线程池
     */
    public UnionAdLoader(final UnionAdSlot slot,
                         final AdRequestConfig adRequestConfig,
                         final List<AdSetting.Data.As.Wf.So> waterfall,
                         final CyclicBarrier barrier, ExecutorService executor) {

        // Every exception in this block is caught and dropped, so construction never throws;
        // fields assigned before a throw keep their values.
        try {
            this.adContext = adRequestConfig;
            this.slot = slot;
            this.barrier = barrier;
            this.executor = executor;
            if (this.executor == null) {
                // Used when no executor is given: a cached pool of threads named "union_ad", whose
                // idle threads exit.
                this.executor = Executors.newCachedThreadPool(new NamedThreadFactory("union_ad"));
            }
            this.waterfall = waterfall;
            Object[] objects = {this.hashCode(),slot.getReq_count()};
        } catch (Exception ignored) {
        }
    }


    @Override
    public final void loadAd(final String adType, final String postId) {
    }


    /**
     * 按瀑布流顺序取出下一个广告源并发起请求
     */
    @Override
    public final void startLoad(final String postId) {
        // Returns without any callback when the slot is missing, no full-screen listener is set,
        // or no entry is left to try.
        if (slot == null
                || adContext.fullScreenListener == null
                || waterfall == null
                || waterfall.size() == 0) {
            return;
        }
        // The request runs on the executor because it may block at the barrier until every party
        // sharing it arrives.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String id;
                String pid;
                String adType;
                // With a barrier, this task adds itself to requestCount and waits for the other
                // parties. After the trip, a positive loadAttempts means some loader already got
                // an ad or a close, so no new entry is taken. If the wait throws, the stack trace
                // is printed and the task still goes on to take an entry.
                if (barrier != null)
                    try {
                        attemptCount++;
                        Object[] objects = {slot.getUnitId(),
                                Thread.currentThread().getName(),
                                slot.getSlotId(), attemptCount};
                        adContext.requestCount.incrementAndGet();
                        barrier.await();

                        Object[] objects1 = {adContext.loadAttempts.get(), adContext.requestCount.get()};
                        if (adContext.loadAttempts.get() > 0) {
                            return;
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                // 同步请求数据
                synchronized (barrier != null ? barrier : UnionAdLoader.this) {
                    // An empty waterfall still sends one barrier arrival through awaitBarrier, so
                    // the other parties are not left waiting on this loader, and then returns
                    // without a request.
                    if (waterfall.size() <= 0) {
                        awaitBarrier();
                        return;
                    }
                    // The head entry is read in full before it is removed below. The barrier, or
                    // this loader when there is none, is also the lock, so two tasks can never
                    // take the same entry.
                    id = waterfall.get(0).getId();
                    pid = waterfall.get(0).getSi();
                    String currPlacementId = waterfall.get(0).getPi();
                    adType = waterfall.get(0).getVat();

                    if (slot.getRty_cn() > 0 && !slot.isOtherAD()) {
                        Object[] objects1 = {waterfall.size()};
                    } else if (slot.isBidding()) {
                        Object[] objects1 = {waterfall.size()};
                    } else if (slot.isHigh()) {
                        Object[] objects1 = {waterfall.size()};
                    } else if (slot.isOtherAD()) {
                        Object[] objects1 = {slot.getRty_cn() > 0 ? "重试 " : "", waterfall.size()};
                    } else if ("frw".equalsIgnoreCase(adType)) {
                        Object[] objects1 = {waterfall.size()};
                        Object[] objects = {Thread.currentThread().getName(),
                                slot.getSlotId(), id, pid, waterfall.get(0).getPos(), UnionAdLoader.this.hashCode()};
                    } else {
                        Object[] objects1 = {waterfall.size(), adContext.loadAttempts.get()};
                    }

                    // selectedCount counts the entries this loader has taken. The slot is then
                    // filled from the head entry, so the network helpers and the price checks
                    // below read that entry's values.
                    selectedCount++;
                    Object[] objects1 = {Thread.currentThread().getName(),
                            slot.getSlotId(), id, pid, waterfall.get(0).getPos(), UnionAdLoader.this.hashCode()};
                    slot.setAdCount(1);
                    slot.setWf_sort("" + waterfall.get(0).getPos());
                    slot.setWf_switch("1");
                    slot.setValid_time(waterfall.get(0).getVt());
                    // The entry's cpm must be stored before the price checks, because
                    // isBeatenBySlotPrice and isBeatenByBidding compare against slot.getCpm();
                    // moving this later would compare against the previous entry's price.
                    slot.setCpm(waterfall.get(0).getCpm());
                    slot.setPlacementId(currPlacementId);
                    // rpm is copied only for the ids "adx" and "ctest", and only when it is
                    // neither empty nor "0"; otherwise the slot keeps its earlier rpm.
                    if ("adx".equalsIgnoreCase(id) || "ctest".equalsIgnoreCase(id)) {
                        if (!"0".equals(waterfall.get(0).getRpm()) && !TextUtils.isEmpty(waterfall.get(0).getRpm())) {
                            slot.setRpm(waterfall.get(0).getRpm());
                        }
                    }
                    // The entry is consumed even when the price check below cuts the request, so
                    // it is never tried again.
                    waterfall.remove(0);
                    // Full-scene slots compare only against their own cached full-screen price;
                    // other slots compare against the best cached bidding price.
                    if (AdTool.getAdTool().getAdxManager().isFullScene(slot.getSlotId())) {
                        if (isBeatenBySlotPrice(slot)) {
                            Object[] objects2 = {slot.getSlotId()};
                            // Clearing the waterfall makes canRetry see it as exhausted, so it
                            // schedules the final barrier arrival and error 60007 instead of
                            // another request. Returning here skips both the requestCount reset
                            // and the network call.
                            waterfall.clear();
                            canRetry(60007, "瀑布流被更高cpm截断请求");
                            return;
                        }
                    } else {
                        if (isBeatenByBidding(slot)) {
                            Object[] objects2 = {slot.getSlotId()};
                            waterfall.clear();
                            canRetry(60007, "瀑布流被更高cpm截断请求");
                            return;
                        }
                    }
                }
                // requestCount is zeroed once an entry is dispatched, so later checks against
                // getReq_count() in canRetry and onResult count only arrivals made after this
                // point.
                adContext.requestCount.set(0);
                // The ad type picks the loader family: "frw" goes to loadFeedNews, "srw" goes to
                // loadSplash, and anything else, including null, goes to loadInteractionFull.
                if ("frw".equalsIgnoreCase(adType)) {
                    loadFeedNews(id, pid, postId);
                } else if ("srw".equalsIgnoreCase(adType)) {
                    loadSplash(id, pid, postId);
                } else {
                    loadInteractionFull(id, pid, postId);
                }
            }
        });
    }


    /**
     * Sets the unit id to the entry's si value and the context's slotId to postId, then hands the
     * slot and context to one network helper. "tt" and any unrecognised id, "smb" included here,
     * go to TtAdLoader; that branch sets no appId, so the slot keeps whatever appId it already
     * had.
     */
    void loadFeedNews(String id, String pid, String postId) {
        slot.setUnitId(pid);
        adContext.slotId = postId;
        if ("tt".equals(id)) {
            TtAdLoader.loadExpressFeedAd(slot, adContext);
        } else if ("gdt".equals(id)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            GdtAdLoader.loadTemplateFeed(slot, adContext);
        } else if ("ssp".equals(id)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            BaiduSspAds.loadExpressFullScreenAd(slot, adContext);
        } else if ("ks".equals(id)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KsAdLoader.loadExpressFeed(slot, adContext);
        } else {
            TtAdLoader.loadExpressFeedAd(slot, adContext);
        }
    }


    /**
     * Same routing for the "srw" type, but with a "smb" branch; unknown ids fall back to
     * TtAdLoader.loadSplashAd.
     */
    void loadSplash(String id, String pid, String postId) {
        slot.setUnitId(pid);
        adContext.slotId = postId;
        if ("tt".equals(id)) {
            TtAdLoader.loadSplashAd(slot, adContext);
        } else if ("gdt".equals(id)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            GdtAdLoader.loadSplash(slot, adContext);
        } else if ("ssp".equals(id)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            BaiduSspAds.loadExpressSplashAd(slot, adContext);
        } else if ("ks".equals(id)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KsAdLoader.loadFullScreenSplash(slot, adContext);
        } else if ("smb".equals(id)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
            SigmobAdHelper.loadSplashAd(slot, adContext);
        } else {
            TtAdLoader.loadSplashAd(slot, adContext);
        }
    }


    /**
     * Handles every type other than "frw" and "srw". Ids map as in loadSplash, with
     * TtAdLoader.loadFullScreenVideoAd2 used for "tt" and for unknown ids.
     */
    void loadInteractionFull(String id, String pid, String postId) {
        slot.setUnitId(pid);
        adContext.slotId = postId;
        if ("tt".equals(id)) {
            TtAdLoader.loadFullScreenVideoAd2(slot, adContext);
        } else if ("gdt".equals(id)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            GdtAdLoader.loadInterstitial(slot, adContext);
        } else if ("ssp".equals(id)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            BaiduSspAds.loadInterstitialAd(slot, adContext);
        } else if ("ks".equals(id)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KsAdLoader.loadFullScreenVideo(slot, adContext);
        } else if ("smb".equals(id)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
            SigmobAdHelper.loadInterstitialAd(slot, adContext);
        } else {
            TtAdLoader.loadFullScreenVideoAd2(slot, adContext);
        }
    }

    /**
     * 瀑布流是否已耗尽，耗尽时释放栅栏
     */
    @Override
    public boolean isFinished() {
        // This check looks at the reward listener, not the full-screen one, so a context with only
        // a full-screen listener reports finished without touching the barrier.
        if (slot == null
                || adContext.rewardListener == null) {
            return true;
        }
        // Each call on a null or empty waterfall submits one more barrier arrival, so repeated
        // calls after exhaustion add repeated arrivals.
        if (waterfall == null || waterfall.size() == 0) {
            awaitBarrier();
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onReward(final List<String> errorIds, final UnionRewardVideoAd unionRewardVideoAd) {
    }


    /**
     * 瀑布流还有剩余时返回 false；耗尽时在全部请求结束后回调错误
     */
    @Override
    public final boolean canRetry(final int code, final String msg) {
        // With no slot, or with neither listener set, it returns true without any barrier arrival.
        if (slot == null
                || (adContext.rewardListener == null && adContext.fullScreenListener == null)) {
            return true;
        }
        // While entries remain it returns false and schedules nothing. Once the waterfall is
        // exhausted it returns true, and with a barrier one task adds itself to requestCount,
        // waits, and may then report the error. Without a barrier no error callback is made.
        if (waterfall == null || waterfall.size() == 0) {
            if (barrier != null)
                try {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                attemptCount++;
                                adContext.requestCount.incrementAndGet();
                                barrier.await();
                                Object[] objects = {slot.getSlotId(), slot.getUnitId(), attemptCount,
                                        adContext.requestCount.get()};

                                if (adContext.fullScreenListener != null) {
                                    synchronized (barrier) {
                                        // Only one waiting task reports the error, because each
                                        // task raises requestCount before it waits and the first
                                        // to take the lock with a count at or above getReq_count()
                                        // zeroes it. For example, with getReq_count() at 3 and
                                        // three exhausted loaders arriving, the count is 3. The
                                        // first task sees 3 ≥ 3, resets the count to 0 and calls
                                        // onError once; the others then see 0.
                                        if (adContext.requestCount.get() >= slot.getReq_count()) {
                                            adContext.requestCount.set(0);
                                            Object[] objects2 = {slot.getSlotId(), code, msg};
                                            adContext.fullScreenListener.onError(code, msg);
                                        }
                                    }
                                }
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }
                    });
                } catch (Exception exception) {
                    AdInfo.logError(exception.getMessage());
                }
        } else {
            return false;
        }
        return true;
    }


    @Override
    public void onResult(final Object ad) {
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        attemptCount++;
                        Object[] objects = {slot.getUnitId(), slot.getSlotId(),
                                attemptCount, adContext.loadAttempts.get()};
                        // loadAttempts is raised before the wait, so startLoad tasks released by
                        // the same barrier trip see a positive count and stop taking entries.
                        adContext.loadAttempts.incrementAndGet();
                        barrier.await();
                        {
                            Object[] objects2 = {adContext.loadAttempts.get(), adContext.requestCount.get()};
                        }
                        if (adContext.fullScreenListener != null) {
                            // onLoad fires when successes plus counted arrivals reach
                            // getReq_count(). For example, with 2 required, one success
                            // (loadAttempts 1) and one exhausted loader (requestCount 1) give 2,
                            // so onLoad runs. The ad must be a UnionFullScreenVideoAd; a failed
                            // cast, like a null barrier, is caught and only printed.
                            if (adContext.loadAttempts.get() + adContext.requestCount.get() >= slot.getReq_count()) {
                                UnionFullScreenVideoAd unionAd = (UnionFullScreenVideoAd) ad;
                                adContext.fullScreenListener.onLoad(unionAd);
                            }
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            AdInfo.logError(exception.getMessage());
        }
    }


    /**
     * 栅栏等待，直接放入子线程中执行
     */
    final void awaitBarrier() {
        if (barrier != null)
            try {
                // Waiting on the executor keeps the caller from blocking.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            attemptCount++;
                            Object[] objects = {slot.getSlotId(), slot.getUnitId(), attemptCount};
                            // requestCount is checked for null only here; the other paths
                            // increment it directly.
                            if (adContext.requestCount != null) {
                                adContext.requestCount.incrementAndGet();
                            }
                            barrier.await();
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                });
            } catch (Exception exception) {
                AdInfo.logError(exception.getMessage());
            }
    }

    @Override
    public void onFailed(final String msg) {
    }

    /**
     * 判断缓存中竞价广告的最高价格是否高于当前瀑布流广告的价格
     *
     * @param slotInfo 广告槽位配置
     * @return true，表示即将请求的广告被更高价格的广告截住
     */
    static boolean isBeatenByBidding(final UnionAdSlot slotInfo) {
        try {
            // A negative full bidding slot id means nothing can cut the waterfall, so the request
            // goes ahead.
            if (AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() < 0) {
                return false;
            }
            double bestCpm = 0.0;
            List<Long> codeIdBuff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
            // Takes the highest cached cpm across the slot ids in getSlotIdBuff(); an empty list
            // leaves bestCpm at 0.0.
            for (int i = 0; i < codeIdBuff.size(); i++) {
                double tempCpm = AdCacheManager.getBestCpm(codeIdBuff.get(i).longValue());
                if (tempCpm > bestCpm) {
                    bestCpm = tempCpm;
                }
            }
            // 取开屏竞价价格与缓存价格中的较高值
            double fullCpm = Math.max(AdCacheManager.getBestFullScreenCpm(
                    AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId()), bestCpm);
            // The test is strictly greater: a cached 12.5 against an entry cpm of "10" cuts the
            // request, but an equal price does not. A cpm string that fails to parse, or any other
            // exception, gives false, so the request goes ahead.
            if (fullCpm > Double.parseDouble(slotInfo.getCpm())) {
                Object[] objects = {slotInfo.getSlotId(), fullCpm, slotInfo.getCpm()};
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }


    /**
     * 判断本广告位缓存中的最高价格是否高于当前瀑布流广告的价格
     *
     * @param slotInfo 广告槽位配置
     * @return true，表示即将请求的广告被更高价格的广告截住
     */
    static boolean isBeatenBySlotPrice(final UnionAdSlot slotInfo) {
        try {
            // Compares only this slot's own cached full-screen price with the entry's cpm. It uses
            // the same strict test and the same fall-through to false on any exception.
            double fullCpm = AdCacheManager.getBestFullScreenCpm(slotInfo.getSlotId());
            if (fullCpm > Double.parseDouble(slotInfo.getCpm())) {
                Object[] objects = {slotInfo.getSlotId(), fullCpm, slotInfo.getCpm()};
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }


    @Override
    public void onClose() {
        try {
            // loadAttempts rises on the calling thread before the task is queued, so startLoad
            // tasks that pass the barrier afterwards stop instead of taking another entry.
            adContext.loadAttempts.incrementAndGet();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        attemptCount++;
                        Object[] objects = {slot.getUnitId(), slot.getSlotId(),
                                attemptCount, adContext.loadAttempts.get()};
                        // A null barrier makes await throw; the exception is caught and printed,
                        // and the close is still counted in loadAttempts.
                        barrier.await();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            AdInfo.logError(exception.getMessage());
        }
    }
}
