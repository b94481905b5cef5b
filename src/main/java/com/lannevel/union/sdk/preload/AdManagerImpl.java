/*
 * Serves ad requests of every format through UnionAdManager. Each load method first tries the
 * static per-slot caches, picking a winner through AuctionSelector or taking the head of a
 * cpm-sorted list. On a miss it asks the settings for a source and hands the slot to a per-source
 * dispatch method that calls that network's loader. Preload methods fill the caches from the
 * settings' waterfall (So) entries, requesting the first entry directly and giving the rest to a
 * waterfall loader, and from bidding (Bso) entries on executor threads. slotLoadingMap,
 * slotRetryCountMap and slotFetchingMap gate each slot's chain of re-requests, which listener
 * callbacks restart; delayed work runs through main-looper Handlers.
 */
package com.lannevel.union.sdk.preload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.adapter.BackupRewardLoader;
import com.lannevel.union.sdk.adapter.BannerLoader;
import com.lannevel.union.sdk.adapter.DrawVideoLoader;
import com.lannevel.union.sdk.adapter.DrawVideoWaterfall;
import com.lannevel.union.sdk.adapter.FeedLoader;
import com.lannevel.union.sdk.adapter.FeedWaterfall;
import com.lannevel.union.sdk.adapter.FullScreenLoader;
import com.lannevel.union.sdk.adapter.InteractionLoader;
import com.lannevel.union.sdk.adapter.InteractionWaterfall;
import com.lannevel.union.sdk.adapter.SplashDirectLoader;
import com.lannevel.union.sdk.adapter.SplashLoader;
import com.lannevel.union.sdk.banner.BannerWaterfallLoader;
import com.lannevel.union.sdk.banner2.AdRequestConfig;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsAdLoader;
import com.lannevel.union.sdk.bidding.NoahBiddingAdapter;
import com.lannevel.union.sdk.bidding.OpBidHandler;
import com.lannevel.union.sdk.bidding.SigmobAdHelper;
import com.lannevel.union.sdk.bidding.TtAdLoader;
import com.lannevel.union.sdk.bidding.AdxLoader;
import com.lannevel.union.sdk.report.AdInfo;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.DailyCounter;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;
import com.lannevel.union.sdk.utils.FullComparatorSort;
import com.lannevel.union.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All cache and gating maps are static, so they are shared by every caller of getInstance and by
 * the task classes that receive this manager. The lists this class puts into the maps are
 * ArrayLists that listener callbacks and executor tasks append to and re-sort.
 */
public final class AdManagerImpl implements UnionAdManager {

    public static int retryTimes = 0;
    public static boolean dialogAdShown = false;
    /**
     * When true, preloadFeedDialogAd returns at once and starts no feed dialog preload.
     */
    public static boolean feedDialogBusy = false;

    /**
     * Per-slot waterfall feed ads. preloadFeedSlot's listener appends to each list and keeps it
     * sorted, and loadFeedAd takes from its head and refills the same list object.
     */
    public static Map<Long, List<UnionFeedAd>> feedAdCache = new ConcurrentHashMap<>();
    /**
     * Per-slot bidding feed ads from preloadFeedAd. The first delivered list object becomes the
     * slot's entry; later loads are appended to it and re-sorted with ComparatorSort.
     */
    public static Map<Long, List<UnionFeedAd>> feedLoadedCache = new ConcurrentHashMap<>();

    /**
     * Per-slot waterfall interaction ads, appended and sorted by preloadInteractionAdWf's
     * listener. retryInteractionWaterfall uses the head's cpm as a floor and the list size to
     * decide whether to request more.
     */
    public static Map<Long, List<UnionInteractionAd>> interactionAdCache = new ConcurrentHashMap<>();
    /**
     * Per-slot bidding interaction ads. Before a new bidding round, preloadInteractionAdWf drops
     * entries that are not in AdCacheManager.STATE_CACHED or are no longer valid.
     */
    public static Map<Long, List<UnionInteractionAd>> interactionPreloadCache = new ConcurrentHashMap<>();

    /**
     * preloadSplashAdWf puts an empty list here for each waterfall splash slot before it starts
     * that slot's waterfall.
     */
    public static Map<Long, List<UnionSplashAd>> splashAdCache = new ConcurrentHashMap<>();
    /**
     * Per-slot bidding splash ads from preloadBiddingSplash, re-sorted with ComparatorSort after
     * every load.
     */
    public static Map<Long, List<UnionSplashAd>> splashLoadedCache = new ConcurrentHashMap<>();

    /**
     * Per-slot draw videos. preloadDrawAdWf stops once a list holds the slot's ad count, or any ad
     * when the count is 0. loadDrawVideoAd hands ads out from the head.
     */
    public static Map<Long, List<UnionDrawVideoAd>> drawVideoCache = new ConcurrentHashMap<>();
    /**
     * Per-slot reward videos, kept sorted by cacheRewardVideoAd. resolveCacheState,
     * preloadRetryCheck and loadVideoWaterfall compare the list size with the settings' cache
     * size, and bidCallback merges the list into a round's candidates.
     */
    public static Map<Long, List<UnionRewardVideoAd>> rewardVideoCache = new ConcurrentHashMap<>();
    public static List<UnionRewardVideoAd> rewardVideoList = new ArrayList<>();
    public static List<UnionFullScreenVideoAd> fullScreenVideoList = new ArrayList<>();
    /**
     * Cleared when preLoadWfVideoAd starts a round and whenever a cached reward or full-screen
     * video is handed out.
     */
    public static List<UnionRewardVideoAd> rewardVideoPending = new ArrayList<>();
    /**
     * One of four per-slot reward lists that bidCallback merges for the bidding slot. Of the four,
     * only rewardVideoBidCache's entries are then marked consumed and sent loss notices.
     */
    public static Map<Long, List<UnionRewardVideoAd>> rewardVideoOtherCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> rewardVideoBidCache = new ConcurrentHashMap<>();
    /**
     * Per-slot full-screen videos. The waterfall listeners in preLoadWfVideoAd and preloadOtherAd
     * append here and re-sort with FullComparatorSort.
     */
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenVideoCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenVideoBidCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> rewardVideoWfCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenVideoWfCache = new ConcurrentHashMap<>();

    public static Map<Long, List<UnionAdSlot>> adSlotCache = new ConcurrentHashMap<>();

    public static boolean loadingFlag = false;
    /**
     * Per-slot waterfall request counter. It is reset to 0 when preLoadWfVideoAd's waterfall
     * runnable or preloadFeedSlot starts a slot.
     */
    public static volatile Map<Long, Integer> slotRequestCount = new ConcurrentHashMap<>();
    /**
     * True while a request chain for the slot is in flight. The feed, interaction and other-ad
     * preloads return early while it is set, and clear it in their listeners or when they find
     * nothing to request.
     */
    public static Map<Long, Boolean> slotLoadingMap = new ConcurrentHashMap<>();
    /**
     * Per-slot attempt counter. Preload entry points seed it with -1 or 0, each new attempt adds
     * one, and an attempt is refused once the count reaches the settings' retry limit. A slot with
     * no entry starts at -1 in preloadOtherAd and preloadFeedSlot, but at 1 in
     * retryInteractionWaterfall.
     */
    public static Map<Long, Integer> slotRetryCountMap = new ConcurrentHashMap<>();
    public static int requestCounter = 0;
    public static Map<Long, Integer> slotPriorityMap = new ConcurrentHashMap<>();
    public static List<Double> cpmList = new ArrayList<>();
    /**
     * Feed-only gate next to slotLoadingMap. preloadFeedSlot sets it before a request, and both of
     * its listener callbacks clear it.
     */
    public static Map<Long, Boolean> slotFetchingMap = new ConcurrentHashMap<>();
    public static List<String> sourceList = new ArrayList<>();
    public static List<String> sourceBuffer = new ArrayList<>(10);

    /**
     * Saved by preloadInteractionAdWf so getHCpmFromCacheInsert can restart that preload when the
     * interaction cache reports nothing. It stays null until the first call.
     */
    private UnionAdSlot lastInteractionSlot;
    /**
     * Set while a direct video request from loadUnionVideoAd is in flight. Further calls return
     * without any callback until a wrapped listener fires or timeoutRunnable clears the flag 5000
     * ms later.
     */
    private boolean rewardVideoRequesting = false;

    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A separate Handler on the same main looper. onSplashTaskDone and loadSplashAd post their
     * splash tasks here.
     */
    Handler splashHandler = new Handler(Looper.getMainLooper());

    /**
     * Cleared when loadSplashAd starts a parallel splash round and set by onSplashShown.
     */
    boolean splashFinished = false;
    /**
     * Allows requestHighSlot only one high-slot load per preload round. preLoadWfVideoAd clears
     * it, and force bypasses it.
     */
    boolean highSlotRequested = false;
    /**
     * Lets preloadOtherAd tell a round's first request from the listener-driven repeats, which are
     * subject to the retry gates. preLoadWfVideoAd clears it.
     */
    private boolean otherAdRequested = false;

    private Runnable timeoutRunnable = new Runnable() {
        // loadUnionVideoAd posts this 5000 ms after a direct request. Both wrapped listeners
        // remove it, so it runs only when neither callback arrived in time, and it frees the next
        // request.
        @Override
        public final void run() {
            rewardVideoRequesting = false;
        }
    };

    // Settles a finished bidding round: marks the bid ads as used, reports losses and schedules the next preload.
    SlotLoader.Callback2 bidCallback = new SlotLoader.Callback2() {
        // Runs when SlotLoader reports a bidding round complete. The bidding request control is
        // read twice: the outer copy supplies the delay brt (in seconds) and the slot id for the
        // next preload, and the null-checked inner copy drives the merge and the loss notices. A
        // null control throws at getBrt, and the outer catch then skips the reschedule as well.
        @Override
        public final void onComplete() {
            try {
                AdSetting.Data.As.Brc biddingRequestControl = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
                final int brt = biddingRequestControl.getBrt();
                final long sid = biddingRequestControl.getSid();
                AdCacheManager.updateNewBiddingState(sid);
                final SlotLoader slotLoader = SlotLoader.getInstance();
                try {
                    AdSetting.Data.As.Brc localBrc = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
                    if (localBrc != null) {
                        long localSid = localBrc.getSid();
                        Object[] logContext = { localSid };
                        // The four per-slot reward lists are merged into SlotLoader's shared
                        // rewardAds list. Each list is added only when it exists and is non-empty.
                        if (AdManagerImpl.this.rewardVideoBidCache != null && AdManagerImpl.this.rewardVideoBidCache.containsKey(localSid) && AdManagerImpl.this.rewardVideoBidCache.get(localSid) != null && AdManagerImpl.this.rewardVideoBidCache.get(localSid).size() > 0) {
                            slotLoader.rewardAds.addAll(AdManagerImpl.this.rewardVideoBidCache.get(localSid));
                        }
                        if (AdManagerImpl.this.rewardVideoCache != null && AdManagerImpl.this.rewardVideoCache.containsKey(localSid) && AdManagerImpl.this.rewardVideoCache.get(localSid) != null && AdManagerImpl.this.rewardVideoCache.get(localSid).size() > 0) {
                            slotLoader.rewardAds.addAll(AdManagerImpl.this.rewardVideoCache.get(localSid));
                        }
                        if (AdManagerImpl.this.rewardVideoWfCache != null && AdManagerImpl.this.rewardVideoWfCache.containsKey(localSid) && AdManagerImpl.this.rewardVideoWfCache.get(localSid) != null && AdManagerImpl.this.rewardVideoWfCache.get(localSid).size() > 0) {
                            slotLoader.rewardAds.addAll(AdManagerImpl.this.rewardVideoWfCache.get(localSid));
                        }
                        if (AdManagerImpl.this.rewardVideoOtherCache != null && AdManagerImpl.this.rewardVideoOtherCache.containsKey(localSid) && AdManagerImpl.this.rewardVideoOtherCache.get(localSid) != null && AdManagerImpl.this.rewardVideoOtherCache.get(localSid).size() > 0) {
                            slotLoader.rewardAds.addAll(AdManagerImpl.this.rewardVideoOtherCache.get(localSid));
                        }
                        // After sorting with ComparatorSort, the head is the round's winner, and
                        // every loss notice below is sent against it. With nothing merged, get(0)
                        // throws and the outer catch skips the loss notices and the pruning.
                        Collections.sort(slotLoader.rewardAds, new ComparatorSort());
                        for (int i = 0; i < slotLoader.rewardAds.size(); i++) {
                            Object[] sortLog = { slotLoader.rewardAds.get(i).getAdInfo().source, slotLoader.rewardAds.get(i).getAdInfo().cpm, slotLoader.rewardAds.get(i).getAdInfo().unitId };
                        }
                        UnionRewardVideoAd bestAd = slotLoader.rewardAds.get(0);
                        int k = 0;
                        try {
                            // Walks only rewardVideoBidCache's list for the slot and marks each ad
                            // consumed. Ads whose biddingState is not STATE_NEW_BIDDING get a loss
                            // notice through the adapter for their source string; a source other
                            // than the seven listed gets none. A missing list makes size() throw,
                            // which the catch below absorbs, and pruning still runs.
                            while (k < AdManagerImpl.this.rewardVideoBidCache.get(localSid).size()) {
                                if (AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k).getAdInfo() != null) {
                                    AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k).getAdInfo().consumed = true;
                                }
                                AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k).getAdInfo();
                                int biddingState = AdCacheManager.STATE_NEW_BIDDING;
                                Object[] lossLog = { k };
                                if (!(AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k).getAdInfo().biddingState == AdCacheManager.STATE_NEW_BIDDING)) {
                                    if ("gdt".equals(AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k).getAdInfo().source)) {
                                        GdtAdLoader.reportLoss(localSid, bestAd, AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k));
                                    } else if ("tt".equals(AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k).getAdInfo().source)) {
                                        TtAdLoader.reportBiddingLoss(localSid, bestAd, AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k));
                                    } else if ("ks".equals(AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k).getAdInfo().source)) {
                                        KsAdLoader.reportBiddingLoss(localSid, bestAd, AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k));
                                    } else if ("ssp".equals(AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k).getAdInfo().source)) {
                                        BaiduSspAds.reportBidLoss(localSid, bestAd, AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k));
                                    } else if ("op".equals(AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k).getAdInfo().source)) {
                                        OpBidHandler.reportBiddingLoss(localSid, bestAd, AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k));
                                    } else if ("noah".equals(AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k).getAdInfo().source)) {
                                        NoahBiddingAdapter.notifyBiddingLoss(localSid, bestAd, AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k));
                                    } else if ("smb".equals(AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k).getAdInfo().source)) {
                                        SigmobAdHelper.reportBiddingLoss(localSid, bestAd, AdManagerImpl.this.rewardVideoBidCache.get(localSid).get(k));
                                    }
                                }
                                k++;
                            }
                        } catch (Exception e) {
                            Object[] errorLog = { e.getMessage() };
                        }
                        // After pruning the slot, the shared rewardAds list is emptied, so the
                        // next round merges from scratch and not on top of this round's
                        // candidates.
                        AdCacheCleaner.pruneInvalidAds(localSid);
                        slotLoader.rewardAds.clear();
                    }
                } catch (Exception e) {
                    // ignore
                }
                // The next bidding preload for the slot is scheduled brt seconds later: brt 30
                // posts a BiddingPreloadTask after 30000 ms. This happens even when the merge
                // above failed.
                final List<Long> slotIds = new ArrayList<>();
                slotIds.add(sid);
                AdManagerImpl.this.postPreloadTask(brt * 1000, slotIds);
            } catch (Exception e) {
                Object[] errLog = { e.getMessage() };
            }
        }
    };

    /**
     * Copies the first waterfall entry's unit, placement, source, video type, cpm, rpm, position,
     * valid time and slot type into a new AdTypeInfo. Returns null for a null or empty list. The
     * list is left as is; callers remove entry 0 themselves so that the waterfall loader gets only
     * the remaining entries.
     */
    static AdTypeInfo buildAdTypeInfo(List<AdSetting.Data.As.Wf.So> sodis) {
        if (sodis == null || sodis.size() == 0) {
            return null;
        }
        AdTypeInfo info = new AdTypeInfo();
        info.setUnitId(sodis.get(0).getSi());
        info.setPlacementId(sodis.get(0).getPi());
        info.setSource(sodis.get(0).getId());
        info.setVideoAdType(sodis.get(0).getVat());
        info.setCpm(sodis.get(0).getCpm());
        info.setRpm(sodis.get(0).getRpm());
        info.setWf_sort(sodis.get(0).getPos());
        info.setValid_time(sodis.get(0).getVt());
        info.setSt(sodis.get(0).getSt());
        return info;
    }

    /**
     * Preloads the settings' feed dialog slot through the same waterfall and bidding paths as
     * preloadFeedWf. A negative slot id means none is configured. feedDialogBusy, the daily
     * counter or an empty waterfall also stop the preload.
     */
    private void preloadFeedDialogAd() {
        long slotId = AdTool.getAdTool().getAdxManager().getFeedDialogSlotId();
        if (slotId < 0 || feedDialogBusy || !DailyCounter.getInstance().getCanShowAd()) {
            return;
        }
        List<AdSetting.Data.As.Wf.So> list = AdTool.getAdTool().getAdxManager().getWfSoList(slotId);
        // The express width is the screen width in dp minus 50, so a 360 dp screen gives 310.
        float feedWidth = UIUtils.getScreenWidthDp(AdTool.getAdTool().getContext()) - 50.0f;
        if (list == null || list.size() == 0) {
            return;
        }
        UnionAdSlot preloadSlot = new UnionAdSlot.Builder().setSlotId(slotId).setExpressViewSize(feedWidth, 0.0f).setAdCount(1).build();
        // Resetting the gates lets preloadFeedSlot start a fresh chain. Loading and fetching are
        // false, and the retry count of -1 makes the first attempt count as 0.
        slotLoadingMap.put(preloadSlot.getSlotId(), false);
        slotRetryCountMap.put(preloadSlot.getSlotId(), -1);
        slotFetchingMap.put(preloadSlot.getSlotId(), false);
        AdInfo.recordSlotSource(preloadSlot, "");
        preloadFeedSlot(preloadSlot);
        preloadFeedAd(preloadSlot);
    }

    /** Error 60001's message when the settings name no ad source for the slot: an unknown slot or an empty waterfall. */
    private static final String NO_AD_SOURCE = "no ad source for slot ";

    /**
     * Returns the settings' pick for a direct, non-cached request. A null result makes the load
     * methods answer with error 60001 and NO_AD_SOURCE.
     */
    private static AdTypeInfo getAdTypeInfo(long slotId) {
        return AdTool.getAdTool().getAdxManager().chooseAdTypeInfo(slotId);
    }

    /**
     * Banner entry point. With a valid waterfall it first tries tryCachedBannerAd; without one, it
     * serves a valid bidding banner from BannerWaterfallLoader's cache. On a miss it asks the
     * settings for a source and unit id and requests directly with a BannerLoader. An empty unit
     * id ends with error 60001, and a null slot with -1.
     */
    @Override
    public final void fetchBannerAd(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(-1, "Banner\u5e7f\u544a\u8bf7\u6c42\u914d\u7f6e\u4e3a\u7a7a");
            }
            return;
        }
        List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        // A slot counts as waterfall only when the settings list is non-empty and its first entry
        // has a non-empty unit id (si). Most methods here repeat this test.
        boolean isWaterfallAd = (wfList == null || wfList.size() == 0 || TextUtils.isEmpty(wfList.get(0).getSi())) ? false : true;
        if (isWaterfallAd) {
            if (tryCachedBannerAd(slot, listener)) {
                return;
            }
        } else if (AdCacheManager.hasValidBannerBidding(slot.getSlotId())) {
            // On the non-waterfall path, a valid bidding banner is served from
            // BannerWaterfallLoader.adsBySlot: the listener gets a copy of the list, and the
            // cache's first entry is removed after it is called.
            AdInfo.recordAdInfo(BannerWaterfallLoader.adsBySlot.get(slot.getSlotId()).get(0).getAdInfo());
            if (listener != null) {
                listener.onLoad(new ArrayList<>(BannerWaterfallLoader.adsBySlot.get(slot.getSlotId())));
            }
            BannerWaterfallLoader.adsBySlot.get(slot.getSlotId()).remove(0);
            return;
        }
        // The direct request carries wf_switch "1" when the slot has a valid waterfall whose cache
        // gave nothing, and "0" otherwise.
        slot.setWf_switch(isWaterfallAd ? "1" : "0");
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        Object[] chooseLog = { source };
        slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));
        if (TextUtils.isEmpty(slot.getUnitId())) {
            if (listener != null) {
                listener.onError(60001, "Banner\u5e7f\u544a\u4f4d\u4e3a\u7a7a");
            }
            return;
        }
        dispatchBannerAd(slot, source, listener, new BannerLoader(slot, listener), false);
    }

    /**
     * Both branches do the same work: pick a banner with AuctionSelector.selectBannerAd, record
     * its info and deliver it as a one-element list. They differ only in the listener null check;
     * the second branch skips it because it is reached only with a non-null listener. Returns
     * false when nothing was selected, so the caller falls back to a direct request, and true even
     * when a null listener received nothing.
     */
    private static boolean tryCachedBannerAd(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        List<UnionBannerAd> ads;
        UnionBannerAd selected;
        if (!AdCacheManager.hasValidBannerBidding(slot.getSlotId()) || listener == null) {
            selected = AuctionSelector.selectBannerAd(slot.getSlotId());
            if (selected == null) {
                return false;
            }
            Object[] selectLog = { selected.getCpm(), selected.getSource(), selected.getWfSort(), selected.getAdInfo().cacheTime, selected.getAdInfo().unitId, selected.getCacheTime() };
            AdInfo.recordAdInfo(selected.getAdInfo());
            ads = new ArrayList<>();
            ads.add(selected);
            if (listener != null) {
                listener.onLoad(ads);
            }
            return true;
        }
        selected = AuctionSelector.selectBannerAd(slot.getSlotId());
        if (selected == null) {
            return false;
        }
        Object[] selectLog2 = { selected.getCpm(), selected.getSource(), selected.getWfSort(), selected.getAdInfo().cacheTime, selected.getAdInfo().unitId, selected.getCacheTime() };
        AdInfo.recordAdInfo(selected.getAdInfo());
        ads = new ArrayList<>();
        ads.add(selected);
        listener.onLoad(ads);
        return true;
    }

    /**
     * Records the chosen source on the slot, then starts a request only for "tt" or "gdt",
     * compared ignoring case. For any other source no loader is called and the listener is never
     * notified.
     */
    private static void dispatchBannerAd(UnionAdSlot slot, String source, UnionBannerAd.UnionBannerAdListener listener, AdLoader loader, boolean isBackupRequest) {
        AdInfo.recordSlotSource(slot, source);
        if ("tt".equalsIgnoreCase(source)) {
            Object[] debugLog = { slot.getUnitId() };
            TtAdLoader.loadBannerAd(slot, listener, loader, "", isBackupRequest);
        } else if ("gdt".equalsIgnoreCase(source)) {
            Object[] debugLog2 = { slot.getUnitId() };
            GdtAdLoader.loadBanner(slot, listener, loader, "", isBackupRequest);
        }
    }

    /**
     * Returns AdCacheManager's highest cached interaction cpm for the slot. A value below -1.0
     * also restarts preloadInteractionAdWf with the slot from its last call; before any such call
     * lastInteractionSlot is null and nothing restarts.
     */
    @Override
    public final double getHCpmFromCacheInsert(long slotId) {
        double highestCpm = AdCacheManager.getHighestInsertCpm(slotId);
        if (highestCpm < -1.0d && lastInteractionSlot != null) {
            preloadInteractionAdWf(lastInteractionSlot);
        }
        return highestCpm;
    }

    /**
     * The JVM initializes InstanceHolder on first access, so the single instance is created once,
     * lazily, without explicit locking.
     */
    public static AdManagerImpl getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Adds a reward video to the slot's list and re-sorts it with ComparatorSort; a slot seen for
     * the first time gets a new one-element list. Any exception is swallowed, so a failure leaves
     * the list in whatever state it reached.
     */
    public static void cacheRewardVideoAd(long slotId, UnionRewardVideoAd rewardAd) {
        try {
            if (rewardVideoCache.containsKey(slotId)) {
                rewardVideoCache.get(slotId).add(rewardAd);
                Collections.sort(rewardVideoCache.get(slotId), new ComparatorSort());
            } else {
                List<UnionRewardVideoAd> ads = new ArrayList<>();
                ads.add(rewardAd);
                rewardVideoCache.put(slotId, ads);
            }
            Object[] cacheLog = { slotId, rewardAd.getAdInfo().unitId, rewardAd.getAdInfo().cpm };
        } catch (Exception e) {
            Object[] errLog = { e.getMessage() };
        }
    }

    /**
     * Returns the best cached reward cpm for the slot. A value below -1.0 also starts an immediate
     * waterfall preload for that slot alone with forceExpire set, which preLoadWfVideoAd ignores
     * when preloading is manual.
     */
    @Override
    public final double getHCpmFromCacheReward(long slotId) {
        double bidCpm = AdCacheManager.getBestRewardCpm(slotId);
        if (bidCpm < -1.0d) {
            List<Long> slotIdBuff = new ArrayList<>();
            slotIdBuff.add(slotId);
            preLoadWfVideoAd(0, slotIdBuff, true);
        }
        return bidCpm;
    }

    /**
     * Posts a BiddingPreloadTask after postTime ms. A null or empty slot list falls back to the
     * settings' slot buffer; if that is empty as well, nothing is posted.
     */
    private void postPreloadTask(long postTime, List<Long> slotIds) {
        if (slotIds == null || slotIds.size() == 0) {
            slotIds = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        }
        if (slotIds != null && slotIds.size() != 0) {
            mainHandler.postDelayed(new BiddingPreloadTask(AdManagerImpl.this, slotIds), postTime);
        }
    }

    /**
     * Decides whether a feed ad may stand in for a reward video: it is ready when the best cached
     * feed cpm times the settings' multiple reaches the best reward cpm. With no positive reward
     * cpm cached, the settings' average is used instead: average 20, multiple 1.5 and feed cpm 15
     * give 22.5 >= 20, so ready. A "feed_ready" event is reported either way. When not ready, feed
     * ads are prepared and invalid express ads pruned.
     */
    @Override
    public final boolean isReady(final long slotId) {
        double rewardCpm = AdTool.getAdTool().getAdxManager().getNoRwdCacheCpm(slotId);
        double feedRatio = AdTool.getAdTool().getAdxManager().getFeedRewardMultiple(slotId);
        double rewardMaxCpm = AdCacheManager.getMaxCpm();
        double feedMaxCpm = AdCacheManager.getMaxFeedCpm(slotId);
        Object[] debugLog = { slotId, Double.valueOf(rewardCpm), Double.valueOf(feedRatio), Double.valueOf(rewardMaxCpm), Double.valueOf(feedMaxCpm) };
        boolean ready = false;
        if (rewardMaxCpm <= 0) {
            rewardMaxCpm = rewardCpm;
        }
        if (feedMaxCpm > 0 && (feedRatio * feedMaxCpm) >= rewardMaxCpm) {
            ready = true;
        }
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("slot_id", String.valueOf(slotId));
        reportMap.put("highestFeedCpm", String.valueOf(feedMaxCpm));
        reportMap.put("rwdMaxCpm", String.valueOf(rewardMaxCpm));
        reportMap.put("avg", String.valueOf(rewardCpm));
        reportMap.put("isReady", String.valueOf(ready));
        ReportHandler.onEvent("feed_ready", reportMap);
        if (ready) return true;
        Object[] notReadyLog = { slotId };
        AuctionSelector.prepareFeedAds(slotId);
        AdCacheCleaner.pruneInvalidExpressAds(slotId);
        return false;
    }

    /**
     * Synchronous banner take. Removes and returns the head of the slot's list in
     * BannerWaterfallLoader.adsBySlot, or null when the list is empty. When fewer than two remain,
     * it starts a direct backup request whose listener appends to that same list for later calls.
     * Three cached banners leave two and no refill; two leave one and trigger a refill.
     */
    @Override
    public final UnionBannerAd loadBannerAd(UnionAdSlot slot) {
        if (slot == null) return null;
        UnionBannerAd result = null;
        if (!BannerWaterfallLoader.adsBySlot.containsKey(slot.getSlotId())) {
            BannerWaterfallLoader.adsBySlot.put(slot.getSlotId(), new ArrayList<UnionBannerAd>());
        }
        if (BannerWaterfallLoader.adsBySlot.containsKey(slot.getSlotId())) {
            final List<UnionBannerAd> cachedBanners = BannerWaterfallLoader.adsBySlot.get(slot.getSlotId());
            if (cachedBanners != null && cachedBanners.size() > 0) {
                result = cachedBanners.remove(0);
                Object[] takeLog = { slot.getSlotId(), cachedBanners.size() };
            }
            if (cachedBanners.size() < 2) {
                UnionBannerAd.UnionBannerAdListener cacheListener = new UnionBannerAd.UnionBannerAdListener() {
                    @Override
                    public final void onError(int code, String message) {
                        Object[] errLog = { code, message };
                    }
                    @Override
                    public final void onLoad(List<UnionBannerAd> ads) {
                        if (cachedBanners != null) {
                            cachedBanners.addAll(ads);
                            Object[] bufferLog = { cachedBanners.size() };
                        }
                    }
                };
                if (slot == null) {
                    cacheListener.onError(-1, "Banner\u5e7f\u544a\u8bf7\u6c42\u914d\u7f6e\u4e3a\u7a7a");
                } else {
                    // The refill is a non-waterfall request with isBackupRequest true. Unlike
                    // fetchBannerAd, it does not check for an empty unit id before dispatching.
                    slot.setWf_switch("0");
                    String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
                    Object[] chooseLog = { source };
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));
                    dispatchBannerAd(slot, source, cacheListener, new BannerLoader(slot, cacheListener), true);
                }
            }
        }
        return result;
    }

    /**
     * Starts a video preload round for the given slots, or for the settings' slot buffer when none
     * are given. The round is skipped only when preloading is manual and forceExpire is set, and a
     * negative delay becomes 0. The round resets its flags and gates, then posts, all after
     * delayMs, a RewardPreloadTask, a BiddingPreloadTask, the other-ad preload and one runnable
     * that starts each slot's waterfall.
     */
    @Override
    public final void preLoadWfVideoAd(long delayMs, List<Long> slotIds, boolean forceExpire) {
        if (delayMs < 0) {
            delayMs = 0;
        }
        if (!AdUnionTool.getAdTool().isPreloadByManual() || !forceExpire) {
            try {
                List<Long> slotIdsCopy;
                if (slotIds == null || slotIds.size() == 0) {
                    slotIdsCopy = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
                } else {
                    slotIdsCopy = slotIds;
                }
                highSlotRequested = false;
                otherAdRequested = false;
                rewardVideoPending.clear();
                if (slotIdsCopy != null && slotIdsCopy.size() > 0) {
                    for (int count = 0; count < slotIdsCopy.size(); count++) {
                        // Waterfall slots restart with a retry count of 0, while the bidding and
                        // other-ad slots are set to -1.
                        slotRetryCountMap.put(slotIdsCopy.get(count), 0);
                        slotLoadingMap.put(slotIdsCopy.get(count), false);
                    }
                }
                long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                slotRetryCountMap.put(biddingSlotId, -1);
                slotLoadingMap.put(biddingSlotId, false);
                long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                slotRetryCountMap.put(otherSlotId, -1);
                slotLoadingMap.put(otherSlotId, false);
                VideoPreloader.preloading = false;
                ExecutorServiceFactory.createThreadPool(slotIdsCopy);
            } catch (Exception ex) {
                Object[] errLog = { ex.getMessage() };
            }
            List<Long> effectiveSlotIds = slotIds;
            if (effectiveSlotIds == null || effectiveSlotIds.size() == 0) {
                effectiveSlotIds = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
            }
            if (effectiveSlotIds != null && effectiveSlotIds.size() != 0) {
                // Two delayed tasks go out for the same slots: RewardPreloadTask here and
                // BiddingPreloadTask through postPreloadTask.
                mainHandler.postDelayed(new RewardPreloadTask(AdManagerImpl.this, effectiveSlotIds), delayMs);
            }
            // postPreloadTask gets the caller's slotIds as given and does its own fallback to the
            // slot buffer.
            postPreloadTask(delayMs, slotIds);
            preloadOtherAd(delayMs, false);
            // The waterfall runnable reads the waterfall switch and the slot list only when it
            // runs, after delayMs, so it sees any settings change made in between. For each slot
            // with a valid waterfall, it narrows the entries with selectWfSoByIndex, resets the
            // request count and starts loadVideoWaterfall with listeners that decide on retries.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    boolean waterfallEnabled = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
                    Object[] wfLog = { waterfallEnabled };
                    if (!waterfallEnabled) return;
                    List<Long> targetSlotIds = slotIds;
                    if (targetSlotIds == null || targetSlotIds.size() == 0) {
                        targetSlotIds = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
                    }
                    boolean hasSlots = targetSlotIds != null && targetSlotIds.size() != 0;
                    if (!hasSlots) return;
                    Object[] slotsLog = { targetSlotIds.size(), targetSlotIds.toString() };
                    for (int idx = 0; idx < targetSlotIds.size(); idx++) {
                        final UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(targetSlotIds.get(idx)).setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(targetSlotIds.get(idx))).setAdCount(1).build();
                        resolveCacheState(slot);
                        final List<AdSetting.Data.As.Wf.So> wfSoList = WaterfallUtils.getWfSoListWithMoving(slot.getSlotId());
                        if (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi())) {
                            CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> selectedSoList = WaterfallUtils.selectWfSoByIndex(slot.getSlotId(), wfSoList);
                            slotRequestCount.put(slot.getSlotId(), 0);
                            // A reward failure passes wfSort "-1" to preloadRetryCheck and then
                            // posts a BiddingLoadTask. A load passes the ad's waterfall position
                            // instead and may also start the high-value slot through
                            // requestHighSlot with the ad's cpm.
                            UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                                @Override
                                public final void onError(int code, String message) {
                                    AdInfo.recordSlotEvent(slot);
                                    Object[] errLog = { slot.getSlotId(), message };
                                    preloadRetryCheck(AdManagerImpl.this, slot.getSlotId(), "-1");
                                    preloadRetryNoop();
                                }
                                @Override
                                public final void onLoad(UnionRewardVideoAd ad) {
                                    try {
                                        AdInfo.recordSlotEvent(slot);
                                        Object[] loadLog = { Thread.currentThread().getName(), slot.getSlotId(), ad.getCpm(), ad.getWfSort(), ad.getAdInfo().unitId };
                                        Object[] sizeLog = { slot.getSlotId(), rewardVideoCache.get(slot.getSlotId()).size() };
                                        preloadRetryCheck(AdManagerImpl.this, slot.getSlotId(), ad.getWfSort());
                                        preloadRetryNoop();
                                        requestHighSlot(AdManagerImpl.this, slot.getSlotId(), false, ad.getCpm());
                                    } catch (Exception ex) {
                                        Object[] errLog = { ex.getMessage() };
                                    }
                                }
                            };
                            // Unlike the reward listener, this one stores the full-screen ad
                            // itself, sorted with FullComparatorSort. The retry check always runs,
                            // but the BiddingLoadTask is skipped for the full-screen bidding slot.
                            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenAdListener = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                                @Override
                                public final void onError(int code, String message) {
                                    Object[] errLog = { message };
                                    AdInfo.recordSlotEvent(slot);
                                    preloadRetryCheck(AdManagerImpl.this, slot.getSlotId(), "-1");
                                    if (AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() != slot.getSlotId()) {
                                        preloadRetryNoop();
                                    }
                                }
                                @Override
                                public final void onLoad(UnionFullScreenVideoAd ad) {
                                    try {
                                        Object[] cpmLog = { ad.getCpm() };
                                        AdInfo.recordSlotEvent(slot);
                                        if (fullScreenVideoCache.containsKey(slot.getSlotId())) {
                                            fullScreenVideoCache.get(slot.getSlotId()).add(ad);
                                            Collections.sort(fullScreenVideoCache.get(slot.getSlotId()), new FullComparatorSort());
                                        } else {
                                            List<UnionFullScreenVideoAd> ads = new ArrayList<>();
                                            ads.add(ad);
                                            fullScreenVideoCache.put(slot.getSlotId(), ads);
                                        }
                                        Object[] cacheLog = { slot.getSlotId(), fullScreenVideoCache.get(slot.getSlotId()).size() };
                                        Object[] completeLog = { wfSoList.size() };
                                        preloadRetryCheck(AdManagerImpl.this, slot.getSlotId(), ad.getWfSort());
                                        if (AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() != slot.getSlotId()) {
                                            preloadRetryNoop();
                                        }
                                    } catch (Exception ex) {
                                        Object[] errLog = { ex.getMessage() };
                                    }
                                }
                            };
                            loadVideoWaterfall(AdManagerImpl.this, selectedSoList, slot, rewardVideoAdListener, fullScreenAdListener);
                        }
                    }
                }
            }, delayMs);
        }
    }

    /**
     * Posts a BiddingLoadTask on the main handler with zero delay, so it runs after the current
     * main-thread work instead of inline.
     */
    void preloadRetryNoop() {
        mainHandler.postDelayed(new BiddingLoadTask(AdManagerImpl.this), 0);
    }

    /**
     * Preloads the settings' other-ad slot through its waterfall, one request chain at a time. The
     * reward listener calls back in with delay 0 after every load or error, and the chain ends at
     * the gates below. VideoPreloader.preloadVideoAds runs first, even if a gate then stops the
     * request. A negative slot id or an empty waterfall ends the call.
     */
    private void preloadOtherAd(long delayMs, boolean forceRefresh) {
        Object[] requestLog = { forceRefresh, otherAdRequested, Thread.currentThread().getName() };
        final long slotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        if (slotId < 0) return;
        VideoPreloader.preloadVideoAds();
        List<AdSetting.Data.As.Wf.So> wfSoList = WaterfallUtils.getWfSoListWithMoving(slotId);
        Object[] checkLog = { slotId, wfSoList == null || wfSoList.size() == 0 };
        if (wfSoList == null || wfSoList.size() == 0) return;
        final UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();
        // The limit comes from get06RetryCount unless that value is 1 or less, in which case
        // getRetryCount is used.
        int maxRetryCount = AdTool.getAdTool().getAdxManager().get06RetryCount(slotId);
        if (maxRetryCount <= 1) {
            maxRetryCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
        }
        if (slotLoadingMap.containsKey(slotId) && slotLoadingMap.get(slotId) != null && slotLoadingMap.get(slotId)) {
            Object[] loadingLog = { slotId };
            return;
        }
        // The gates, in order: a request already in flight, a count of -1 after the round's first
        // request, and a count that has reached the limit. Starting from preLoadWfVideoAd's -1
        // with a limit of 3, the count goes to 0, 1, 2 and 3, so four requests run and the fifth
        // call is refused.
        if (otherAdRequested && slotRetryCountMap.containsKey(slotId) && slotRetryCountMap.get(slotId) == -1) {
            Object[] skipLog = { slotId };
            return;
        }
        if (otherAdRequested && slotRetryCountMap.containsKey(slotId) && slotRetryCountMap.get(slotId) >= maxRetryCount) {
            Object[] retryLog = { slotId, maxRetryCount };
            return;
        }
        slotLoadingMap.put(slotId, true);
        otherAdRequested = true;
        // A slot with no entry yet is set to -1, and the second gate above then refuses its next
        // call in the same round.
        slotRetryCountMap.put(slotId, slotRetryCountMap.containsKey(slotId) ? slotRetryCountMap.get(slotId) + 1 : -1);
        final CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> selectedSoList = WaterfallUtils.selectWfSoUpToReward(adSlot.getSlotId(), wfSoList);
        if (selectedSoList.isEmpty()) {
            // Nothing to request: the slot is no longer loading.
            slotLoadingMap.put(slotId, false);
            return;
        }
        Object[] selectLog = { adSlot.getSlotId(), selectedSoList.size(), slotRetryCountMap.get(slotId) };
        // The attempt number and the other-ad flag travel with the slot into loadVideoWaterfall's
        // tasks.
        adSlot.setRty_cn(slotRetryCountMap.get(slotId));
        adSlot.setOtherAD(true);
        Object[] headLog = { slotId };
        mainHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public final void onError(int code, String message) {
                        slotLoadingMap.put(slotId, false);
                        Object[] errLog = { adSlot.getSlotId(), adSlot.getRty_cn(), message };
                        AdInfo.recordSlotEvent(adSlot);
                        preloadOtherAd(0L, true);
                    }

                    @Override
                    public final void onLoad(UnionRewardVideoAd ad) {
                        try {
                            slotLoadingMap.put(slotId, false);
                            Object[] loadLog = { Thread.currentThread().getName(), adSlot.getSlotId(), ad.getCpm(), ad.getAdInfo().unitId };
                            Object[] cacheLog = { adSlot.getRty_cn(), adSlot.getSlotId(), rewardVideoCache.get(adSlot.getSlotId()).size() };
                            AdInfo.recordSlotEvent(adSlot);
                            preloadOtherAd(0L, true);
                        } catch (Exception ex) {
                            Object[] errLog = { ex.getMessage() };
                        }
                    }
                };
                // Full-screen results only clear the loading flag and cache the ad. They do not
                // call preloadOtherAd again, so a full-screen response ends the chain.
                UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenAdListener = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    @Override
                    public final void onError(int code, String message) {
                        slotLoadingMap.put(slotId, false);
                        Object[] errLog = { message };
                    }

                    @Override
                    public final void onLoad(UnionFullScreenVideoAd ad) {
                        try {
                            slotLoadingMap.put(slotId, false);
                            Object[] cpmLog = { ad.getCpm() };
                            if (fullScreenVideoCache.containsKey(adSlot.getSlotId())) {
                                fullScreenVideoCache.get(adSlot.getSlotId()).add(ad);
                                Collections.sort(fullScreenVideoCache.get(adSlot.getSlotId()), new FullComparatorSort());
                            } else {
                                List<UnionFullScreenVideoAd> ads = new ArrayList<>();
                                ads.add(ad);
                                fullScreenVideoCache.put(adSlot.getSlotId(), ads);
                            }
                            Object[] cacheLog = { adSlot.getSlotId(), fullScreenVideoCache.get(adSlot.getSlotId()).size() };
                        } catch (Exception ex) {
                            Object[] errLog = { ex.getMessage() };
                        }
                    }
                };
                loadVideoWaterfall(AdManagerImpl.this, selectedSoList, adSlot, rewardVideoAdListener, fullScreenAdListener);
            }
        }, delayMs);
    }

    // Re-requests the interaction waterfall when its cache runs short or a request failed.
    static void retryInteractionWaterfall(AdManagerImpl manager, long slotId, String wfSort) {
        // preloadInteractionAdWf's listeners call this after each waterfall load or error. It
        // requests again when the slot's interaction cache holds fewer than two ads, when the last
        // step failed (wfSort "-1"), or whenever the settings' retry count is above 1. With a
        // retry count of 1, two cached ads after a load end the chain, while one cached ad
        // continues it.
        int retryCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
        int fetchCount = AdTool.getAdTool().getAdxManager().getCacheSize(slotId);
        Object[] fetchLog = { retryCount, fetchCount };
        boolean pruned = !(interactionAdCache.size() > 0 && interactionAdCache.containsKey(slotId) && interactionAdCache.get(slotId) != null && interactionAdCache.get(slotId).size() >= 2 && !"-1".equals(wfSort));
        Object[] checkLog = { pruned || retryCount > 1 };
        if (pruned || retryCount > 1) {
            // These retries always use a fixed express size of 300 by 234, whatever the original
            // slot had.
            final UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(slotId).setExpressViewSize(300.0f, 234.0f).setAdCount(1).build();
            Object[] retryLog = { wfSort };
            final InteractionAdListener backupAdListener = new InteractionAdListener(manager, adSlot, slotId);
            List<AdSetting.Data.As.Wf.So> wfSos = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
            List<AdSetting.Data.As.Wf.So> adSos = new ArrayList<>();
            // Without a valid waterfall, adSos stays empty, buildAdTypeInfo returns null, and the
            // else branch below only clears the loading flag.
            boolean wfValid = (wfSos == null || wfSos.size() == 0 || TextUtils.isEmpty(wfSos.get(0).getSi())) ? false : true;
            if (wfValid) {
                if (slotLoadingMap.containsKey(slotId) && slotLoadingMap.get(slotId) != null && slotLoadingMap.get(slotId)) {
                    return;
                }
                // A count at or above getRetryCount ends the chain. Otherwise the count rises by
                // one, or starts at 1 for an unseen slot, and is sent with the slot as rty_cn.
                if (slotRetryCountMap.containsKey(slotId) && slotRetryCountMap.get(slotId) != null && slotRetryCountMap.get(slotId) >= retryCount) {
                    Object[] warnLog = { retryCount };
                    return;
                }
                slotLoadingMap.put(slotId, true);
                slotRetryCountMap.put(slotId, slotRetryCountMap.containsKey(slotId) ? slotRetryCountMap.get(slotId) + 1 : 1);
                adSlot.setRty_cn(slotRetryCountMap.get(slotId));
                try {
                    for (int filterIdx = 0; filterIdx < wfSos.size(); filterIdx++) {
                        // Keeps only waterfall entries whose cpm is at least that of the first ad
                        // in the interaction cache; with no cached ad, every entry is kept. An
                        // unparsable cpm throws on that entry and ends the filter, keeping only
                        // the entries added before it.
                        if (interactionAdCache.get(slotId) == null || interactionAdCache.get(slotId).isEmpty()
                                || Double.parseDouble(wfSos.get(filterIdx).getCpm()) >= Double.parseDouble(interactionAdCache.get(slotId).get(0).getCpm())) {
                            adSos.add(wfSos.get(filterIdx));
                        }
                    }
                } catch (Exception ex) {
                    // ignore
                }
                // When any of the slot's reward, full-screen or interaction lists exceeds the
                // settings' cache size, the last filtered entry is dropped, which shortens this
                // retry waterfall by one.
                if (resolveCacheState(adSlot) != 1 && adSos.size() > 0) {
                    adSos.remove(adSos.size() - 1);
                }
            }
            InteractionWaterfall interactionWf = new InteractionWaterfall(adSlot, adSos, backupAdListener);
            AdTypeInfo adTypeInfo = buildAdTypeInfo(adSos);
            // The first remaining entry is requested directly with isBackup true, after its cpm,
            // position, valid time, unit id and slot type are copied onto the slot.
            if (adTypeInfo != null) {
                adSos.remove(0);
                adSlot.setWf_switch("1");
                String source = adTypeInfo.getSource();
                String unitId = adTypeInfo.getUnitId();
                adSlot.setCpm(adTypeInfo.getCpm());
                adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
                adSlot.setValid_time(adTypeInfo.getValid_time());
                adSlot.setUnitId(unitId);
                adSlot.setSlotType(adTypeInfo.getSt());
                AdInfo.recordSlotSource(adSlot, source);
                dispatchInteractionAd(adSlot, source, backupAdListener, interactionWf, true);
            } else {
                // Nothing to request: the slot is no longer loading.
                slotLoadingMap.put(slotId, false);
            }
        }
    }

    /**
     * Restarts banner preloading for a slot. The gates are reset, with a retry count of -1, and
     * BannerWaterfallLoader starts the bidding and the waterfall banners.
     */
    @Override
    public final void preloadBannerWf(UnionAdSlot slot) {
        if (slot == null) return;
        slotLoadingMap.put(slot.getSlotId(), false);
        slotRetryCountMap.put(slot.getSlotId(), -1);
        BannerWaterfallLoader.loadBsoBanners(slot);
        BannerWaterfallLoader.loadWaterfallBanners(slot);
    }

    /**
     * Fills drawVideoCache for a waterfall slot up to its ad count. Nothing happens when the slot
     * has no valid waterfall or the cache already holds getAdCount() ads, or any ad when the count
     * is 0. The first waterfall entry is requested directly and the rest go to a
     * DrawVideoWaterfall; loaded ads are appended and sorted.
     */
    @Override
    public final void preloadDrawAdWf(UnionAdSlot slot) {
        if (slot == null) return;
        List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        boolean isWaterfallAd = (wfList == null || wfList.size() == 0 || TextUtils.isEmpty(wfList.get(0).getSi())) ? false : true;
        if (!isWaterfallAd) return;
        if (drawVideoCache.containsKey(slot.getSlotId())) {
            List<UnionDrawVideoAd> cached = drawVideoCache.get(slot.getSlotId());
            if (cached != null && slot.getAdCount() > 0 && cached.size() >= slot.getAdCount()) return;
            if (cached != null && cached.size() > 0 && slot.getAdCount() == 0) return;
        }
        // Works on a copy so that the remove(0) below leaves the list returned by getWfSoList
        // unchanged.
        List<AdSetting.Data.As.Wf.So> uniqueSoList = new ArrayList<>();
        for (int idx = 0; idx < wfList.size(); idx++) {
            uniqueSoList.add(wfList.get(idx));
        }
        Object[] uniqueLog = { uniqueSoList.size() };
        if (!drawVideoCache.containsKey(slot.getSlotId())) {
            drawVideoCache.put(slot.getSlotId(), new ArrayList<UnionDrawVideoAd>());
        }
        if (!drawVideoCache.containsKey(slot.getSlotId())) return;
        List<UnionDrawVideoAd> cachedDraw = drawVideoCache.get(slot.getSlotId());
        if (cachedDraw != null && ((slot.getAdCount() > 0 && cachedDraw.size() >= slot.getAdCount()) || (slot.getAdCount() == 0 && cachedDraw.size() > 0))) return;
        final UnionDrawVideoAd.UnionDrawVideoAdListener drawVideoAdListener = new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public final void onError(int code, String message) {
                Object[] errLog = { code, message };
            }

            @Override
            public final void onLoad(List<UnionDrawVideoAd> ads) {
                if (drawVideoCache.get(slot.getSlotId()) != null) {
                    drawVideoCache.get(slot.getSlotId()).addAll(ads);
                    Collections.sort(drawVideoCache.get(slot.getSlotId()), new ComparatorSort());
                    Object[] addLog = { drawVideoCache.get(slot.getSlotId()).size() };
                }
            }
        };
        DrawVideoWaterfall drawVideoWf = new DrawVideoWaterfall(slot, uniqueSoList, drawVideoAdListener);
        AdTypeInfo adTypeInfo = buildAdTypeInfo(uniqueSoList);
        if (adTypeInfo != null) {
            uniqueSoList.remove(0);
            slot.setWf_switch("1");
            String source = adTypeInfo.getSource();
            String unitId = adTypeInfo.getUnitId();
            slot.setCpm(adTypeInfo.getCpm());
            slot.setWf_sort(adTypeInfo.getWf_sort() + "");
            slot.setValid_time(adTypeInfo.getValid_time());
            slot.setUnitId(unitId);
            dispatchDrawVideoAd(slot, source, drawVideoAdListener, drawVideoWf, true);
        }
    }

    /**
     * Restarts feed preloading for an ordinary feed slot; the feed dialog and feed bidding slots
     * are excluded. The gates are reset so that preloadFeedSlot's first attempt counts as 0.
     */
    @Override
    public final void preloadFeedWf(UnionAdSlot slot) {
        if (slot == null) return;
        long feedDialogSlotId = AdTool.getAdTool().getAdxManager().getFeedDialogSlotId();
        long feedBiddingSlotId = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId();
        if (feedDialogSlotId == slot.getSlotId() || feedBiddingSlotId == slot.getSlotId()) return;
        slotLoadingMap.put(slot.getSlotId(), false);
        slotRetryCountMap.put(slot.getSlotId(), -1);
        slotFetchingMap.put(slot.getSlotId(), false);
        AdInfo.recordSlotSource(slot, "");
        preloadFeedSlot(slot);
        preloadFeedAd(slot);
    }

    /**
     * Bidding feed preload: one task per Bso entry on the slot's two-thread pool. Each task uses
     * its own clone of the slot, sets wf_switch "2" and the entry's unit id and valid time, and
     * requests with no waterfall loader. Results go to feedLoadedCache and nothing further is
     * requested. Invalid express ads are pruned once before the tasks start.
     */
    private void preloadFeedAd(UnionAdSlot baseSlot) {
        if (baseSlot == null) return;
        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(baseSlot.getSlotId());
        boolean hasBsoList = bsoList != null && bsoList.size() > 0;
        if (!hasBsoList || bsoList == null || bsoList.size() <= 0) return;
        AdCacheCleaner.pruneInvalidExpressAds(baseSlot.getSlotId());
        for (int bsIdx = 0; bsIdx < bsoList.size(); bsIdx++) {
            // Copies the loop index into a final local so the anonymous Runnable can capture it.
            final int capturedIdx = bsIdx;
            ExecutorService feedExecutor = ExecutorServiceFactory.getThreadPool(baseSlot.getSlotId(), 2);
            feedExecutor.submit(new Runnable() {
                @Override
                public final void run() {
                    try {
                        final UnionAdSlot adSlot = baseSlot.clone();
                        final UnionFeedAd.UnionFeedAdListener feedAdListener = new UnionFeedAd.UnionFeedAdListener() {
                            @Override
                            public final void onError(int code, String message) {
                                Object[] errLog = { code, message };
                            }
                            @Override
                            public final void onLoad(List<UnionFeedAd> ads) {
                                try {
                                    if (feedLoadedCache.get(adSlot.getSlotId()) != null) {
                                        feedLoadedCache.get(adSlot.getSlotId()).addAll(ads);
                                    } else {
                                        feedLoadedCache.put(adSlot.getSlotId(), ads);
                                    }
                                    Collections.sort(feedLoadedCache.get(adSlot.getSlotId()), new ComparatorSort());
                                    Object[] cacheLog = { feedLoadedCache.get(adSlot.getSlotId()).size() };
                                } catch (Exception ex) {
                                    // ignore
                                }
                            }
                        };
                        adSlot.setWf_switch("2");
                        AdSetting.Data.As.Wf.Bso current = bsoList.get(capturedIdx);
                        String source = current.getId();
                        adSlot.setValid_time(bsoList.get(capturedIdx).getVt());
                        adSlot.setUnitId(bsoList.get(capturedIdx).getSi());
                        adSlot.setStartFetchTime(System.currentTimeMillis());
                        dispatchFeedAd(adSlot, source, feedAdListener, null, true);
                    } catch (CloneNotSupportedException cloneEx) {
                        cloneEx.printStackTrace();
                    } catch (Exception ex) {
                        // ignore
                    }
                }
            });
        }
    }

    /**
     * Waterfall feed chain for one slot. It requests the first filtered entry directly, gives the
     * rest to a FeedWaterfall, and calls itself again from both listener callbacks, so requests
     * repeat until a gate stops them. Every attempt, successful or not, counts against
     * getRetryCount: from the reset value -1 with a limit of 3, counts 0 to 3 allow four requests.
     * A non-waterfall slot or a failed clone ends the call before any gate changes.
     */
    public final void preloadFeedSlot(UnionAdSlot baseSlot) {
        try {
            final UnionAdSlot adSlot = baseSlot.clone();
            final long slotId = adSlot.getSlotId();
            List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slotId);
            boolean isWaterfallAd = (wfList == null || wfList.size() == 0 || TextUtils.isEmpty(wfList.get(0).getSi())) ? false : true;
            int currentRetry = slotRetryCountMap.containsKey(slotId) ? slotRetryCountMap.get(slotId) : 0;
            if (currentRetry >= 0) {
                Object[] retryLog = { currentRetry + 1, isWaterfallAd };
            } else {
                Object[] xLog = { isWaterfallAd };
            }
            if (!isWaterfallAd) return;
            List<AdSetting.Data.As.Wf.So> filteredSoList = WaterfallUtils.filterFeedWfSoList(wfList, slotId);
            slotRequestCount.put(slotId, 0);
            // The cache list is created up front so that onLoad can addAll into it directly.
            if (!feedAdCache.containsKey(slotId)) {
                feedAdCache.put(slotId, new ArrayList<UnionFeedAd>());
            }
            int maxRetries = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
            if (slotLoadingMap.containsKey(slotId) && slotLoadingMap.get(slotId) != null && slotLoadingMap.get(slotId)) return;
            if (slotRetryCountMap.containsKey(slotId) && slotRetryCountMap.get(slotId) != null && slotRetryCountMap.get(slotId) >= maxRetries) {
                Object[] limitLog = { slotId, maxRetries, slotRetryCountMap.get(slotId) };
                return;
            }
            if (slotFetchingMap.containsKey(slotId) && slotFetchingMap.get(slotId) != null && slotFetchingMap.get(slotId)) {
                Object[] fetchingLog = { slotId };
                return;
            }
            slotLoadingMap.put(slotId, true);
            slotFetchingMap.put(slotId, true);
            // A slot with no count yet is set to -1 rather than incremented.
            slotRetryCountMap.put(slotId, slotRetryCountMap.containsKey(slotId) ? slotRetryCountMap.get(slotId) + 1 : -1);
            adSlot.setRty_cn(slotRetryCountMap.get(slotId));
            AdTypeInfo adTypeInfo = buildAdTypeInfo(filteredSoList);
            if (adTypeInfo == null) {
                // Nothing to request: the slot is no longer loading.
                slotLoadingMap.put(slotId, false);
                slotFetchingMap.put(slotId, false);
                return;
            }
            // The first entry is requested directly below, so the FeedWaterfall gets only the
            // remaining ones.
            filteredSoList.remove(0);
            UnionFeedAd.UnionFeedAdListener feedAdListener = new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public final void onError(int code, String message) {
                    slotLoadingMap.put(slotId, false);
                    slotFetchingMap.put(slotId, false);
                    Object[] errLog = { code, message };
                    preloadFeedSlot(adSlot);
                }
                @Override
                public final void onLoad(List<UnionFeedAd> feedAds) {
                    try {
                        slotLoadingMap.put(slotId, false);
                        slotFetchingMap.put(slotId, false);
                        // An empty list throws at get(0) and the catch swallows it. The gates are
                        // already cleared by then, but that callback chains no further preload.
                        if (feedAds != null && feedAds.get(0) != null) {
                            feedAdCache.get(slotId).addAll(feedAds);
                            Collections.sort(feedAdCache.get(slotId), new ComparatorSort());
                            Object[] cacheLog = { feedAdCache.get(slotId).size() };
                            preloadFeedSlot(adSlot);
                        }
                    } catch (Exception ex) {
                        Object[] errLog = { ex.getMessage() };
                    }
                }
            };
            FeedWaterfall feedWaterfall = new FeedWaterfall(adSlot, filteredSoList, feedAdListener);
            adSlot.setWf_switch("1");
            String source = adTypeInfo.getSource();
            String unitId = adTypeInfo.getUnitId();
            adSlot.setCpm(adTypeInfo.getCpm());
            adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
            adSlot.setValid_time(adTypeInfo.getValid_time());
            adSlot.setUnitId(unitId);
            dispatchFeedAd(adSlot, source, feedAdListener, feedWaterfall, true);
        } catch (CloneNotSupportedException cloneEx) {
            cloneEx.printStackTrace();
        } catch (Exception ex2) {
            // ignore
        }
    }

    /**
     * Routes a feed request by source string, compared ignoring case, to "adx", "gdt", "ssp",
     * "noah" or "ks"; anything else goes to the "tt" loader. Liquid-only slots go straight to
     * AdxLoader with no waterfall loader. For "gdt" and "ssp", slot type 1 selects the self-render
     * loader and other types the express one. The source is recorded only for non-backup requests.
     */
    private static void dispatchFeedAd(final UnionAdSlot adSlot, String source, final UnionFeedAd.UnionFeedAdListener feedAdListener, AdLoader adLoader, boolean isBackup) {
        if (adSlot == null) {
            if (feedAdListener != null) {
                feedAdListener.onError(-1, "\u4fe1\u606f\u6d41\u5e7f\u544a\u8bf7\u6c42\u914d\u7f6e\u4e3a\u7a7a");
            }
        } else if (adSlot.isUseLiquidOnly()) {
            AdxLoader.loadFeedAd(adSlot, feedAdListener, null);
        } else {
            Object[] preloadLog = { source };
            if (!isBackup) {
                AdInfo.recordSlotSource(adSlot, source);
            }
            if ("adx".equalsIgnoreCase(source)) {
                // An adx request with an ad count of 0 uses the settings' fetch count instead.
                if (adSlot.getAdCount() == 0) {
                    adSlot.setAdCount(AdTool.getAdTool().getAdxManager().getFetchCount(adSlot.getSlotId()));
                }
                AdxLoader.loadFeedAd(adSlot, feedAdListener, adLoader);
            } else if ("gdt".equalsIgnoreCase(source)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                if (adSlot.getSlotType() == 1) {
                    GdtAdLoader.loadSelfRenderFeed(adSlot, feedAdListener, adLoader, "", isBackup);
                } else {
                    GdtAdLoader.loadFeed(adSlot, feedAdListener, adLoader, "", isBackup);
                }
            } else if ("ssp".equalsIgnoreCase(source)) {
                if (adSlot.getSlotType() == 1) {
                    BaiduSspAds.loadFeedAd(adSlot, feedAdListener, adLoader, "", isBackup);
                } else {
                    BaiduSspAds.loadExpressFeedAd(adSlot, feedAdListener, adLoader, "", isBackup);
                }
            } else if ("noah".equalsIgnoreCase(source)) {
                NoahBiddingAdapter.loadFeedAd(adSlot, feedAdListener, adLoader, "", isBackup);
            } else if ("ks".equalsIgnoreCase(source)) {
                KsAdLoader.loadFeedAd(adSlot, feedAdListener, adLoader, "", isBackup);
            } else {
                TtAdLoader.loadFeedAd(adSlot, feedAdListener, adLoader, "", isBackup);
            }
        }
    }

    /**
     * Waterfall and bidding interaction preload. It saves the slot for getHCpmFromCacheInsert and
     * resets the slot's gates; a slot without a valid waterfall stops here, before any bidding.
     * After stale entries are pruned, each bidding entry gets an InteractionAdLoadTask on a
     * four-thread pool. The waterfall is set up on the main thread and requested from a six-thread
     * pool, with listeners that pass every outcome to retryInteractionWaterfall.
     */
    @Override
    public final void preloadInteractionAdWf(final UnionAdSlot baseSlot) {
        if (baseSlot == null) return;
        lastInteractionSlot = baseSlot;
        final long slotId = baseSlot.getSlotId();
        slotRetryCountMap.put(slotId, 0);
        slotLoadingMap.put(slotId, false);
        final List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(baseSlot.getSlotId());
        boolean isWaterfallAd = (wfList == null || wfList.size() == 0 || TextUtils.isEmpty(wfList.get(0).getSi())) ? false : true;
        if (!isWaterfallAd) return;
        if (baseSlot != null) {
            final List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(baseSlot.getSlotId());
            if (bsoList != null && bsoList.size() > 0 && bsoList != null && bsoList.size() > 0) {
                long preloadSlotId = baseSlot.getSlotId();
                try {
                    if (interactionPreloadCache.containsKey(preloadSlotId) && interactionPreloadCache.get(preloadSlotId) != null && interactionPreloadCache.get(preloadSlotId).size() > 0) {
                        Object[] checkLog = { interactionPreloadCache.get(preloadSlotId).size() };
                        // The scan runs from the end, so each removal leaves the indexes still to
                        // be visited unchanged.
                        for (int cleanIdx = interactionPreloadCache.get(preloadSlotId).size() - 1; cleanIdx >= 0; cleanIdx--) {
                            if (!(AdCacheManager.STATE_CACHED == interactionPreloadCache.get(preloadSlotId).get(cleanIdx).getAdInfo().biddingState) || !interactionPreloadCache.get(preloadSlotId).get(cleanIdx).isValid()) {
                                Object[] lossLog = { interactionPreloadCache.get(preloadSlotId).get(cleanIdx).getAdInfo().source, interactionPreloadCache.get(preloadSlotId).get(cleanIdx).getAdInfo().cpm, interactionPreloadCache.get(preloadSlotId).get(cleanIdx).getAdInfo().unitId, interactionPreloadCache.get(preloadSlotId).get(cleanIdx).isValid() };
                                interactionPreloadCache.get(preloadSlotId).remove(cleanIdx);
                            }
                        }
                        Object[] sizeLog = { interactionPreloadCache.get(preloadSlotId).size() };
                    }
                } catch (Exception ex) {
                    Object[] errLog = { ex.getMessage() };
                }
                for (int bidIdx = 0; bidIdx < bsoList.size(); bidIdx++) {
                    ExecutorServiceFactory.getThreadPool(baseSlot.getSlotId(), 4).submit(new InteractionAdLoadTask(AdManagerImpl.this, baseSlot, bsoList, bidIdx));
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                // A sort index k limits the waterfall to its first k+1 entries, capped at the list
                // size: index 2 with 5 entries keeps entries 0 to 2, and index 7 keeps all 5. A
                // negative index keeps the whole list.
                int wfIndex = WaterfallUtils.getSortIndex(slotId);
                Object[] sortLog = { wfIndex };
                final List<AdSetting.Data.As.Wf.So> adSos = new ArrayList<>();
                if (wfIndex >= 0) {
                    for (int idx = 0; idx < wfIndex + 1; idx++) {
                        if (wfIndex + 1 <= wfList.size() || idx < wfList.size()) {
                            adSos.add(wfList.get(idx));
                        }
                    }
                } else {
                    for (int idx = 0; idx < wfList.size(); idx++) {
                        adSos.add(wfList.get(idx));
                    }
                }
                Object[] soLog = { adSos.size() };
                if (!interactionAdCache.containsKey(slotId)) {
                    interactionAdCache.put(slotId, new ArrayList<UnionInteractionAd>());
                }
                final UnionInteractionAd.UnionInteractionAdListener interactionAdListener = new UnionInteractionAd.UnionInteractionAdListener() {
                    @Override
                    public final void onError(int code, String message) {
                        Object[] errLog = { code, message };
                        retryInteractionWaterfall(AdManagerImpl.this, baseSlot.getSlotId(), "-1");
                    }

                    @Override
                    public final void onLoad(List<UnionInteractionAd> ads) {
                        // A null list, a null first ad or a missing cache list ends the callback
                        // without chaining a retry.
                        if (ads == null || ads.get(0) == null || interactionAdCache.get(baseSlot.getSlotId()) == null) return;
                        for (int idx = 0; idx < ads.size(); idx++) {
                            interactionAdCache.get(baseSlot.getSlotId()).add(ads.get(idx));
                        }
                        Collections.sort(interactionAdCache.get(baseSlot.getSlotId()), new ComparatorSort());
                        Object[] cacheLog = { interactionAdCache.get(baseSlot.getSlotId()).size() };
                        Object[] cpmLog = { interactionAdCache.get(baseSlot.getSlotId()).get(0).getCpm() };
                        // The retry check receives the first delivered ad's waterfall position, so
                        // this outcome is treated as a load, not as the failure value "-1".
                        retryInteractionWaterfall(AdManagerImpl.this, baseSlot.getSlotId(), ads.get(0).getWfSort());
                    }
                };
                ExecutorServiceFactory.getThreadPool(6).submit(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            // The clone keeps the direct request's setters from changing baseSlot,
                            // which lastInteractionSlot also refers to.
                            final UnionAdSlot adSlot = baseSlot.clone();
                            AdTypeInfo adTypeInfo = buildAdTypeInfo(adSos);
                            if (adTypeInfo == null) return;
                            adSos.remove(0);
                            adSlot.setWf_switch("1");
                            String source = adTypeInfo.getSource();
                            String unitId = adTypeInfo.getUnitId();
                            adSlot.setCpm(adTypeInfo.getCpm());
                            adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
                            adSlot.setValid_time(adTypeInfo.getValid_time());
                            adSlot.setUnitId(unitId);
                            adSlot.setSlotType(adTypeInfo.getSt());
                            AdInfo.recordSlotSource(adSlot, source);
                            InteractionWaterfall interactionWf = new InteractionWaterfall(adSlot, adSos, interactionAdListener);
                            dispatchInteractionAd(adSlot, source, interactionAdListener, interactionWf, true);
                        } catch (Exception ex) {
                            // ignore
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns 1 when none of the slot's reward, full-screen and interaction lists holds more than
     * the settings' cache size, and 2 otherwise; a missing list counts as within the limit. With a
     * cache size of 2, three cached reward videos give 2.
     */
    static int resolveCacheState(UnionAdSlot slot) {
        int bufferSize = AdTool.getAdTool().getAdxManager().getCacheSize(slot.getSlotId());
        boolean fullEnough = rewardVideoCache.size() <= 0 || !rewardVideoCache.containsKey(slot.getSlotId()) || rewardVideoCache.get(slot.getSlotId()) == null || rewardVideoCache.get(slot.getSlotId()).size() <= bufferSize;
        boolean fullEnough2 = fullEnough && (fullScreenVideoCache.size() <= 0 || !fullScreenVideoCache.containsKey(slot.getSlotId()) || fullScreenVideoCache.get(slot.getSlotId()) == null || fullScreenVideoCache.get(slot.getSlotId()).size() <= bufferSize);
        boolean fullEnough3 = fullEnough2 && (interactionAdCache.size() <= 0 || !interactionAdCache.containsKey(slot.getSlotId()) || interactionAdCache.get(slot.getSlotId()) == null || interactionAdCache.get(slot.getSlotId()).size() <= bufferSize);
        return fullEnough3 ? 1 : 2;
    }

    /**
     * Routes an interaction request by source, compared ignoring case, to the "gdt", "ks" or "ssp"
     * loader; "tt" and any other source go to the "tt" loader. The fetch start time is stamped
     * first. A loader exception is swallowed and the listener is not told.
     */
    public static void dispatchInteractionAd(final UnionAdSlot adSlot, String source, final UnionInteractionAd.UnionInteractionAdListener interactionAdListener, AdLoader adLoader, boolean isBackup) {
        if (adSlot == null) {
            if (interactionAdListener != null) {
                interactionAdListener.onError(-1, "\u63d2\u5c4f\u5e7f\u544a\u8bf7\u6c42\u914d\u7f6e\u4e3a\u7a7a");
            }
            return;
        }
        try {
            Object[] dispatchLog = { source, adSlot.getUnitId() };
            adSlot.setStartFetchTime(System.currentTimeMillis());
            if ("gdt".equalsIgnoreCase(source)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                GdtAdLoader.loadInteractionAd(adSlot, interactionAdListener, adLoader, "", isBackup);
            } else if ("ks".equalsIgnoreCase(source)) {
                KsAdLoader.loadInterstitialAd2(adSlot, interactionAdListener, adLoader, "", isBackup);
            } else if ("ssp".equalsIgnoreCase(source)) {
                BaiduSspAds.loadInteractionAd(adSlot, interactionAdListener, adLoader, "", isBackup);
            } else if ("tt".equalsIgnoreCase(source)) {
                TtAdLoader.loadInteractionAd(adSlot, interactionAdListener, adLoader, "", isBackup);
            } else {
                TtAdLoader.loadInteractionAd(adSlot, interactionAdListener, adLoader, "", isBackup);
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    // Posts the retry task when the video cache of a slot is full or a waterfall request failed.
    static void preloadRetryCheck(AdManagerImpl manager, long slotId, String wfSort) {
        // Runs after each waterfall video response and acts only when the settings give a positive
        // retry delay. It then posts a RewardAdRetryTask at once in three cases: the slot's reward
        // or full-screen list holds exactly cacheSize ads after a load, the list is empty after a
        // failure, or retryCount is above 1. With cacheSize 3, three cached reward videos and
        // wfSort "2" trigger a retry; two do not, unless retryCount is above 1.
        long retryDelay = AdTool.getAdTool().getAdxManager().getRetryDelayTime(slotId);
        int retryCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
        Object[] retryLog = { retryCount };
        if (retryDelay > 0L) {
            int cacheSize = AdTool.getAdTool().getAdxManager().getCacheSize(slotId);
            boolean needRetry = rewardVideoCache.size() > 0 && rewardVideoCache.containsKey(slotId) && rewardVideoCache.get(slotId) != null
                    && rewardVideoCache.get(slotId).size() == cacheSize && !"-1".equals(wfSort) || fullScreenVideoCache.size() > 0
                    && fullScreenVideoCache.containsKey(slotId) && fullScreenVideoCache.get(slotId) != null && fullScreenVideoCache.get(slotId).size() == cacheSize
                    && !"-1".equals(wfSort);
            if (rewardVideoCache.size() > 0 && rewardVideoCache.containsKey(slotId) && rewardVideoCache.get(slotId) != null && rewardVideoCache.get(slotId).size() == 0
                    && "-1".equals(wfSort) || fullScreenVideoCache.size() > 0 && fullScreenVideoCache.containsKey(slotId) && fullScreenVideoCache.get(slotId) != null
                    && fullScreenVideoCache.get(slotId).size() == 0 && "-1".equals(wfSort)) {
                needRetry = true;
            }
            Object[] checkLog = { slotId, needRetry || retryCount > 1, wfSort };
            if (needRetry || retryCount > 1) {
                UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId)
                        .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(slotId)).setAdCount(1).build();
                manager.mainHandler.postDelayed(new RewardAdRetryTask(manager, slot, slotId, retryCount), 0L);
            }
        }
    }

    /**
     * Posts a RewardAdLoadTask for the settings' highest slot, marked high, when AdCacheManager
     * judges the loaded cpm to come from a high-value user. Without force, this happens at most
     * once per preload round, guarded by highSlotRequested.
     */
    static void requestHighSlot(AdManagerImpl manager, long slotId, boolean force, String cpm) {
        if (AdCacheManager.isHighValueUser(cpm)) {
            Object[] highLog = { slotId, !manager.highSlotRequested || force };
            if (!manager.highSlotRequested || force) {
                manager.highSlotRequested = true;
                long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(highestSlotId)
                        .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(highestSlotId)).setAdCount(1)
                        .build();
                slot.setHigh(true);
                manager.mainHandler.postDelayed(new RewardAdLoadTask(manager, slot, highestSlotId, force), 0L);
            }
        }
    }

    // Starts the video waterfall for a slot on parallel workers joined by a barrier.
    static void loadVideoWaterfall(AdManagerImpl manager, List<AdSetting.Data.As.Wf.So> soList, UnionAdSlot slot,
            UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener,
            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenAdListener) {
        // Starts reqCount parallel AdTypeDispatchTasks on the slot's pool. They share the
        // waterfall list, two counters and a CyclicBarrier whose action, a CountingTask, runs each
        // time all reqCount tasks reach it. The first entry's data is copied onto the slot before
        // the tasks start; an empty list starts nothing.
        int reqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(slot.getSlotId());
        // Unless wfIsBf holds for the slot, the parallel width drops to 1 when the reward or
        // full-screen list is partly filled (between 1 and reqCount-1 ads), when reqCount is not
        // positive, or when a valid reward or interaction ad is already cached.
        if (!AdTool.getAdTool().getAdxManager().wfIsBf(slot.getSlotId())) {
            if (rewardVideoCache.get(slot.getSlotId()) != null && rewardVideoCache.get(slot.getSlotId()).size() < reqCount
                    && rewardVideoCache.get(slot.getSlotId()).size() > 0 || fullScreenVideoCache.get(slot.getSlotId()) != null
                    && fullScreenVideoCache.get(slot.getSlotId()).size() < reqCount && fullScreenVideoCache.get(slot.getSlotId()).size() > 0) {
                reqCount = 1;
            }
            if (reqCount <= 0) {
                reqCount = 1;
            }
            if (AdCacheManager.hasValidRewardAd(slot.getSlotId()) || AdCacheManager.hasValidInteractionAd(slot.getSlotId())) {
                reqCount = 1;
            }
        }
        AdTypeInfo adTypeInfo = buildAdTypeInfo(soList);
        // The round limit passed to CountingTask is the entry count divided by the width, rounded
        // up: seven entries at width 3 give 3.
        int maxRetries = (int) Math.ceil((double) soList.size() / reqCount);
        if (adTypeInfo != null) {
            slot.setWf_switch("1");
            String source = adTypeInfo.getSource();
            String unitId = adTypeInfo.getUnitId();
            slot.setWf_sort(adTypeInfo.getWf_sort() + "");
            slot.setValid_time(adTypeInfo.getValid_time());
            slot.setCpm(adTypeInfo.getCpm());
            // rpm is copied only for the "adx" and "ctest" sources. Below, is_fs is "1" only when
            // the video type is "fs".
            if ("adx".equalsIgnoreCase(source) || "ctest".equalsIgnoreCase(source)) {
                slot.setRpm(adTypeInfo.getRpm());
            }
            slot.setUnitId(unitId);
            slot.setReq_count(reqCount);
            if ("fs".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
                slot.setIs_fs("1");
            } else {
                slot.setIs_fs("0");
            }
            AdInfo.recordSlotSource(slot, source);
            Object[] preloadLog = { slot.getSlotId(), reqCount };
            ExecutorService executorService = ExecutorServiceFactory.getThreadPool(slot.getSlotId());
            // The barrier needs exactly reqCount parties, matching the reqCount tasks submitted
            // below.
            CyclicBarrier barrier = new CyclicBarrier(reqCount, new CountingTask(manager, slot, maxRetries));
            barrier.reset();
            AtomicInteger counter = new AtomicInteger(0);
            AtomicInteger successCounter = new AtomicInteger(0);
            for (int i = 0; i < reqCount; i++) {
                executorService.submit(new AdTypeDispatchTask(manager, slot, soList, counter, successCounter, fullScreenAdListener, rewardVideoAdListener, barrier, executorService), "");
            }
        }
    }

    /**
     * Called as splash workers finish. Once done reaches total, it posts a SplashCacheTask with
     * the listener on splashHandler; earlier calls do nothing.
     */
    static void onSplashTaskDone(AdManagerImpl manager, long slotId, UnionSplashAd.UnionSplashAdListener splashAdListener, int total, int done) {
        Object[] countLog = { total, done };
        if (done >= total) {
            Handler handler = manager.splashHandler;
            if (handler != null) {
                handler.post(new SplashCacheTask(manager, slotId, splashAdListener));
            }
        }
    }

    // Marks the round's splash as delivered; later selections then only send loss notices.
    static void onSplashShown(AdManagerImpl manager) {
        manager.splashFinished = true;
    }

    /**
     * Writes a debug line to logcat under the tag "union_sdk"; String.valueOf turns a null message
     * into "null".
     */
    static void log(String msg) {
        Log.d("union_sdk", String.valueOf(msg));
    }

    /**
     * Preloads a splash slot. Unless it is the settings' splash bidding slot, a valid waterfall
     * starts by requesting its first entry directly, with a SplashLoader holding the rest and the
     * timeout. The bidding entries are preloaded afterwards in every case.
     */
    @Override
    public final void preloadSplashAdWf(UnionAdSlot slot, long timeoutMs) {
        if (slot == null) return;
        AdInfo.recordSlotSource(slot, "");
        if (AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId() != slot.getSlotId()) {
            List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
            boolean isWaterfallAd = (wfList == null || wfList.size() == 0 || TextUtils.isEmpty(wfList.get(0).getSi())) ? false : true;
            if (isWaterfallAd) {
                // The copy keeps remove(0) from changing the list that getWfSoList returned.
                List<AdSetting.Data.As.Wf.So> filteredSoList = new ArrayList<>(wfList);
                Object[] filterLog = { filteredSoList.size() };
                if (!splashAdCache.containsKey(slot.getSlotId())) {
                    splashAdCache.put(slot.getSlotId(), new ArrayList<UnionSplashAd>());
                }
                final SplashAdListener splashAdListener = new SplashAdListener(AdManagerImpl.this, slot);
                SplashLoader splashLoader = new SplashLoader(slot, filteredSoList, splashAdListener, timeoutMs);
                AdTypeInfo adTypeInfo = buildAdTypeInfo(filteredSoList);
                if (adTypeInfo != null) {
                    filteredSoList.remove(0);
                    slot.setWf_switch("1");
                    String unitId = adTypeInfo.getUnitId();
                    slot.setCpm(adTypeInfo.getCpm());
                    slot.setWf_sort(adTypeInfo.getWf_sort() + "");
                    slot.setValid_time(adTypeInfo.getValid_time());
                    slot.setUnitId(unitId);
                    dispatchSplashAd(slot, adTypeInfo, splashAdListener, splashLoader, true, timeoutMs);
                }
            }
        }
        preloadBiddingSplash(slot, timeoutMs);
    }

    /**
     * Requests each Bso entry on its own clone of the slot. Loaded ads go to splashLoadedCache,
     * which is re-sorted each time, while errors and timeouts are dropped. A clone or dispatch
     * failure skips only that entry.
     */
    private void preloadBiddingSplash(UnionAdSlot slot, long timeoutMs) {
        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());
        if (bsoList == null || bsoList.size() == 0) return;
        for (int idx = 0; idx < bsoList.size(); idx++) {
            try {
                loadBidSplashAd(slot.clone(), bsoList.get(idx), new UnionSplashAd.UnionSplashAdListener() {
                    @Override
                    public final boolean isSupportZoomOut() {
                        return false;
                    }
                    @Override
                    public final void onZoomOut() {}
                    @Override
                    public final void onError(int code, String message) {
                        Object[] errLog = { slot.getUnitId(), code, message };
                    }
                    @Override
                    public final void onLoad(UnionSplashAd ad) {
                        if (!splashLoadedCache.containsKey(slot.getSlotId())) {
                            List<UnionSplashAd> ads = new ArrayList<>();
                            ads.add(ad);
                            splashLoadedCache.put(slot.getSlotId(), ads);
                        } else {
                            splashLoadedCache.get(slot.getSlotId()).add(ad);
                        }
                        Collections.sort(splashLoadedCache.get(slot.getSlotId()), new ComparatorSort());
                        Object[] sizeLog = { splashLoadedCache.get(slot.getSlotId()).size() };
                    }
                    @Override
                    public final void onTimeout() {
                        Object[] timeoutLog = { slot.getUnitId() };
                    }
                }, timeoutMs);
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    /**
     * Copies cpm, position and valid time from the AdTypeInfo onto the slot and stamps the fetch
     * start time. It then routes by source, compared ignoring case, to the "gdt", "ks", "ssp",
     * "noah" or "smb" loader; any other source goes to "tt". Every branch sets the unit id, "gdt"
     * also sets the app id, and "ks" is the only loader not given the timeout.
     */
    static void dispatchSplashAd(final UnionAdSlot adSlot, AdTypeInfo adTypeInfo, final UnionSplashAd.UnionSplashAdListener splashAdListener, AdLoader adLoader, boolean isBackup, long timeoutMs) {
        String source = adTypeInfo.getSource();
        String unitId = adTypeInfo.getUnitId();
        adSlot.setCpm(adTypeInfo.getCpm());
        adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        adSlot.setValid_time(adTypeInfo.getValid_time());
        adSlot.setStartFetchTime(System.currentTimeMillis());
        if ("gdt".equalsIgnoreCase(source)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(unitId);
            GdtAdLoader.loadZoomOutSplash(adSlot, splashAdListener, adLoader, "", timeoutMs, isBackup);
        } else if ("ks".equalsIgnoreCase(source)) {
            adSlot.setUnitId(unitId);
            KsAdLoader.loadSplashAd(adSlot, splashAdListener, adLoader, "", isBackup);
        } else if ("ssp".equalsIgnoreCase(source)) {
            adSlot.setUnitId(unitId);
            BaiduSspAds.loadSplashAd(adSlot, splashAdListener, adLoader, "", timeoutMs, isBackup);
        } else if ("noah".equalsIgnoreCase(source)) {
            adSlot.setUnitId(unitId);
            NoahBiddingAdapter.loadSplashAd(adSlot, splashAdListener, adLoader, "", timeoutMs, isBackup);
        } else if ("smb".equalsIgnoreCase(source)) {
            adSlot.setUnitId(unitId);
            SigmobAdHelper.loadSplashAdWithListener(adSlot, splashAdListener, adLoader, "", timeoutMs, isBackup);
        } else {
            adSlot.setUnitId(unitId);
            TtAdLoader.loadSplashAdWithListener(adSlot, splashAdListener, adLoader, "", timeoutMs, isBackup);
        }
    }

    /**
     * Builds a bidding request from a Bso entry: wf_switch "2", the entry's unit id, valid time
     * and source, and the slot's own type. No cpm is set, and the request is dispatched with no
     * waterfall loader and isBackup false.
     */
    static void loadBidSplashAd(UnionAdSlot biddingSlot, AdSetting.Data.As.Wf.Bso bso, UnionSplashAd.UnionSplashAdListener splashAdListener, long timeoutMs) {
        String biddingUnitId = bso.getSi();
        biddingSlot.setWf_switch("2");
        biddingSlot.setValid_time(bso.getVt());
        biddingSlot.setUnitId(biddingUnitId);
        final AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(biddingSlot.getSlotType());
        adTypeInfo.setUnitId(biddingUnitId);
        adTypeInfo.setValid_time(bso.getVt());
        String source = bso.getId();
        adTypeInfo.setSource(source);
        dispatchSplashAd(biddingSlot, adTypeInfo, splashAdListener, null, false, timeoutMs);
    }

    /**
     * Waterfall counterpart of loadBidSplashAd: it sets wf_switch "1" and also copies the entry's
     * cpm.
     */
    static void loadWfSplashAd(UnionAdSlot wfSlot, AdSetting.Data.As.Wf.So so, UnionSplashAd.UnionSplashAdListener splashAdListener, long timeoutMs) {
        String wfUnitId = so.getSi();
        wfSlot.setWf_switch("1");
        wfSlot.setValid_time(so.getVt());
        wfSlot.setUnitId(wfUnitId);
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(wfSlot.getSlotType());
        adTypeInfo.setUnitId(wfUnitId);
        adTypeInfo.setValid_time(so.getVt());
        adTypeInfo.setSource(so.getId());
        adTypeInfo.setCpm(so.getCpm());
        dispatchSplashAd(wfSlot, adTypeInfo, splashAdListener, null, false, timeoutMs);
    }

    /**
     * Draw video entry point. A waterfall slot with a valid cached ad and a listener gets one ad
     * from the head of drawVideoCache, because the ad count is forced to 1. Otherwise, or when the
     * list gave nothing, it requests directly with a DrawVideoLoader and fails with 60001 on an
     * empty unit id.
     */
    @Override
    public final void loadDrawVideoAd(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener drawVideoAdListener) {
        if (slot == null) {
            if (drawVideoAdListener != null) {
                drawVideoAdListener.onError(-1, "draw\u5e7f\u544a\u8bf7\u6c42\u914d\u7f6e\u4e3a\u7a7a");
            }
            return;
        }
        List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        boolean isWaterfallAd = (wfList == null || wfList.size() == 0 || TextUtils.isEmpty(wfList.get(0).getSi())) ? false : true;
        if (isWaterfallAd) {
            boolean waterfallHandled = false;
            if (AdCacheManager.hasValidAdForSlot(slot) && drawVideoAdListener != null) {
                Object[] cacheLog = { drawVideoCache.get(slot.getSlotId()).get(0).getCpm(), drawVideoCache.get(slot.getSlotId()).get(0).getCacheTime(), drawVideoCache.get(slot.getSlotId()).get(0).getWfSort(), drawVideoCache.get(slot.getSlotId()).get(0).getAdInfo().unitId, drawVideoCache.get(slot.getSlotId()).get(0).getAdInfo().source };
                slot.setCache_time(drawVideoCache.get(slot.getSlotId()).get(0).getCacheTime());
                slot.setWf_switch("1");
                slot.setWf_sort(drawVideoCache.get(slot.getSlotId()).get(0).getWfSort());
                slot.setCpm(drawVideoCache.get(slot.getSlotId()).get(0).getCpm());
                // Forcing the count to 1 changes the caller's slot and makes the branch below hand
                // out exactly one ad. With three cached, one is copied and removed; with one
                // cached, the list is copied and cleared.
                slot.setAdCount(1);
                Object[] sourceLog = { drawVideoCache.get(slot.getSlotId()).get(0).source() };
                AdInfo.recordAdInfo(drawVideoCache.get(slot.getSlotId()).get(0).getAdInfo());
                List<UnionDrawVideoAd> adsList = new ArrayList<>();
                if (slot.getAdCount() < drawVideoCache.get(slot.getSlotId()).size()) {
                    for (int p = 0; p < slot.getAdCount(); p++) {
                        adsList.add(drawVideoCache.get(slot.getSlotId()).get(p));
                    }
                    for (int q = 0; q < slot.getAdCount(); q++) {
                        drawVideoCache.get(slot.getSlotId()).remove(0);
                    }
                } else {
                    adsList.addAll(drawVideoCache.get(slot.getSlotId()));
                    drawVideoCache.get(slot.getSlotId()).clear();
                }
                if (adsList.size() >= slot.getAdCount()) {
                    Object[] resultLog = { adsList.size() };
                    drawVideoAdListener.onLoad(adsList);
                    waterfallHandled = true;
                } else {
                    Object[] waitLog = { adsList.size(), slot.getAdCount() };
                }
            }
            if (waterfallHandled) {
                return;
            }
        }
        slot.setWf_switch(isWaterfallAd ? "1" : "0");
        DrawVideoLoader drawVideoLoader = new DrawVideoLoader(slot, drawVideoAdListener);
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));
        if (TextUtils.isEmpty(slot.getUnitId())) {
            if (drawVideoAdListener != null) {
                drawVideoAdListener.onError(60001, "draw\u5e7f\u544a\u4f4d\u4e3a\u7a7a");
            }
            return;
        }
        dispatchDrawVideoAd(slot, source, drawVideoAdListener, drawVideoLoader, false);
    }

    /**
     * Routes a draw request by source, compared ignoring case, to "ks" or "gdt", with anything
     * else going to "tt". Liquid-only slots go to AdxLoader with the given loader. Every
     * non-liquid request, backup or not, records its source and fetch start time.
     */
    private static void dispatchDrawVideoAd(final UnionAdSlot adSlot, String source, final UnionDrawVideoAd.UnionDrawVideoAdListener drawVideoAdListener, AdLoader adLoader, boolean isBackup) {
        if (adSlot == null) {
            if (drawVideoAdListener != null) {
                drawVideoAdListener.onError(-1, "\u89c6\u9891\u6d41\u5e7f\u544a\u8bf7\u6c42\u914d\u7f6e\u4e3a\u7a7a");
            }
        } else if (adSlot.isUseLiquidOnly()) {
            AdxLoader.loadDrawVideoAd(adSlot, drawVideoAdListener, adLoader);
        } else {
            adSlot.setStartFetchTime(System.currentTimeMillis());
            AdInfo.recordSlotSource(adSlot, source);
            if ("ks".equalsIgnoreCase(source)) {
                KsAdLoader.loadDrawAd2(adSlot, adLoader, drawVideoAdListener, "", isBackup);
            } else if ("gdt".equalsIgnoreCase(source)) {
                GdtAdLoader.loadDrawVideo(adSlot, adLoader, drawVideoAdListener, "", isBackup);
            } else {
                TtAdLoader.loadDrawVideoAd(adSlot, adLoader, drawVideoAdListener, "", isBackup);
            }
        }
    }

    /**
     * Synchronous feed take that works like loadBannerAd. It removes and returns the head of
     * feedAdCache's list, or null when the list is empty, and when fewer than two remain starts a
     * direct request whose listener appends into that same list. The refill is not a backup
     * request, so dispatchFeedAd records its source.
     */
    @Override
    public final UnionFeedAd loadFeedAd(UnionAdSlot slot) {
        if (slot == null) return null;
        UnionFeedAd result = null;
        if (!feedAdCache.containsKey(slot.getSlotId())) {
            feedAdCache.put(slot.getSlotId(), new ArrayList<UnionFeedAd>());
        }
        if (feedAdCache.containsKey(slot.getSlotId())) {
            final List<UnionFeedAd> cachedFeedAds = feedAdCache.get(slot.getSlotId());
            if (cachedFeedAds != null && cachedFeedAds.size() > 0) {
                result = cachedFeedAds.remove(0);
                Object[] takeLog = { slot.getSlotId(), cachedFeedAds.size() };
            }
            if (cachedFeedAds.size() < 2) {
                final UnionFeedAd.UnionFeedAdListener loadFeedAdListener = new UnionFeedAd.UnionFeedAdListener() {
                    @Override
                    public final void onError(int code, String message) {
                        Object[] errLog = { code, message };
                    }
                    @Override
                    public final void onLoad(List<UnionFeedAd> ads) {
                        if (cachedFeedAds != null) {
                            cachedFeedAds.addAll(ads);
                            Object[] bufferLog = { cachedFeedAds.size() };
                        }
                    }
                };
                FeedLoader feedLoader = new FeedLoader(slot, loadFeedAdListener);
                String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));
                dispatchFeedAd(slot, source, loadFeedAdListener, feedLoader, false);
            }
        }
        return result;
    }

    /**
     * Feed entry point. For a waterfall slot it asks AuctionSelector.selectFeedAd for a cached ad,
     * delivers it as a one-element list and prunes invalid express ads. The hasValidNativeAd
     * branch only decides whether a null listener is allowed. On a miss, or for a non-waterfall
     * slot, it requests directly with a FeedLoader and fails with 60001 on an empty unit id.
     */
    @Override
    public final void loadFeedAdAsync(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener feedAdListener) {
        if (slot == null) {
            if (feedAdListener != null) {
                feedAdListener.onError(-1, "\u4fe1\u606f\u6d41\u5e7f\u544a\u8bf7\u6c42\u914d\u7f6e\u4e3a\u7a7a");
            }
        } else {
            boolean isWaterfallAdStu;
            AdInfo.recordLoadingState(slot, false);
            List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
            boolean isWaterfallAd = (wfList == null || wfList.size() == 0 || TextUtils.isEmpty(wfList.get(0).getSi())) ? false : true;
            if (isWaterfallAd) {
                if (AdCacheManager.hasValidNativeAd(slot.getSlotId()) && feedAdListener != null) {
                    UnionFeedAd feedAd = AuctionSelector.selectFeedAd(slot.getSlotId());
                    isWaterfallAdStu = feedAd != null;
                    if (isWaterfallAdStu) {
                        Object[] selectLog = { feedAd.getAdInfo().cpm, feedAd.getAdInfo().source, feedAd.getWfSort(), feedAd.getAdInfo().unitId, feedAd.getAdInfo().cacheTime };
                        List<UnionFeedAd> feedAds = new ArrayList<>();
                        feedAds.add(feedAd);
                        feedAdListener.onLoad(feedAds);
                        AdCacheCleaner.pruneInvalidExpressAds(slot.getSlotId());
                    }
                } else {
                    UnionFeedAd feedAd2 = AuctionSelector.selectFeedAd(slot.getSlotId());
                    isWaterfallAdStu = feedAd2 != null;
                    if (isWaterfallAdStu) {
                        Object[] selectLog2 = { feedAd2.getCpm(), feedAd2.getSource(), feedAd2.getWfSort(), feedAd2.getAdInfo().cacheTime, feedAd2.getAdInfo().unitId };
                        List<UnionFeedAd> feedAds2 = new ArrayList<>();
                        feedAds2.add(feedAd2);
                        if (feedAdListener != null) {
                            feedAdListener.onLoad(feedAds2);
                        }
                        AdCacheCleaner.pruneInvalidExpressAds(slot.getSlotId());
                    }
                }
                Object[] dispatchLog = { isWaterfallAdStu };
                if (isWaterfallAdStu) return;
            }
            slot.setWf_switch(isWaterfallAd ? "1" : "0");
            FeedLoader feedLoader = new FeedLoader(slot, feedAdListener);
            String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));
            Object[] sourceLog = { source };
            if (TextUtils.isEmpty(slot.getUnitId())) {
                if (feedAdListener != null) {
                    feedAdListener.onError(60001, "\u4fe1\u606f\u6d41\u5e7f\u544a\u4f4d\u4e3a\u7a7a");
                }
                return;
            }
            dispatchFeedAd(slot, source, feedAdListener, feedLoader, false);
        }
    }

    /**
     * Full-screen entry point. After invalid ads are cleared, the winning cached candidate, if
     * there is one, is shown through AdCacheChecker and the pending reward list is cleared.
     * Otherwise the settings' choice is requested directly with a FullScreenLoader, and no choice
     * gives 60001. Unlike loadUnionVideoAd, this method has no in-flight guard.
     */
    @Override
    public final void loadFullScreenVideoAd(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener) {
        if (slot == null) {
            if (fullScreenVideoAdListener != null) {
                fullScreenVideoAdListener.onError(-1, "\u5168\u5c4f\u89c6\u9891\u5e7f\u544a\u8bf7\u6c42\u914d\u7f6e\u4e3a\u7a7a");
            }
        } else {
            AdInfo.recordLoadingState(slot, rewardVideoRequesting);
            AdCacheManager.clearInvalidAds(slot);
            Map<String, UnionFullScreenVideoAd> fsCandidates = AdCacheChecker.getFullScreenCandidates(slot.getSlotId());
            // The selector receives AdCacheChecker's WIN_TAG candidate; a non-null WIN_TAG entry
            // in its result means a cached ad will be shown.
            Map<String, UnionFullScreenVideoAd> fullAd = AuctionSelector.selectFullScreenVideoAd(slot.getSlotId(), fsCandidates.get(AuctionSelector.WIN_TAG));
            boolean isWaterfallAd = fullAd.get(AuctionSelector.WIN_TAG) != null;
            if (isWaterfallAd) {
                AdCacheChecker.showCachedFullScreen(slot, fullAd, fullScreenVideoAdListener);
            }
            if (isWaterfallAd) {
                rewardVideoPending.clear();
            } else {
                AdTypeInfo info = getAdTypeInfo(slot.getSlotId());
                if (info == null) {
                    if (fullScreenVideoAdListener != null) {
                        fullScreenVideoAdListener.onError(60001, NO_AD_SOURCE + slot.getSlotId());
                    }
                    return;
                }
                slot.setWf_switch("0");
                String source = info.getSource();
                String unitId = info.getUnitId();
                slot.setCpm(info.getCpm());
                slot.setWf_sort(info.getWf_sort() + "");
                slot.setValid_time(info.getValid_time());
                slot.setSlotType(info.getSt());
                slot.setScreenType(info.getScreenType());
                slot.setUnitId(unitId);
                slot.setIs_fs("1");
                AdInfo.recordSlotSource(slot, source);
                // The loader takes the config at construction, and the config then points back to
                // the loader, so the two are wired in two steps before dispatchFsAd.
                AdRequestConfig.Builder builder = new AdRequestConfig.Builder();
                builder.fullScreenListener = fullScreenVideoAdListener;
                builder.preload = false;
                AdRequestConfig adConfig = builder.build();
                AdLoader loader = new FullScreenLoader(slot, adConfig, info.getSource());
                adConfig.platformConfig = loader;
                AdSlotLoader.dispatchFsAd(slot, adConfig, info);
            }
        }
    }

    /**
     * Interaction entry point. A waterfall slot is served by AuctionSelector.selectInteractionAd.
     * In the branch with a valid waterfall ad and a listener, the slot first takes cache time,
     * position and cpm from the head of interactionAdCache, before selection runs. On a miss the
     * settings' choice is requested directly with an InteractionLoader, and no choice gives 60001.
     */
    @Override
    public final void loadInteractionExpressAdAsync(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener interactionAdListener) {
        if (slot == null) {
            if (interactionAdListener != null) {
                interactionAdListener.onError(-1, "\u63d2\u5c4f\u5e7f\u544a\u8bf7\u6c42\u914d\u7f6e\u4e3a\u7a7a");
            }
            return;
        }
        List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        boolean isWaterfallAd = (wfList == null || wfList.size() == 0 || TextUtils.isEmpty(wfList.get(0).getSi())) ? false : true;
        boolean isWaterfallAdStu = false;
        if (isWaterfallAd) {
            if (AdCacheManager.hasValidInteractionWfAd(slot.getSlotId()) && interactionAdListener != null) {
                Object[] cacheLog = { interactionAdCache.get(slot.getSlotId()).get(0).getCpm(), interactionAdCache.get(slot.getSlotId()).get(0).getCacheTime(), interactionAdCache.get(slot.getSlotId()).get(0).getWfSort() };
                slot.setCache_time(interactionAdCache.get(slot.getSlotId()).get(0).getCacheTime());
                slot.setWf_switch("1");
                slot.setWf_sort(interactionAdCache.get(slot.getSlotId()).get(0).getWfSort());
                slot.setCpm(interactionAdCache.get(slot.getSlotId()).get(0).getCpm());
                Object[] sourceLog = { interactionAdCache.get(slot.getSlotId()).get(0).source() };
                UnionInteractionAd interactionAd = AuctionSelector.selectInteractionAd(slot.getSlotId());
                isWaterfallAdStu = interactionAd != null;
                if (isWaterfallAdStu) {
                    AdInfo.recordAdInfo(interactionAd.getAdInfo());
                    List<UnionInteractionAd> adsList = new ArrayList<>();
                    adsList.add(interactionAd);
                    interactionAdListener.onLoad(adsList);
                }
            } else {
                UnionInteractionAd interactionAd2 = AuctionSelector.selectInteractionAd(slot.getSlotId());
                isWaterfallAdStu = interactionAd2 != null;
                if (isWaterfallAdStu) {
                    AdInfo.recordAdInfo(interactionAd2.getAdInfo());
                    List<UnionInteractionAd> adsList = new ArrayList<>();
                    adsList.add(interactionAd2);
                    if (interactionAdListener != null) {
                        interactionAdListener.onLoad(adsList);
                    }
                }
            }
            if (isWaterfallAdStu) {
                return;
            }
        }
        slot.setWf_switch(isWaterfallAd ? "1" : "0");
        InteractionLoader interactionLoader = new InteractionLoader(slot, interactionAdListener);
        AdTypeInfo adTypeInfo = getAdTypeInfo(slot.getSlotId());
        if (adTypeInfo == null) {
            if (interactionAdListener != null) {
                interactionAdListener.onError(60001, NO_AD_SOURCE + slot.getSlotId());
            }
            return;
        }
        slot.setUnitId(adTypeInfo.getUnitId());
        slot.setSlotType(adTypeInfo.getSt());
        AdInfo.recordSlotSource(slot, adTypeInfo.getSource());
        dispatchInteractionAd(slot, adTypeInfo.getSource(), interactionAdListener, interactionLoader, false);
    }

    /**
     * Reward entry point with no cache lookup. Liquid-only slots go straight to AdxLoader as
     * "adx". Other slots take the settings' choice, get wf_switch "0" and are dispatched with a
     * BackupRewardLoader; no choice gives 60001.
     */
    @Override
    public final void loadRewardVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener) {
        if (slot == null) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onError(-1, "\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u8bf7\u6c42\u914d\u7f6e\u4e3a\u7a7a");
            }
        } else if (slot.isUseLiquidOnly()) {
            AdxLoader.loadRewardVideo(slot, "adx", rewardVideoAdListener, null, false);
        } else {
            AdTypeInfo adTypeInfo = getAdTypeInfo(slot.getSlotId());
            if (adTypeInfo == null) {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onError(60001, NO_AD_SOURCE + slot.getSlotId());
                }
                return;
            }
            slot.setWf_switch("0");
            String source = adTypeInfo.getSource();
            String unitId = adTypeInfo.getUnitId();
            String placementId = adTypeInfo.getPlacementId();
            slot.setCpm(adTypeInfo.getCpm());
            slot.setWf_sort(adTypeInfo.getWf_sort() + "");
            slot.setValid_time(adTypeInfo.getValid_time());
            slot.setSlotType(adTypeInfo.getSt());
            slot.setScreenType(adTypeInfo.getScreenType());
            slot.setUnitId(unitId);
            slot.setPlacementId(placementId);
            AdInfo.recordSlotSource(slot, source);
            // One config for the first request and the backup ones, so that each backup network's
            // error moves on to the next.
            AdRequestConfig adRequestConfig = AdRequestConfig.create(false, rewardVideoAdListener, null, null, null);
            AdLoader platformLoader = new BackupRewardLoader(slot, adRequestConfig, adTypeInfo.getSource());
            adRequestConfig.platformConfig = platformLoader;
            AdSlotLoader.dispatchAd(slot, adRequestConfig, adTypeInfo);
        }
    }

    /**
     * Splash entry point. With waterfall enabled and a valid waterfall, a cached splash from
     * AuctionSelector is delivered at once. Otherwise a slot with no Bso entries, or whose id is
     * not a multiple of 10, requests the settings' choice directly through a SplashDirectLoader.
     * Slot 1020 with Bso entries takes the parallel path below; slot 1021 takes the direct one.
     */
    @Override
    public final void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener splashAdListener, long timeoutMs) {
        if (slot == null) {
            if (splashAdListener != null) {
                splashAdListener.onError(-1, "\u5f00\u5c4f\u5e7f\u544a\u8bf7\u6c42\u914d\u7f6e\u4e3a\u7a7a");
            }
            return;
        }
        boolean waterfallEnabled = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        Object[] wfLog = { waterfallEnabled };
        boolean isWaterfallAd = false;
        if (waterfallEnabled) {
            List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
            isWaterfallAd = (wfList == null || wfList.size() == 0 || TextUtils.isEmpty(wfList.get(0).getSi())) ? false : true;
            if (isWaterfallAd) {
                UnionSplashAd cachedSplash = AuctionSelector.selectSplashAd(slot.getSlotId(), false);
                boolean hasCached = cachedSplash != null;
                if (hasCached) {
                    Object[] cacheLog = { cachedSplash.source() };
                    if (splashAdListener != null) {
                        splashAdListener.onLoad(cachedSplash);
                    }
                }
                if (hasCached) return;
            }
        }
        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());
        if (bsoList == null || bsoList.size() <= 0 || slot.getSlotId() % 10 != 0) {
            AdTypeInfo info = getAdTypeInfo(slot.getSlotId());
            if (info == null || TextUtils.isEmpty(info.getUnitId())) {
                if (splashAdListener != null) {
                    splashAdListener.onError(60001, "\u5f00\u5c4f\u5e7f\u544a\u4f4d\u4e3a\u7a7a");
                }
                return;
            }
            slot.setWf_switch(isWaterfallAd ? "1" : "0");
            String source = info.getSource();
            String unitId = info.getUnitId();
            slot.setCpm(info.getCpm());
            slot.setWf_sort(info.getWf_sort() + "");
            slot.setValid_time(info.getValid_time());
            slot.setSlotType(info.getSt());
            slot.setScreenType(info.getScreenType());
            slot.setUnitId(unitId);
            AdInfo.recordSlotSource(slot, source);
            dispatchSplashAd(slot, info, splashAdListener, new SplashDirectLoader(slot, splashAdListener, timeoutMs), false, timeoutMs);
            return;
        }
        // Parallel path: each Bso entry gets a LoadTask and each So entry a BidSplashTask on a
        // four-thread pool, all sharing one counter and the total worker count (two Bso and three
        // So entries give 5). A SplashLoadTask is posted on splashHandler after timeoutMs whether
        // or not the workers have finished.
        try {
            List<AdSetting.Data.As.Wf.Bso> bsos = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());
            List<AdSetting.Data.As.Wf.So> sodis = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
            AtomicInteger atomicInteger = new AtomicInteger();
            int workerCount = bsos.size();
            if (sodis != null) {
                workerCount += sodis.size();
            }
            // splashFinished is cleared before any worker starts, so the round begins with it
            // false.
            AdManagerImpl.this.splashFinished = false;
            if (bsos != null) {
                for (int f = 0; f < bsos.size(); f++) {
                    ExecutorServiceFactory.getThreadPool(4).execute(new LoadTask(AdManagerImpl.this, slot, bsos, f, atomicInteger, splashAdListener, workerCount, timeoutMs));
                }
            }
            if (sodis != null) {
                for (int s = 0; s < sodis.size(); s++) {
                    ExecutorServiceFactory.getThreadPool(4).execute(new BidSplashTask(AdManagerImpl.this, slot, sodis, s, atomicInteger, splashAdListener, workerCount, timeoutMs));
                }
            }
            AdManagerImpl.this.splashHandler.postDelayed(new SplashLoadTask(AdManagerImpl.this, slot, splashAdListener), timeoutMs);
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Unified video entry point. With waterfall enabled, it first serves the best cached reward
     * video, then the best cached full-screen video; on success it clears the pending list and
     * preloads the feed dialog slot. On a miss it requests the settings' choice directly, as
     * full-screen when the video type is "fs" and as reward otherwise, with listeners wrapped to
     * clear the in-flight flag. No choice gives 60001 to both listeners.
     */
    @Override
    public final void loadUnionVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener) {
        AdInfo.recordLoadingState(slot, rewardVideoRequesting);
        if (slot == null) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onError(-1, "\u89c6\u9891\u5e7f\u544a\u8bf7\u6c42\u914d\u7f6e\u4e3a\u7a7a");
            }
            if (fullScreenVideoAdListener != null) {
                fullScreenVideoAdListener.onError(-1, "\u89c6\u9891\u5e7f\u544a\u8bf7\u6c42\u914d\u7f6e\u4e3a\u7a7a");
                return;
            }
            return;
        }
        SlotLoader.getInstance().finishCount = 0;
        boolean waterfallEnabled = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        Object[] wfLog = { waterfallEnabled };
        boolean isWaterfallAd2 = false;
        if (waterfallEnabled) {
            slot.setAd_online_staus(AdCacheManager.getBiddingLevel(slot.getSlotId()));
            AdCacheManager.clearInvalidAds(slot);
            Map<String, UnionRewardVideoAd> rvCandidates = AdCacheChecker.getRewardCandidates(slot.getSlotId());
            Map<String, UnionRewardVideoAd> rewardAd = AuctionSelector.selectRewardVideoAd(slot.getSlotId(), rvCandidates.get(AuctionSelector.WIN_TAG));
            boolean rewardReady = rewardAd.get(AuctionSelector.WIN_TAG) != null;
            if (rewardReady) {
                AdCacheChecker.showCachedReward(slot, rewardAd, rewardVideoAdListener, fullScreenVideoAdListener);
            } else {
                Map<String, UnionFullScreenVideoAd> fsCandidates = AdCacheChecker.getFullScreenCandidates(slot.getSlotId());
                Map<String, UnionFullScreenVideoAd> fullAd = AuctionSelector.selectFullScreenVideoAd(slot.getSlotId(), fsCandidates.get(AuctionSelector.WIN_TAG));
                boolean fsReady = fullAd.get(AuctionSelector.WIN_TAG) != null;
                if (fsReady) {
                    AdCacheChecker.showCachedFullScreen(slot, fullAd, fullScreenVideoAdListener);
                }
                rewardReady = fsReady;
            }
            if (rewardReady) {
                rewardVideoPending.clear();
                preloadFeedDialogAd();
                return;
            }
            isWaterfallAd2 = true;
        }
        AdTypeInfo adTypeInfo = getAdTypeInfo(slot.getSlotId());
        if (adTypeInfo == null) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onError(60001, NO_AD_SOURCE + slot.getSlotId());
            }
            if (fullScreenVideoAdListener != null) {
                fullScreenVideoAdListener.onError(60001, NO_AD_SOURCE + slot.getSlotId());
            }
            return;
        }
        // While a direct request is in flight, later calls return without calling either listener.
        // The flag clears on the first wrapped callback, or after 5000 ms through timeoutRunnable.
        if (rewardVideoRequesting) return;
        rewardVideoRequesting = true;
        mainHandler.postDelayed(timeoutRunnable, 5000);
        slot.setWf_switch(isWaterfallAd2 ? "1" : "0");
        String source = adTypeInfo.getSource();
        String unitId = adTypeInfo.getUnitId();
        String placementId = adTypeInfo.getPlacementId();
        slot.setCpm(adTypeInfo.getCpm());
        slot.setWf_sort(adTypeInfo.getWf_sort() + "");
        slot.setValid_time(adTypeInfo.getValid_time());
        slot.setSlotType(adTypeInfo.getSt());
        slot.setScreenType(adTypeInfo.getScreenType());
        slot.setUnitId(unitId);
        slot.setPlacementId(placementId);
        if ("fs".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
            slot.setIs_fs("1");
            AdInfo.recordSlotSource(slot, source);
            // Each wrapped callback clears the flag and removes the pending timeout before passing
            // the result on, so the old timeout cannot fire later and clear the flag of a newer
            // request.
            AdRequestConfig cpConfig = AdRequestConfig.create(false, null, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                @Override
                public final void onError(int errorCode, String errorMessage) {
                    rewardVideoRequesting = false;
                    mainHandler.removeCallbacks(timeoutRunnable);
                    if (fullScreenVideoAdListener != null) {
                        fullScreenVideoAdListener.onError(errorCode, errorMessage);
                    }
                }
                @Override
                public final void onLoad(UnionFullScreenVideoAd fullScreenVideoAd) {
                    rewardVideoRequesting = false;
                    mainHandler.removeCallbacks(timeoutRunnable);
                    if (fullScreenVideoAdListener != null) {
                        fullScreenVideoAdListener.onLoad(fullScreenVideoAd);
                    }
                }
            }, null, "");
            AdLoader fsLoader = new FullScreenLoader(slot, cpConfig, adTypeInfo.getSource());
            cpConfig.platformConfig = fsLoader;
            AdSlotLoader.dispatchFsAd(slot, cpConfig, adTypeInfo);
        } else {
            slot.setIs_fs("0");
            AdInfo.recordSlotSource(slot, source);
            AdRequestConfig cpConfig2 = AdRequestConfig.create(false, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public final void onError(int errorCode, String errorMessage) {
                    rewardVideoRequesting = false;
                    mainHandler.removeCallbacks(timeoutRunnable);
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onError(errorCode, errorMessage);
                    }
                }
                @Override
                public final void onLoad(UnionRewardVideoAd rewardVideoAd) {
                    rewardVideoRequesting = false;
                    mainHandler.removeCallbacks(timeoutRunnable);
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onLoad(rewardVideoAd);
                    }
                }
            }, null, null, null);
            AdLoader plLoader = new BackupRewardLoader(slot, cpConfig2, adTypeInfo.getSource());
            cpConfig2.platformConfig = plLoader;
            AdSlotLoader.dispatchAd(slot, cpConfig2, adTypeInfo);
        }
        // The feed dialog slot is also preloaded after every direct request, not only after cache
        // hits.
        preloadFeedDialogAd();
    }

    /**
     * Passes the event name and extras unchanged to ReportHandler.onEvent.
     */
    @Override
    public final void reportEventBySDK(String event, HashMap<String, String> extra) {
        ReportHandler.onEvent(event, extra);
    }

    /**
     * Holder for the lazily created singleton that getInstance returns.
     */
    static final class InstanceHolder {
        private static AdManagerImpl instance = new AdManagerImpl();
    }
}
