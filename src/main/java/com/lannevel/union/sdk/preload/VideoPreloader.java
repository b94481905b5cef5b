/*
 * Fills the shared reward and full-screen preload lists on AdManagerImpl from the waterfall of the
 * "other" ad slot. preloadVideoAds starts one load per waterfall entry through AdSlotLoader,
 * giving each entry its own slot and pair of listeners. The onLoad callbacks append the result to
 * the matching list and re-sort it with ComparatorSort. The static preloading flag keeps a second
 * call from starting while a round is pending.
 */
package com.lannevel.union.sdk.preload;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdRequestConfig;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

public final class VideoPreloader {

    /**
     * Set inside the loop and cleared by the first onLoad or onError of any entry, so a new round
     * can begin while other entries of the previous round are still loading.
     */
    public static boolean preloading = false;

    public static void preloadVideoAds() {
        if (preloading) {
            return;
        }
        Object[] infos = new Object[]{AdManagerImpl.rewardVideoList.size()};

        long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        int vivoMultiCacheSize = AdTool.getAdTool().getAdxManager().getVivoMultiCacheSize(otherAdSlotId);
        // Both lists must be below the size limit; with a limit of 2, one reward ad plus two
        // full-screen ads skips the round.
        if (AdManagerImpl.rewardVideoList.size() < vivoMultiCacheSize
                && AdManagerImpl.fullScreenVideoList.size() < vivoMultiCacheSize) {

            List<AdSetting.Data.As.Wf.Bso> slots = AdTool.getAdTool().getAdxManager().getDsoList(otherAdSlotId);
            Object[] infos2 = new Object[]{slots == null ? 0 : slots.size()};
            // A null or empty waterfall returns before preloading is ever set.
            if (slots == null || slots.size() == 0) {
                return;
            }
            for (int i = 0; i < slots.size(); i++) {
                preloading = true;
                // Each entry gets its own slot, since its loader reads the unit id, valid time and
                // is_fs when the ad arrives.
                UnionAdSlot adSlot = new UnionAdSlot.Builder()
                        .setSlotId(otherAdSlotId)
                        .setAdCount(1)
                        .build();
                final AdSetting.Data.As.Wf.Bso slot = slots.get(i);
                UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onLoad(UnionRewardVideoAd rewardVideoAd) {
                        try {
                            preloading = false;
                            Object[] infos = new Object[]{Thread.currentThread().getName(),
                                    adSlot.getSlotId(),
                                    rewardVideoAd.getCpm(), rewardVideoAd.getAdInfo().source};
                            // The lists are shared statics, appended in the callback and re-sorted
                            // whole after each add; AdCacheCleaner.onAdConsumed later removes
                            // index 0 of fullScreenVideoList.
                            AdManagerImpl.rewardVideoList.add(rewardVideoAd);
                            Collections.sort(AdManagerImpl.rewardVideoList, new ComparatorSort());

                            Object[] infos2 = new Object[]{rewardVideoAd.getAdInfo().unitId};

                        } catch (Exception e) {
                            Object[] infos = new Object[]{e.getMessage()};

                        }
                    }

                    @Override   // 请求广告失败时触发
                    public void onError(int code, String message) {
                        preloading = false;
                        Object[] infos = new Object[]{adSlot.getSlotId(), message};

                    }
                };

                UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    @Override
                    public void onLoad(UnionFullScreenVideoAd fullScreenVideoAd) {
                        try {
                            preloading = false;
                            Object[] infos = new Object[]{Thread.currentThread().getName(),
                                    adSlot.getSlotId(),
                                    fullScreenVideoAd.getCpm(), fullScreenVideoAd.getAdInfo().source};
                            AdManagerImpl.fullScreenVideoList.add(fullScreenVideoAd);
                            Collections.sort(AdManagerImpl.fullScreenVideoList, new ComparatorSort());

                            Object[] infos2 = new Object[]{fullScreenVideoAd.getAdInfo().unitId};
                        } catch (Exception e) {
                            Object[] infos = new Object[]{adSlot.getSlotId(), e.getMessage()};

                        }
                    }

                    @Override  // 请求广告失败时触发
                    public void onError(int code, String message) {
                        preloading = false;
                        Object[] infos = new Object[]{adSlot.getSlotId(), message};

                    }
                };

                String id = slot.getId();
                String si = slot.getSi();

                // "3" is the same value that onAdConsumed checks on an ad's wfSwitch before it
                // removes the head of fullScreenVideoList.
                adSlot.setWf_switch("3");
                adSlot.setValid_time(slot.getVt());

                // During dispatch this unit id is replaced by DropTracker.resolveId's result on
                // every path except adx and ctest.
                adSlot.setUnitId(si);

                // Only source, unit id, valid time and slot type are filled in; dispatch also
                // copies cpm and wf_sort from this object, so those reach the slot with
                // AdTypeInfo's unset values.
                AdTypeInfo data = new AdTypeInfo();
                data.setSt(adSlot.getSlotType());
                data.setUnitId(si);
                data.setValid_time(slot.getVt());
                data.setSource(slot.getId());
                // is_fs must be set here for the reward path because dispatchAd does not set it;
                // dispatchFsAd overwrites it with "1" anyway.
                adSlot.setIs_fs("fs".equalsIgnoreCase(slot.getVat()) ? "1" : "0");

                // Both listeners are passed, since which one fires depends on the dispatch method
                // chosen below.
                AdRequestConfig config = AdRequestConfig.create(true, rewardListener, fullScreenListener, null, null);

                if ("fs".equalsIgnoreCase(slot.getVat())) {
                    AdSlotLoader.dispatchFsAd(adSlot, config, data);
                } else {
                    AdSlotLoader.dispatchAd(adSlot, config, data);
                }
            }
        }
    }
}
