/*
 * Loads a reward video by walking an ordered waterfall of entries, where each entry gives an SDK
 * tag, a unit id, a placement id, a position, a validity time, a CPM and an RPM. Several loaders
 * can share one CyclicBarrier. Every start, result, close or exhausted waterfall submits a task to
 * the executor that updates the shared counters in state (requestCount, loadAttempts) and then
 * waits on the barrier. After the barrier trips, startLoad continues only if no result has been
 * recorded yet. onResult calls onLoad once the two counters together reach the slot's req_count,
 * and canRetry reports the error once requestCount reaches it. startLoad takes the head entry
 * under a lock, copies its fields into adSlot and calls that SDK's loader on the executor thread.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdRequestConfig;
import com.lannevel.union.sdk.bidding.AdxLoader;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsAdLoader;
import com.lannevel.union.sdk.bidding.NoahBiddingAdapter;
import com.lannevel.union.sdk.bidding.OpBidHandler;
import com.lannevel.union.sdk.bidding.SigmobAdHelper;
import com.lannevel.union.sdk.bidding.TtAdLoader;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.log.AdInfo;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WaterfallRewardLoader implements AdLoader {
    private ExecutorService executor;
    /**
     * Entries are removed from the supplied list itself, so anyone else holding that list sees it
     * shrink.
     */
    List<AdSetting.Data.As.Wf.So> waterfall;
    Handler mainHandler;
    /**
     * Counts the entries taken from the waterfall.
     */
    int currentIndex = 0;
    CyclicBarrier barrier;
    UnionAdSlot adSlot;
    AdRequestConfig state;
    /**
     * Incremented from executor threads each time a task of this loader is about to wait on the
     * barrier.
     */
    int attemptCount;

    public WaterfallRewardLoader(UnionAdSlot adSlot, AdRequestConfig state,
                                 List<AdSetting.Data.As.Wf.So> waterfall, CyclicBarrier barrier, ExecutorService executor) {
        try {
            this.adSlot = adSlot;
            this.state = state;
            this.mainHandler = new Handler(Looper.getMainLooper());
            this.barrier = barrier;
            this.executor = executor;
            // Without a supplied executor, each loader gets its own cached pool, whose idle threads
            // exit. All barrier waits run on executor threads, never on the caller's.
            if (this.executor == null) {
                this.executor = Executors.newCachedThreadPool(new NamedThreadFactory("union_ad"));
            }
            this.waterfall = waterfall;
            Object[] objs = {this.hashCode(), this.adSlot.getReq_count()};
        } catch (Exception e) {
        }
    }

    @Override
    public void onFailed(String lastError) {
        startLoad(lastError);
    }

    @Override
    public void loadAd(String s, String slotId) {
        // The first argument is ignored; only slotId reaches startLoad.
        startLoad(slotId);
    }

    @Override
    public void onReward(List<String> supportSdkList, UnionRewardVideoAd ad2) {
    }

    /**
     * Counts this loader as a finished request and takes its barrier slot, so the other parties
     * can trip the barrier without it. The wait runs on an executor thread so the caller is not
     * blocked, and exceptions such as a broken barrier are only printed.
     */
    final void awaitBarrier() {
        if (barrier != null) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            ++attemptCount;
                            Object[] params = new Object[]{adSlot.getSlotId(), adSlot.getUnitId(), attemptCount};
                            if (state.requestCount != null) {
                                state.requestCount.incrementAndGet();
                            }
                            barrier.await();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                AdInfo.logError(e.getMessage());
            }
        }
    }

    @Override
    public void onResult(Object entryObj) {
        try {
            // The ad is cached under the slot id before any waiting, so it is stored even if
            // onLoad is never called.
            AdManagerImpl.cacheRewardVideoAd(adSlot.getSlotId(), (UnionRewardVideoAd) entryObj);
            executor.submit(new Runnable() {
                @Override
                public final void run() {
                    try {
                        ++attemptCount;
                        Object[] params = new Object[]{adSlot.getUnitId(), adSlot.getSlotId(), attemptCount, state.loadAttempts.get()};
                        state.loadAttempts.incrementAndGet();
                        barrier.await();
                        Object[] params2 = new Object[]{state.loadAttempts.get(), state.requestCount.get()};
                        // Example: with req_count 3, one recorded result plus a requestCount of 2
                        // gives 3, so onLoad fires. With a requestCount of 1 the sum is 2, and the
                        // ad stays only in the cache.
                        if (state.rewardListener != null && state.loadAttempts.get() + state.requestCount.get() >= adSlot.getReq_count()) {
                            state.rewardListener.onLoad((UnionRewardVideoAd) entryObj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdInfo.logError(e.getMessage());
        }
    }

    /**
     * Pulls the head of the waterfall and dispatches it to its SDK loader. onFailed reuses this
     * with the last error text as the argument.
     */
    @Override
    public void startLoad(String slotId) {
        if (adSlot == null || state.rewardListener == null || waterfall == null || waterfall.size() == 0) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public final void run() {
                // Each start first waits for all parties. If any loader has already recorded a
                // result (loadAttempts > 0), this one stops without taking another entry.
                if (barrier != null) {
                    try {
                        ++attemptCount;
                        Object[] params = new Object[]{adSlot.getUnitId(), Thread.currentThread().getName(), adSlot.getSlotId(), attemptCount};
                        state.requestCount.incrementAndGet();
                        barrier.await();
                        Object[] params2 = new Object[]{state.loadAttempts.get(), state.requestCount.get()};
                        if (state.loadAttempts.get() > 0) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String sdkTp = null, unitId = null, placementId = null;
                // Reading and removing the head under the barrier lock (this loader's lock when
                // there is no barrier) keeps two executor threads from taking the same entry.
                synchronized (barrier != null ? barrier : WaterfallRewardLoader.this) {
                    // An exhausted waterfall still takes a barrier slot through awaitBarrier, so
                    // the other parties are not left waiting forever.
                    if (waterfall.size() <= 0) {
                        awaitBarrier();
                        return;
                    }
                    sdkTp = waterfall.get(0).getId();
                    unitId = waterfall.get(0).getSi();
                    placementId = waterfall.get(0).getPi();
                    if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
                        Object[] params = new Object[]{waterfall.size()};
                    } else if (adSlot.isBidding()) {
                        Object[] params = new Object[]{waterfall.size()};
                    } else if (adSlot.isHigh()) {
                        Object[] params = new Object[]{waterfall.size()};
                    } else if (adSlot.isOtherAD()) {

                        Object[] params = new Object[]{(adSlot.getRty_cn() > 0 ? "重试 " : ""), waterfall.size()};
                    } else {
                        Object[] params = new Object[]{waterfall.size(), state.loadAttempts.get()};
                    }
                    ++currentIndex;
                    Object[] params = new Object[]{Thread.currentThread().getName(), adSlot.getSlotId(), sdkTp, unitId, waterfall.get(0).getPos(), WaterfallRewardLoader.this.hashCode()};
                    adSlot.setAdCount(1);

                    // The entry's fields are copied into the shared slot before removal, because
                    // all reads use waterfall.get(0).
                    adSlot.setWf_sort(waterfall.get(0).getPos() + "");

                    adSlot.setWf_switch("1");

                    adSlot.setValid_time(waterfall.get(0).getVt());
                    adSlot.setCpm(waterfall.get(0).getCpm());
                    adSlot.setPlacementId(placementId);

                    if ("adx".equalsIgnoreCase(sdkTp) || "ctest".equalsIgnoreCase(sdkTp)) {
                        // RPM is copied only for adx and ctest entries, and only when it is
                        // neither empty nor "0"; otherwise the slot keeps its previous RPM.
                        if (!"0".equals(waterfall.get(0).getRpm()) && !TextUtils.isEmpty(waterfall.get(0).getRpm())) {
                            adSlot.setRpm(waterfall.get(0).getRpm());
                        }
                    }
                    // Removing the entry inside the lock ends the read-and-remove step, so the
                    // next thread sees the following entry.
                    waterfall.remove(0);
                }
                // Clears the shared request count once an entry is taken, so later threshold
                // checks in onResult and canRetry count only waits made after this dispatch.
                state.requestCount.set(0);
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                adSlot.setUnitId(unitId);
                // The SDK loaders are called on the executor thread, not through mainHandler. Any
                // unknown tag falls back to tt.
                if ("tt".equals(sdkTp)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtAdLoader.showRewardVideo(adSlot, state);
                } else if ("gdt".equals(sdkTp)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    // Only the gdt branch writes slotId into state; when called from onFailed this
                    // is the last error text.
                    state.slotId = slotId;
                    GdtAdLoader.loadRewardVideo(adSlot, state);
                } else if ("ssp".equals(sdkTp)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    BaiduSspAds.loadRewardVideoAd(adSlot, state);
                } else if ("ks".equals(sdkTp)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdLoader.loadRewardVideo(adSlot, state);
                } else if ("op".equals(sdkTp)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    OpBidHandler.loadRewardVideo(adSlot, state);
                } else if ("adx".equals(sdkTp) || "ctest".equals(sdkTp)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
                    // The ADX path gets this loader as its callback, so its results come back
                    // through onResult/onFailed here.
                    AdxLoader.loadRewardVideo(adSlot, sdkTp, state.rewardListener, WaterfallRewardLoader.this, state.preload);
                } else if ("noah".equals(sdkTp)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahBiddingAdapter.loadRewardVideoAd(adSlot, state);
                } else if ("smb".equals(sdkTp)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                    SigmobAdHelper.loadRewardVideoAd(adSlot, state);
                } else {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtAdLoader.showRewardVideo(adSlot, state);
                }
            }
        });
    }

    @Override
    public void onClose() {
        try {
            // loadAttempts is raised on the calling thread before the wait is submitted, so
            // startLoad tasks that check it after the same barrier trip already see the close and
            // stop.
            state.loadAttempts.incrementAndGet();
            executor.submit(new Runnable() {
                @Override
                public final void run() {
                    try {
                        ++attemptCount;
                        Object[] params = new Object[]{adSlot.getUnitId(), adSlot.getSlotId(), attemptCount, state.loadAttempts.get()};
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdInfo.logError(e.getMessage());
        }
    }

    @Override
    public boolean isFinished() {
        if (adSlot != null && state.rewardListener != null) {
            if (waterfall != null && waterfall.size() != 0) {
                return false;
            }
            // Besides returning true, an empty waterfall makes this loader count a request and
            // take a barrier slot. A missing slot or listener returns true without touching the
            // barrier.
            awaitBarrier();
        }
        return true;
    }

    @Override
    public boolean canRetry(final int errCode, final String errMsg) {
        if (adSlot != null && state.rewardListener != null) {
            if (waterfall != null && waterfall.size() != 0) {
                // Returns false while entries remain. Once they are gone it always returns true,
                // and without a barrier no error is reported here.
                return false;
            }
            if (barrier != null) {
                try {
                    executor.submit(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                ++attemptCount;
                                state.requestCount.incrementAndGet();
                                barrier.await();

                                Object[] params = new Object[]{adSlot.getSlotId(), adSlot.getUnitId(), attemptCount, state.requestCount.get()};
                                if (state.rewardListener != null) {
                                    synchronized (barrier) {
                                        // Resetting the count before onError means the other
                                        // threads released by the same trip see 0 and stay silent.
                                        // Example: with req_count 2 and two exhausted loaders, the
                                        // first thread to take the lock sees 2, resets the count
                                        // and reports once, and the second sees 0.
                                        if (state.requestCount.get() >= adSlot.getReq_count()) {
                                            state.requestCount.set(0);
                                            params = new Object[]{adSlot.getSlotId(), errCode, errMsg};
                                            state.rewardListener.onError(errCode, errMsg);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    AdInfo.logError(e.getMessage());
                }
            }
        }
        return true;
    }

}
