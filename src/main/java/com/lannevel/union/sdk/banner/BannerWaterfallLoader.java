/*
 * Preloads banner ads into two static per-slot caches. loadWaterfallBanners runs on the slot's
 * thread pool and checks the shared loading flag and retry counter in AdManagerImpl. If both allow
 * it, it takes the head of the list from WaterfallUtils.getTopBannerWfSo and loads that entry from
 * tt or gdt. Its listener clears the loading flag and calls loadWaterfallBanners again on both
 * success and error, so loads chain until the retry cap stops them. loadBsoBanners prunes stale
 * entries from the bso cache, then starts one parallel load per bso entry, and each load appends
 * its results to that cache. Both caches are re-sorted with ComparatorSort after every append.
 */
package com.lannevel.union.sdk.banner;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.adapter.BannerLoader;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.TtAdLoader;
import com.lannevel.union.sdk.preload.AdCacheManager;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.preload.WaterfallUtils;
import com.lannevel.union.sdk.report.AdInfo;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BannerWaterfallLoader extends BannerLoaderBase {



    /**
     * 普通瀑布流使用到的变量
     */
    public static Map<Long, List<UnionBannerAd>> adsBySlot = new ConcurrentHashMap<>();  //短时间的缓存广告  key为slot_id

    /**
     * bso使用到的变量
     */
    public static Map<Long, List<UnionBannerAd>> bsoAdsBySlot = new ConcurrentHashMap<>();  //短时间的缓存广告  key为slot_id

    /**
     * 预加载banner瀑布流广告
     *
     * @param slot               广告位
     */
    public static void loadWaterfallBanners(final UnionAdSlot slot) {
        ExecutorServiceFactory.getThreadPool(slot.getSlotId(), 1).submit(new Runnable() {
            @Override
            public void run() {
                // Set only after this run sets the loading flag, so the generic catch clears the
                // flag only when this run owns it; an early return on the guards below leaves
                // another run's flag alone.
                boolean loadingSet = false;
                try {
                    final UnionAdSlot slotCopy = slot.clone();
                    final long slotId = slotCopy.getSlotId();

                    List<AdSetting.Data.As.Wf.So> waterfall = AdTool.getAdTool().getAdxManager().getWfSoList(slotId);
                    // A waterfall counts only when it is non-empty and its first entry has a
                    // non-empty unit id; otherwise the run does nothing.
                    boolean isWfReq = waterfall != null && waterfall.size() != 0 && !TextUtils.isEmpty(waterfall.get(0).getSi());
                    int retryCount = AdManagerImpl.slotRetryCountMap.containsKey(slotCopy.getSlotId()) ? AdManagerImpl.slotRetryCountMap.get(slotCopy.getSlotId()) : 0;

                    String err = "执行banner瀑布流的预加载 isWfReq=" + isWfReq;
                    if (retryCount >= 0)
                        err = "重试第" + (retryCount + 1) + "次 " + err;

                    if (isWfReq) {

                        waterfall = WaterfallUtils.getTopBannerWfSo(waterfall, slotId);

                        AdManagerImpl.slotRequestCount.put(slotId, 0);

                        // Creating the list here lets onLoad call addAll on adsBySlot.get(slotId)
                        // without a null check.
                        if (!adsBySlot.containsKey(slotId)) {
                            adsBySlot.put(slotId, new ArrayList<UnionBannerAd>());
                        }

                        int maxRetryCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
                        // Two guards end the run before the loading flag is set: a load already in
                        // flight for this slot, or a stored retry count at or above the configured
                        // maximum.
                        if (AdManagerImpl.slotLoadingMap.containsKey(slotId) && AdManagerImpl.slotLoadingMap.get(slotId) != null && AdManagerImpl.slotLoadingMap.get(slotId)) {
                            // 正在请求，不再请求
                            return;
                        } else if (AdManagerImpl.slotRetryCountMap.containsKey(slotId) && AdManagerImpl.slotRetryCountMap.get(slotId) != null && AdManagerImpl.slotRetryCountMap.get(slotId) >= maxRetryCount) {
                            // 重试次数已达上限
                            return;
                        }
                        AdManagerImpl.slotLoadingMap.put(slotId, true);
                        loadingSet = true;
                        // The first run stores -1 and each later run adds 1, on success as well as
                        // on error, and nothing here resets it. With a maximum of 2 the stored
                        // values go absent, -1, 0, 1, 2, so four loads start and the fifth run
                        // stops at the guard.
                        AdManagerImpl.slotRetryCountMap.put(slotId, !AdManagerImpl.slotRetryCountMap.containsKey(slotId) ? -1 : (AdManagerImpl.slotRetryCountMap.get(slotId) + 1));

                        final UnionBannerAd.UnionBannerAdListener adListener = new UnionBannerAd.UnionBannerAdListener() {

                            @Override
                            public void onError(int errorCode, String message) {
                                // The flag must be cleared first, or the recursive call would hit
                                // the in-flight guard and return.
                                AdManagerImpl.slotLoadingMap.put(slotId, false);

                                loadWaterfallBanners(slotCopy);
                            }

                            @Override
                            public void onLoad(List<UnionBannerAd> ads) {
                                try {
                                    AdManagerImpl.slotLoadingMap.put(slotId, false);

                                    // A null list or a null first element is dropped without a
                                    // reload. An empty list throws in get(0), which the catch
                                    // swallows, so it also ends the chain.
                                    if (ads == null || ads.get(0) == null) {
                                        return;
                                    }

                                    adsBySlot.get(slotId).addAll(ads);
                                    // The cache is re-sorted after each append, so readers see it
                                    // in ComparatorSort order.
                                    Collections.sort(adsBySlot.get(slotId), new ComparatorSort());

                                    // 加载成功，再执行一次预加载
                                    loadWaterfallBanners(slotCopy);
                                } catch (Exception ignored) {
                                }
                            }
                        };

                        // The loader is given the waterfall list before its head is removed below.
                        final BannerLoader bannerLoader = new BannerLoader(slotCopy, waterfall, adListener);
                        AdTypeInfo adTypeInfo = null;
                        // Copies the head entry's unit, placement, source, cpm, rpm, position,
                        // valid time and other values into adTypeInfo; with an empty trimmed list
                        // adTypeInfo stays null.
                        if (waterfall.size() > 0) {

                            adTypeInfo = new AdTypeInfo();
                            adTypeInfo.setUnitId(waterfall.get(0).getSi());
                            adTypeInfo.setPlacementId(waterfall.get(0).getPi());
                            adTypeInfo.setSource(waterfall.get(0).getId());
                            adTypeInfo.setVideoAdType(waterfall.get(0).getVat());
                            adTypeInfo.setCpm(waterfall.get(0).getCpm());
                            adTypeInfo.setRpm(waterfall.get(0).getRpm());
                            adTypeInfo.setWf_sort(waterfall.get(0).getPos());
                            adTypeInfo.setValid_time(waterfall.get(0).getVt());
                            adTypeInfo.setSt(waterfall.get(0).getSt());
                        }

                        if (adTypeInfo == null) {
                            // Nothing to request: the slot is no longer loading.
                            AdManagerImpl.slotLoadingMap.put(slotId, false);
                            return;
                        }

                        waterfall.remove(0);

                        slotCopy.setWf_switch("1");
                        String source = adTypeInfo.getSource();
                        String unit_id = adTypeInfo.getUnitId();
                        slotCopy.setCpm(adTypeInfo.getCpm());
                        slotCopy.setWf_sort(adTypeInfo.getWf_sort() + "");
                        slotCopy.setValid_time(adTypeInfo.getValid_time());

                        slotCopy.setUnitId(unit_id);

                        // The request is recorded before the source check. A source other than tt
                        // or gdt is recorded but never loaded, and the slot is no longer loading.
                        AdInfo.recordSlotSource(slotCopy, source);
                        {
                            // Source names compare case-insensitively. Both loaders get the
                            // listener above and bannerLoader, with an empty extra and preload on.
                            if ("tt".equalsIgnoreCase(source)) {
                                TtAdLoader.loadBannerAd(slotCopy, adListener, bannerLoader, "", true);
                            } else if ("gdt".equalsIgnoreCase(source)) {
                                GdtAdLoader.loadBanner(slotCopy, adListener, bannerLoader, "", true);
                            } else {
                                AdManagerImpl.slotLoadingMap.put(slotId, false);
                            }
                        }
                    }


                } catch (CloneNotSupportedException e) {
                    // Cloning is the first step, so on this path the loading flag was never set
                    // and there is nothing to clear.
                    e.printStackTrace();
                } catch (Exception ignored) {
                    if (loadingSet) {
                        AdManagerImpl.slotLoadingMap.put(slot.getSlotId(), false);
                    }
                }


            }
        });
    }

    /**
     * 预加载所有的bso广告
     * @param slot 广告位
     */
    public static void loadBsoBanners(final UnionAdSlot slot) {
        if (slot == null) {
            return;
        }
        // With no bso entries for the slot, the method returns before touching the cache.
        final List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());
        if (bsoList == null || bsoList.size() <= 0) {

            return;
        }

        if (bsoList != null && bsoList.size() > 0) {

            final long slotId = slot.getSlotId();

            try {
                // Pruning runs on the caller's thread before any load is submitted, and it walks
                // backwards so each removal leaves the indices still to be visited unchanged. An
                // entry stays only if its bidding state is STATE_CACHED and isValid returns true;
                // any exception stops pruning silently.
                if (bsoAdsBySlot.containsKey(slotId) && bsoAdsBySlot.get(slotId) != null && bsoAdsBySlot.get(slotId).size() > 0) {

                    // 移除未缓存完成或已失效的广告
                    int len = bsoAdsBySlot.get(slotId).size();
                    for (int i = len - 1; i >= 0; i--) {
                        if (AdCacheManager.STATE_CACHED != bsoAdsBySlot.get(slotId).get(i).getAdInfo().biddingState
                            || !bsoAdsBySlot.get(slotId).get(i).isValid()) {
                            bsoAdsBySlot.get(slotId).remove(i);
                        }
                    }
                }
            } catch (Exception e) {
            }

            for (int k = 0; k < bsoList.size(); k++) {
                // A final copy of the index is needed so the anonymous Runnable can capture it.
                final int k_t = k;

                // Each bso entry gets its own task on the pool returned by getThreadPool(7), so
                // the loads run independently and their results can arrive in any order.
                ExecutorServiceFactory.getThreadPool(7).submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final UnionAdSlot slotCopy = slot.clone();

                            // Errors are ignored: a failed bso load is not retried and adds
                            // nothing to the cache.
                            final UnionBannerAd.UnionBannerAdListener adListener = new UnionBannerAd.UnionBannerAdListener() {

                                @Override
                                public void onError(int errorCode, String message) {

                                }

                                @Override
                                public void onLoad(List<UnionBannerAd> ads) {
                                    try {
                                        // The first result list is stored as the cache entry
                                        // itself and later results are appended to it; the list is
                                        // re-sorted after each append.
                                        if (bsoAdsBySlot.get(slotCopy.getSlotId()) != null) {
                                            bsoAdsBySlot.get(slotCopy.getSlotId()).addAll(ads);
                                        } else {
                                            bsoAdsBySlot.put(slotCopy.getSlotId(), ads);
                                        }
                                        Collections.sort(bsoAdsBySlot.get(slotCopy.getSlotId()), new ComparatorSort());
                                    } catch (Exception ignored) {
                                    }

                                }
                            };

                            // The wf switch is "2" here, where the waterfall path uses "1".
                            slotCopy.setWf_switch("2");
                            String source = bsoList.get(k_t).getId();
                            String unit_id = bsoList.get(k_t).getSi();
                            slotCopy.setValid_time(bsoList.get(k_t).getVt());
                            slotCopy.setUnitId(unit_id);
                            // The fetch start time is taken per task, just before the load call.
                            slotCopy.setStartFetchTime(System.currentTimeMillis());

                            AdInfo.recordSlotSource(slotCopy, source);

                            {
                                // Only tt and gdt sources are loaded, with no BannerLoader; other
                                // sources are recorded above but load nothing.
                                if ("tt".equalsIgnoreCase(source)) {
                                    TtAdLoader.loadBannerAd(slotCopy, adListener, null, "", true);
                                } else if ("gdt".equalsIgnoreCase(source)) {
                                    GdtAdLoader.loadBanner(slotCopy, adListener, null, "", true);
                                }
                            }


                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        } catch (Exception ignored) {

                        }
                    }
                });



            }

        }

    }
}
