/*
 * Works out, for each ad slot, which leading part of the configured waterfall list should be
 * requested next, using the first entry of the shared per-slot caches from AdManagerImpl and
 * BannerWaterfallLoader as the cut-off. Video and interaction slots go through getSortIndex or
 * getSortIndexWithReqCount into selectWfSoByIndex or getSortedWfSoList. Feed slots go through
 * filterFeedWfSoList, banners through getTopBannerWfSo, and bidding through getBiddingWfSoList. A
 * periodic step runs only once requestCounter reaches getShowCount: updateSortScore turns cpmList
 * into sortScore, updateSlotIndexes turns that into slotPriorityMap, and getWfSoListWithMoving
 * reads it to put moving entries back in. handleFeedError records failing unit ids in sourceList,
 * which removeErrorFeeds uses to drop feed entries.
 */
package com.lannevel.union.sdk.preload;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerWaterfallLoader;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.lannevel.union.sdk.preload.AdCacheManager.hasBiddingCache;
import static com.lannevel.union.sdk.preload.AdCacheManager.hasValidBiddingReward;
import static com.lannevel.union.sdk.preload.AdCacheManager.hasValidRewardAd;
import static com.lannevel.union.sdk.preload.AdManagerImpl.cpmList;
import static com.lannevel.union.sdk.preload.AdManagerImpl.feedAdCache;
import static com.lannevel.union.sdk.preload.AdManagerImpl.fullScreenVideoCache;
import static com.lannevel.union.sdk.preload.AdManagerImpl.interactionAdCache;
import static com.lannevel.union.sdk.preload.AdManagerImpl.requestCounter;
import static com.lannevel.union.sdk.preload.AdManagerImpl.retryTimes;
import static com.lannevel.union.sdk.preload.AdManagerImpl.rewardVideoBidCache;
import static com.lannevel.union.sdk.preload.AdManagerImpl.rewardVideoCache;
import static com.lannevel.union.sdk.preload.AdManagerImpl.rewardVideoOtherCache;
import static com.lannevel.union.sdk.preload.AdManagerImpl.slotPriorityMap;
import static com.lannevel.union.sdk.preload.AdManagerImpl.slotRetryCountMap;
import static com.lannevel.union.sdk.preload.AdManagerImpl.sourceList;

/**
 * 瀑布流相关逻辑
 */
public final class WaterfallUtils {

    /**
     * Shared offset written only by updateSortScore, which caps it at getMaxScore and clamps it at
     * 0. updateSlotIndexes subtracts whatever value it holds at that moment, so calling
     * updateSortScore first makes the priorities reflect the current cpm spread.
     */
    public static int sortScore = 0;

    /**
     * 获取横幅缓存的后一个索引值
     *
     * @param slotId slotId
     *
     * @return sort值
     */
    private static int getBannerCacheSort(long slotId) {
        // -1 means there is no banner cache for the slot, and getTopBannerWfSo then takes the
        // whole list.
        int wfSort = -1;
        try {
            // The configured cache size is the limit. For example, with limit 3, three cached
            // banners and a first wfSort of "5", the result is 4. With only two cached it stays 5.
            int limitNum = AdTool.getAdTool().getAdxManager().getCacheSize(slotId);
            if (BannerWaterfallLoader.adsBySlot.size() > 0 && BannerWaterfallLoader.adsBySlot.containsKey(slotId)
                    && BannerWaterfallLoader.adsBySlot.get(slotId) != null && BannerWaterfallLoader.adsBySlot.get(slotId).size() > 0) {
                // Only the first cached banner's wfSort counts. A non-numeric value throws and is
                // swallowed, so -1 is returned.
                wfSort = Integer.parseInt(BannerWaterfallLoader.adsBySlot.get(slotId).get(0).getWfSort());
                if (BannerWaterfallLoader.adsBySlot.get(slotId).size() >= limitNum) {
                    wfSort = wfSort - 1;
                }
            }
        } catch (Exception ignored) {}
        return wfSort;
    }


    /**
     * 获取信息流缓存的后一个索引值
     *
     * @param slotId slotId
     *
     * @return sort值
     */
    private static int getFeedCacheSort(long slotId) {
        // -2 marks an empty feed cache. getFeedTopItems treats anything below -1 as "take the
        // whole list", while exactly -1 yields an empty list.
        int wfSort = -2;
        try {
            int limitNum = AdTool.getAdTool().getAdxManager().getCacheSize(slotId);
            if (feedAdCache.size() > 0 && feedAdCache.containsKey(slotId)
                    && feedAdCache.get(slotId) != null && feedAdCache.get(slotId).size() > 0) {
                // A first entry with wfSort "0" and an over-full cache ends up at -1 after the
                // decrement below, which makes getFeedTopItems return nothing.
                wfSort = Integer.parseInt(feedAdCache.get(slotId).get(0).getWfSort());
                // The decrement happens only when the cache holds more than the limit.
                // getBannerCacheSort also decrements when the count equals the limit.
                if (feedAdCache.get(slotId).size() > limitNum) {
                    // Example: limit 2, three cached feeds, first wfSort 4 gives 3, so one entry
                    // fewer is taken from the waterfall.
                    wfSort = wfSort - 1;
                }
            }
        } catch (Exception ignored) {}
        return wfSort;
    }


    /**
     * 分析配置将瀑布流的sort值后移
     *
     * @param slotId slotId
     *
     * @return List
     */
    public static List<AdSetting.Data.As.Wf.So> getWfSoListWithMoving(long slotId) {
        // Returns null, not an empty list, when the slot has no waterfall configured, so callers
        // must check for null.
        List<AdSetting.Data.As.Wf.So> soList = AdTool.getAdTool().getAdxManager().getWfSoList(slotId);
        if (null == soList || soList.size() == 0) {
            return null;
        }
        // With no moving lists, or none flagged ismove, the configured list goes straight to
        // handleWfSoList.
        List<AdSetting.Data.As.MovingList> movingLists = AdTool.getAdTool().getAdxManager().getMovingList();
        if (null==movingLists||movingLists.size()==0) {
            //无需移动 直接返回原始数据
            return AdUnionTool.getAdTool().adSlotManager.handleWfSoList(slotId, soList);
        }
        List<AdSetting.Data.As.Wf.So> movingSoLists = new ArrayList<>();
        for (AdSetting.Data.As.MovingList movingItem : movingLists) {
            if (null != movingItem && movingItem.isIsmove()) {
                // getMovingSoList returns an empty list rather than null, so addAll is safe for
                // lists that do not exist or have no entries for this slot.
                movingSoLists.addAll(getMovingSoList(slotId, movingItem.getId()));
            }
        }
        // Sorted with the same ComparatorSort as in updateSlotIndexes, so the priority index
        // stored there refers to positions in this same order.
        Collections.sort(movingSoLists, new ComparatorSort());
        if (movingSoLists.isEmpty()) {
            return AdUnionTool.getAdTool().adSlotManager.handleWfSoList(slotId, soList);
        }
        // A copy is made so that the removals below do not change the list returned by
        // getWfSoList.
        List<AdSetting.Data.As.Wf.So> data = new ArrayList<>(soList);
        int reqCount = AdTool.getAdTool().getAdxManager().getShowCount();// 配置多少次展示周期重排序
        try {
            int newReqCount = requestCounter;
            // Reordering happens only after the show-count period and only for slots with a
            // priority of 0 or more. updateSlotIndexes leaves -1 for slots it could not match, and
            // those keep the plain list.
            if (newReqCount >= reqCount && slotPriorityMap != null && slotPriorityMap.get(slotId)!= null && slotPriorityMap.get(slotId) >= 0) {
                Object[] objects = {slotId, slotPriorityMap.toString(),requestCounter};
                // Every waterfall entry whose id matches a moving entry, ignoring case, is taken
                // out so that only the slice chosen below is added back.
                for (AdSetting.Data.As.Wf.So so : soList) {
                    for (AdSetting.Data.As.Wf.So getSo : movingSoLists) {
                        if (getSo.getId().equalsIgnoreCase(so.getId())) {
                            data.remove(so);
                        }
                    }
                }
                int sortIndex=0;
                if (slotPriorityMap.get(slotId) > 0) {
                    sortIndex = slotPriorityMap.get(slotId);
                }
                Object[] objects1 = {slotId,sortIndex};
                // Only the moving entries from the priority index onward are re-added. With five
                // moving entries and priority 2, entries 2, 3 and 4 return and 0 and 1 stay out.
                // An index past the end throws, the exception is caught, and data goes on with the
                // moving entries already removed.
                data.addAll(movingSoLists.subList(sortIndex,movingSoLists.size()));
                // Re-sorting puts the re-added entries back into their cpm positions among the
                // remaining entries.
                Collections.sort(data, new ComparatorSort());
            }
        } catch (Exception e) {
            Object[] objects = {slotId,e.getMessage()};
        }
        return AdUnionTool.getAdTool().adSlotManager.handleWfSoList(slotId, data);
    }

    /**
     * 过滤feed广告

     * @param sList 初始广告列表
     * @param slotId slotId
     * @return 过滤后的数据
     */
    public static List<AdSetting.Data.As.Wf.So> filterFeedWfSoList(List<AdSetting.Data.As.Wf.So> sList, long slotId) {
        // The feed configuration only decides whether cpm filtering applies; its contents are not
        // read here.
        List<AdSetting.Data.As.Wf.FdWf> feedWfList = AdTool.getAdTool().getAdxManager().getFeedWfJdInfo(slotId);
        double cpm = AdCacheManager.getMaxCpm();
        double jdCpm = AdCacheManager.getMaxFeedCpm(slotId);
        Object[] objects = {slotId, cpm, jdCpm, sList.size()};
        // With no feed configuration, or with neither cache cpm above 0, the result falls back to
        // the cut-off from the feed cache's sort value.
        if (null == feedWfList || feedWfList.isEmpty() || (cpm <= 0 && jdCpm <= 0)) {
            //无配置或者无缓存 则直接按信息流缓存的索引取数据
            return getFeedTopItems(sList, slotId);
        }
        // 数据重置
        List<AdSetting.Data.As.Wf.So> data = new ArrayList<>(sList);
        // The multiplier applied to each waterfall cpm before comparing it with the cached cpm in
        // findFeedIndexByRate.
        double showRate = AdTool.getAdTool().getAdxManager().getFeedRewardMultiple(slotId);
        List<AdSetting.Data.As.Wf.So> needList = new ArrayList<>();
        try {
            // 根据奖励视频缓存数据的cpm取最后一个有用的索引
            int firstIndex = findFeedIndexByRate(sList, cpm, showRate);
            // 若有jd 则取缓存中jd数据的cpm 否则取当前缓存中cpm做对比 相当于找到自己在listAd的运行位置(由cpm控制 map/list里cpm大于自己的数据全部去掉即可)
            int finalIndex = findCpmIndex(sList, jdCpm);
            Object[] objects1 = {slotId, finalIndex, firstIndex};
            // The window runs from finalIndex to firstIndex inclusive. For example, 1 and 4 give
            // entries 1 to 4. A start past the end gives an empty list, as does any exception.
            if (finalIndex <= firstIndex) {
                // subList is a view of the copied list, so the configured list is never touched.
                needList = data.subList(finalIndex, firstIndex + 1);
                return removeErrorFeeds(needList, slotId);
            }
        } catch (Exception e) {
            Object[] objects1 = {e.getMessage()};
        }
        return new ArrayList<>();
    }

    /**
     * 按缓存的sort值筛选瀑布流中的ad
     *
     * @param slotId slotId
     * @param listFull 原始List
     */
    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> selectWfSoByIndex(long slotId, List<AdSetting.Data.As.Wf.So> listFull) {
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> list = new CopyOnWriteArrayList<>();
        try {
            // getSortIndex picks the reward, full-screen or interaction cache, in that order, and
            // in bidding mode uses a cpm match instead of wfSort.
            int wfSort = getSortIndex(slotId);
            Object[] objects = {wfSort};
            if (wfSort >= 0) {
                // The sort value is an index, so one is added to get a count. For example, wfSort
                // 2 takes the first three entries, capped at the list size.
                int mWfSort = wfSort + 1;
                if (mWfSort >= listFull.size()) {
                    mWfSort = listFull.size();
                }
                for (int i = 0; i < mWfSort; i++) {
                    // Low-price mode: once retryTimes reaches a positive getLcnCount, only entries
                    // with a cpm at or below getLrqc are kept. A count of 0 turns this filter off.
                    if (retryTimes >= AdTool.getAdTool().getAdxManager().getLcnCount() && AdTool.getAdTool().getAdxManager().getLcnCount() > 0) {
                        //如果配置中大于等于低价广告的次数 那么只普通广告拿来展示
                        if (Double.parseDouble(listFull.get(i).getCpm()) <= AdTool.getAdTool().getAdxManager().getLrqc()) {
                            Object[] objects1 = {slotId, listFull.get(i).getCpm()};
                            list.add(listFull.get(i));
                        }
                    } else {
                        //拿最后有效cache的sort值+1去从瀑布流中取想要的数据
                        list.add(listFull.get(i));
                    }
                }

            } else {
                // A negative index means no usable cache, so the whole list is scanned under the
                // same low-price rule.
                for (int i = 0; i < listFull.size(); i++) {
                    if (retryTimes >= AdTool.getAdTool().getAdxManager().getLcnCount() && AdTool.getAdTool().getAdxManager().getLcnCount() > 0) {
                        //如果配置中大于等于低价广告的次数 那么只普通广告拿来展示
                        if (Double.parseDouble(listFull.get(i).getCpm()) <= AdTool.getAdTool().getAdxManager().getLrqc()) {
                            Object[] objects1 = {slotId, listFull.get(i).getCpm()};
                            list.add(listFull.get(i));
                        }
                    } else {
                        //拿最后有效cache的sort值+1去从瀑布流中取想要的数据
                        list.add(listFull.get(i));
                    }
                }
            }

            Object[] objects2 = {slotId, list.size()};
        } catch (Exception exception) {
            Object[] objects = {exception.getMessage()};
        }
        // If a cpm fails to parse, the exception is caught and the entries added so far are
        // returned.
        return list;
    }

    /**
     * 智能调控cache的具体逻辑
     *
     * @param slotIdFilter slot list
     */
    public static void updateSlotIndexes(List<Long> slotIdFilter) {
        try {
            // An empty filter does nothing; a null one throws and is caught.
            if (slotIdFilter.size() == 0) {
                return;
            }
            int reqCount = AdTool.getAdTool().getAdxManager().getShowCount();// 配置多少次展示周期重排序
            int newReqCount = requestCounter;
            // Priorities are recomputed only once requestCounter reaches the configured show
            // count, the same gate getWfSoListWithMoving uses.
            if (newReqCount < reqCount) {
                return;
            }
            List<AdSetting.Data.As.MovingList> movingLists = AdTool.getAdTool().getAdxManager().getMovingList();
            if (null==movingLists||movingLists.isEmpty()) {
                return;
            }
            List<AdSetting.Data.As.Wf.So> movingSoLists = new ArrayList<>();
            List<Double> copyList = new ArrayList<>();
            // A snapshot of cpmList is sorted ascending, so the highest recorded cpm is its last
            // element.
            copyList.addAll(cpmList);

            for (long slotId : slotIdFilter) {
                // Each slot is reset to -1 first, so a slot with no moving entries or no recorded
                // cpm stays excluded from reordering.
                slotPriorityMap.put(slotId, -1);
                // One list is reused across slots, so it must be cleared before it is filled for
                // the next slot.
                movingSoLists.clear();
                Object[] objects = {slotId, newReqCount};
                for (AdSetting.Data.As.MovingList movingItem : movingLists) {
                    if (null != movingItem && movingItem.isIsmove()) {
                        movingSoLists.addAll(getMovingSoList(slotId, movingItem.getId()));
                    }
                }
                int sortIndex = 0;
                if (movingSoLists.size() > 0 && copyList.size() > 0) {
                    Collections.sort(movingSoLists, new ComparatorSort());
                    Collections.sort(copyList);
                    double cpm = copyList.get(copyList.size() - 1);
                    Object[] objects1 = {slotId,cpm};
                    // If no moving entry has a cpm at or below the highest cpm, the last index is
                    // used.
                    sortIndex = movingSoLists.size() - 1;
                    // The scan stops at the first entry whose cpm is equal (taking that index) or
                    // lower (taking the one before it, never below 0). For cpms 10, 8, 5, 3 in
                    // list order: a cpm of 6 gives 1, a cpm of 8 gives 1, and a cpm of 2 leaves 3.
                    for (int m=0;m<movingSoLists.size();m++) {
                        if (cpm == Double.parseDouble(movingSoLists.get(m).getCpm())) {
                            sortIndex = m;
                            break;
                        } else if (cpm > Double.parseDouble(movingSoLists.get(m).getCpm())) {
                            sortIndex = m - 1;
                            if (sortIndex < 0) {
                                sortIndex = 0;
                            }
                            break;
                        }
                    }
                    Object[] objects2 = {slotId, sortIndex,sortScore};
                    //开启智能调控
                    slotPriorityMap.put(slotId,Math.max(sortIndex - sortScore, 0));
                    Object[] objects3 = {slotId, slotPriorityMap.toString()};
                }
            }
        } catch (Exception e) {
            Object[] objects = {e.getMessage()};
        }
    }


    /**
     * 从激励视频或全屏视频缓存中取第一条数据的sort值
     *
     * @param slotId slotId
     *
     * @return 视频广告缓存数据的sort值
     */
    private static int getPreferredSortIndex(long slotId) {
        // Unlike getSortIndex, only the reward and full-screen caches are read, without the
        // bidding match or the request-count decrement.
        int wfSort = -1;
        try {
            AdTool.getAdTool().getAdxManager().getCacheSize(slotId);
            if (rewardVideoCache.size() > 0 && rewardVideoCache.containsKey(slotId)
                    && rewardVideoCache.get(slotId) != null && rewardVideoCache.get(slotId).size() > 0) {
                // A reward cache entry wins even when a full-screen cache also exists for the
                // slot.
                wfSort = Integer.parseInt(rewardVideoCache.get(slotId).get(0).getWfSort());
            } else if (fullScreenVideoCache.size() > 0 && fullScreenVideoCache.containsKey(slotId)
                    && fullScreenVideoCache.get(slotId) != null && fullScreenVideoCache.get(slotId).size() > 0) {
                wfSort = Integer.parseInt(fullScreenVideoCache.get(slotId).get(0).getWfSort());
            }
        } catch (Exception ignored) {
        }
        return wfSort;
    }

    /**
     * 取缓存中第一条数据的sort值, 缓存数量超过请求数时减一
     *
     * @param slotId slotId
     *
     * @return sort值
     */

    private static int getSortIndexWithReqCount(long slotId) {
        // Same choice as getSortIndex: reward cache first (bidding cpm match or wfSort), then
        // full-screen, then interaction. -1 means no cache applied.
        int wfSort = -1;
        try {
            int wfReqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(slotId);
            if (rewardVideoCache.size() > 0 && rewardVideoCache.containsKey(slotId)
                    && rewardVideoCache.get(slotId) != null && rewardVideoCache.get(slotId).size() > 0) {
                if (AdTool.getAdTool().getAdxManager().isBiddingJD()) {
                    wfSort = getBiddingCpmIndex(slotId);
                } else {
                    wfSort = Integer.parseInt(rewardVideoCache.get(slotId).get(0).getWfSort());
                    // With more cached ads than getWfReqCount, the cut-off moves back one. For
                    // example, wfReqCount 2, three cached and first wfSort 6 give 5.
                    if (rewardVideoCache.get(slotId).size() > wfReqCount) {
                        wfSort = wfSort - 1;
                    }
                }
            } else if (fullScreenVideoCache.size() > 0 && fullScreenVideoCache.containsKey(slotId)
                    && fullScreenVideoCache.get(slotId) != null && fullScreenVideoCache.get(slotId).size() > 0) {
                wfSort = Integer.parseInt(fullScreenVideoCache.get(slotId).get(0).getWfSort());
                if (fullScreenVideoCache.get(slotId).size() > wfReqCount) {
                    wfSort = wfSort - 1;
                }
            } else if (interactionAdCache.size() > 0 && interactionAdCache.containsKey(slotId)
                    && interactionAdCache.get(slotId) != null && interactionAdCache.get(slotId).size() > 0) {
                wfSort = Integer.parseInt(interactionAdCache.get(slotId).get(0).getWfSort());
                if (interactionAdCache.get(slotId).size() > wfReqCount) {
                    wfSort = wfSort - 1;
                }
            }
        } catch (Exception ignored) {
        }
        return wfSort;
    }


    /**
     * 除去无效的广告数据
     *
     * @param needList 原始数据
     * @param slotId slotId
     *
     * @return 除去无效的广告数据之后的数据
     */
    private static List<AdSetting.Data.As.Wf.So> removeErrorFeeds(List<AdSetting.Data.As.Wf.So> needList, long slotId) {
        // If no unit has been recorded as failing, the list is returned as given.
        if (sourceList == null || sourceList.size() == 0) {
            return needList;
        }
        // With probability mRate the list is kept whole; otherwise failing units are filtered out.
        // For mRate 0.3, a roll of 0.2 keeps everything and a roll of 0.5 filters. An mRate of 0
        // always filters.
        double mRate = AdTool.getAdTool().getAdxManager().removeErrorFeedProbability(slotId);
        double rate = new Random().nextDouble();
        List<AdSetting.Data.As.Wf.So> list = new ArrayList<>();
        Object[] objects = {mRate, rate};
        if (mRate != 0 && !(rate > mRate)) {
            list.addAll(needList);
        } else {
            for (AdSetting.Data.As.Wf.So fdOne : needList) {
                // Entries are compared by getSi against the unit ids stored by addErrorSlotId.
                if (!sourceList.contains(fdOne.getSi())) {
                    list.add(fdOne);
                }
            }
        }
        return list;
    }


    /**
     * Builds the candidates from the first cached reward ad and at most one bidding cache entry,
     * preferring rewardVideoOtherCache over rewardVideoBidCache. The first candidate after sorting
     * is the reference.
     */
    private static int getBiddingCpmIndex(long slotId){
        try{
            List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slotId);
            try{
                List<UnionRewardVideoAd> jdAdList = new ArrayList<>();
                if (hasValidRewardAd(slotId)) {
                    jdAdList.add(rewardVideoCache.get(slotId).get(0));
                }
                if (hasBiddingCache(slotId)) {
                    if (rewardVideoOtherCache.containsKey(slotId) && rewardVideoOtherCache.get(slotId).size() > 0) {
                        UnionRewardVideoAd appLovinBidCache = rewardVideoOtherCache.get(slotId).get(0);
                        jdAdList.add(appLovinBidCache);
                    } else if (rewardVideoBidCache.containsKey(slotId) && rewardVideoBidCache.get(slotId).size() > 0) {
                        UnionRewardVideoAd faceBookBidCache = rewardVideoBidCache.get(slotId).get(0);
                        jdAdList.add(faceBookBidCache);
                    }
                }
                Collections.sort(jdAdList, new ComparatorSort());
                // Returns the first waterfall index whose cpm is at or below the reference. For
                // cpms 9, 7, 4, 2 and a reference of 5, that is 2. No match, or no candidates
                // (get(0) throws and is caught), gives -1.
                for (int m = 0; m < wfList.size(); m++) {
                    double cpm = Double.parseDouble(wfList.get(m).getCpm());
                    if(cpm  <= Double.parseDouble(jdAdList.get(0).getCpm())){
                        return m;
                    }
                }
            }catch (Exception e){
                Object[] objects = {e.getMessage()};
            }
        }catch (Exception ignored){}

        return -1;
    }
    /**
     * Like getBiddingCpmIndex, but gathers candidates from the bidding slot and every slot in
     * getSlotIdBuff, and falls back to the last index instead of -1.
     */
    private static int getBiddingIndexInList(List<AdSetting.Data.As.Wf.So> wfList){
        // An empty list makes this -1, which getBiddingWfSoList treats as "nothing to request".
        int wfSort = wfList.size() - 1;
        try{
            List<UnionRewardVideoAd> jdAdList = new ArrayList<>();
            if (hasValidBiddingReward()) {
                jdAdList.add(rewardVideoCache.get(AdTool.getAdTool().getAdxManager().getBiddingSlotId()).get(0));
            }
            List<Long> slotIdBuff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
            boolean isBiddingJd = AdTool.getAdTool().getAdxManager().isBiddingJD();
            for (int x = 0; x < slotIdBuff.size(); x++) {
                if (hasValidRewardAd(slotIdBuff.get(x))) {
                    jdAdList.add(rewardVideoCache.get(slotIdBuff.get(x)).get(0));
                }

                // Bidding caches are added only when isBiddingJD is on; reward caches are added
                // either way.
                if (isBiddingJd) {
                    if (hasBiddingCache(slotIdBuff.get(x))) {
                        if (rewardVideoOtherCache.containsKey(slotIdBuff.get(x)) && rewardVideoOtherCache.get(slotIdBuff.get(x)).size() > 0) {
                            UnionRewardVideoAd appLovinBidCache = rewardVideoOtherCache.get(slotIdBuff.get(x)).get(0);
                            jdAdList.add(appLovinBidCache);
                        } else if (rewardVideoBidCache.containsKey(slotIdBuff.get(x)) && rewardVideoBidCache.get(slotIdBuff.get(x)).size() > 0) {
                            UnionRewardVideoAd faceBookBidCache = rewardVideoBidCache.get(slotIdBuff.get(x)).get(0);
                            jdAdList.add(faceBookBidCache);
                        }
                    }
                }
            }
            Collections.sort(jdAdList, new ComparatorSort());
            for (int m = 0; m < wfList.size(); m++) {
                double cpm = Double.parseDouble(wfList.get(m).getCpm());
                // If no candidate exists, get(0) throws, the exception is caught and the last
                // index stays, so the whole list is used.
                if(cpm  <= Double.parseDouble(jdAdList.get(0).getCpm())){
                    wfSort = m;
                    break;
                }
            }
        }catch (Exception e){
            Object[] objects = {e.getMessage()};
        }
        Object[] objects1 = {wfSort};
        return wfSort;
    }


    /**
     * 获取信息流缓存数据可以展示的广告列表
     *
     * @param sList 原始瀑布流
     * @param slotId slotId
     */
    private static Vector<AdSetting.Data.As.Wf.So> getFeedTopItems(List<AdSetting.Data.As.Wf.So> sList, long slotId) {
        // 根据信息流缓存的sort值取前面的数据 索引无效时 直接全部返回
        Vector<AdSetting.Data.As.Wf.So> vectorList = new Vector<>();
        try {
            // Example with five entries: wfSort 2 takes three, wfSort 7 or -2 takes all five, and
            // -1 takes none.
            int wfSort = getFeedCacheSort(slotId);
            Object[] objects3 = {sList.size(), wfSort};
            if (wfSort + 1 > sList.size() || wfSort < -1) {
                wfSort = sList.size() - 1;
            }
            for (int j = 0; j < wfSort + 1; j++) {
                vectorList.add(sList.get(j));
            }
        } catch (Exception e) {
            Object[] objects = {e.getMessage()};
        }
        return vectorList;
    }


    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> getSortedWfSoList(long slotId, List<AdSetting.Data.As.Wf.So> adSettingDataList) {
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> result = new CopyOnWriteArrayList<>();
        try {
            // getSortIndexWithReqCount returns an index, so adding one turns it into a count
            // capped at the list size.
            int newIndex = getSortIndexWithReqCount(slotId);
            newIndex = newIndex + 1;
            if (newIndex >= adSettingDataList.size()) {
                newIndex = adSettingDataList.size();
            }
            // A count of 0 comes from -1 (no cache or no bidding match) and is widened to the
            // whole list.
            if (newIndex == 0) {
                newIndex = adSettingDataList.size();
            }
            // getTopWfSoList then drops moving-list entries whose retry limit the slot has passed.
            result.addAll(getTopWfSoList(slotId, adSettingDataList, newIndex));
            Object[] objects = {newIndex};
        } catch (Exception e) {
            Object[] objects = {slotId, e.getMessage()};
        }
        Object[] objects1 = {slotId, result.toString()};
        return result;
    }

    /**
     * Get sort value from the video ad caches
     *
     * @param slotId slotId
     *
     * @return video sort value from video ad cache
     */
    public static int getSortIndex(long slotId) {
        // The caches are checked in a fixed order (reward, full-screen, interaction) and the first
        // non-empty one decides; -1 means none applied. selectWfSoByIndex depends on this value.
        int wfSort = -1;
        try {
            int wfReqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(slotId);
            if (rewardVideoCache.size() > 0 && rewardVideoCache.containsKey(slotId)
                    && rewardVideoCache.get(slotId) != null && rewardVideoCache.get(slotId).size() > 0) {
                if (AdTool.getAdTool().getAdxManager().isBiddingJD()) {
                    wfSort = getBiddingCpmIndex(slotId);
                } else {
                    wfSort = Integer.parseInt(rewardVideoCache.get(slotId).get(0).getWfSort());
                    if (rewardVideoCache.get(slotId).size() > wfReqCount) {
                        wfSort = wfSort - 1;
                    }
                }


            } else if (fullScreenVideoCache.size() > 0 && fullScreenVideoCache.containsKey(slotId)
                    && fullScreenVideoCache.get(slotId) != null && fullScreenVideoCache.get(slotId).size() > 0) {
                wfSort = Integer.parseInt(fullScreenVideoCache.get(slotId).get(0).getWfSort());
                if (fullScreenVideoCache.get(slotId).size() > wfReqCount) {
                    wfSort = wfSort - 1;
                }
            } else if (interactionAdCache.size() > 0 && interactionAdCache.containsKey(slotId)
                    && interactionAdCache.get(slotId) != null && interactionAdCache.get(slotId).size() > 0) {
                wfSort = Integer.parseInt(interactionAdCache.get(slotId).get(0).getWfSort());
                if (interactionAdCache.get(slotId).size() > wfReqCount) {
                    wfSort = wfSort - 1;
                }
            }
        } catch (Exception ignored) {
        }
        return wfSort;
    }

    /**
     * get index from determined cpm
     *
     * @param wfList 瀑布流列表
     * @param sListCpm 缓存中数据的cpm
     *
     * @return pos
     */
    private static int findCpmIndex(List<AdSetting.Data.As.Wf.So> wfList, double sListCpm) {
        // These reads sit outside the try, so an empty list throws to the caller, where
        // filterFeedWfSoList's catch returns an empty list.
        double firstWfCpm = Double.parseDouble(wfList.get(0).getCpm());
        double lastWfCpm = Double.parseDouble(wfList.get(wfList.size() - 1).getCpm());
        try {
            for (int i = 0; i < wfList.size(); i++) {
                double itemWfCpm = Double.parseDouble(wfList.get(i).getCpm());
                // 缓存cpm小于list中最小的值, 直接从最后一个取值, 减3个防止list最后数据不够三个
                if (sListCpm < lastWfCpm) {
                    return Math.max(wfList.size() - 3, 0);
                } else if (sListCpm > firstWfCpm) {
                    // 缓存cpm大于list中最大的值, 直接从第一位开始
                    return 0;
                } else if (sListCpm == itemWfCpm) {
                    // Equal cpm starts two entries earlier and a higher cpm three earlier, clamped
                    // at 0. For cpms 12, 10, 8, 6, 4, 2: a cpm of 6 matches at 3 and gives 1, and
                    // a cpm of 5 passes 4 at index 4 and gives 1.
                    i = i - 2;
                    return Math.max(i, 0);
                } else if (sListCpm > itemWfCpm) {
                    i = i - 3;
                    return Math.max(i, 0);
                }
            }
        } catch (Exception exception) {
            Object[] objects = {exception.getMessage()};
        }
        return 0;
    }


    /**
     * get index from determined cpm
     *
     * @param wfList 瀑布流列表
     * @param sListCpm 缓存中数据的cpm
     * @param showRate 参与信息流展示的比例
     *
     * @return pos
     */
    private static int findFeedIndexByRate(List<AdSetting.Data.As.Wf.So> wfList, double sListCpm, double showRate) {
        // Without a match (for example a cached cpm of 0 or less), the last index is returned, so
        // the feed window reaches the end.
        int firstWfCpmRate = wfList.size() - 1;
        double firstFeedItem = -1;

        try {
            for (int i = 0; i < wfList.size(); i++) {
                double itemWfCpm = Double.parseDouble(wfList.get(i).getCpm());
                Object[] objects = {itemWfCpm, i, sListCpm, itemWfCpm * showRate <= sListCpm};
                // Tracks the first cpm that qualifies after scaling and moves to the last entry
                // sharing it, stopping at the next qualifying entry with a different cpm. For cpms
                // 10, 8, 5, 5, 3, rate 2 and a cached cpm of 10, the result is 3.
                if (sListCpm > 0 && itemWfCpm * showRate <= sListCpm) {
                    // 第一个cpm乘以比率小于list cpm时记录下标, 并记录这个cpm
                    if (firstFeedItem == itemWfCpm || firstFeedItem == -1) {
                        firstWfCpmRate = i;
                        firstFeedItem = itemWfCpm;
                    } else if (itemWfCpm != firstFeedItem) {
                        // 找到唯一个后马上退出
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Object[] objects = {e.getMessage()};
        }
        Object[] objects3 = {firstWfCpmRate};

        return firstWfCpmRate;
    }

    /**
     * 根据活动Id获取配置的瀑布流数据
     *
     * @param slotId slotId
     * @param listId 活动ID
     *
     * @return 配置信息
     */
    private static List<AdSetting.Data.As.Wf.So> getMovingSoList(long slotId, String listId) {
        // Always returns a new list, empty when the moving list id or the slot is missing or the
        // slotId is not positive, so callers can add it without checks.
        Map<String, Map<Long, List<AdSetting.Data.As.Wf.So>>> movingList = AdTool.getAdTool().getAdxManager().getMovingWfSoList(slotId);
        List<AdSetting.Data.As.Wf.So> soList = new ArrayList<>();
        try {
            if (null == movingList || movingList.size() <= 0 || !movingList.containsKey(listId)) {
                return soList;
            }
            Map<Long, List<AdSetting.Data.As.Wf.So>> soSlotMap = movingList.get(listId);
            if (null == soSlotMap || soSlotMap.size() <= 0 || slotId <= 0 || !soSlotMap.containsKey(slotId)) {
                return soList;
            }
            soList.addAll(soSlotMap.get(slotId));
        } catch (Exception e) {
            Object[] objects = {slotId, e.getMessage()};
        }
        return soList;
    }

    /**
     * 获取瀑布流中索引之前的数据, 并按配置去掉重试次数超限的数据
     *
     * @param slotId slotId
     * @param listFull 原始瀑布流列表
     * @param wfSort 索引值
     *
     * @return 筛选后的数据
     */
    private static List<AdSetting.Data.As.Wf.So> getTopWfSoList(long slotId, List<AdSetting.Data.As.Wf.So> listFull, int wfSort) {
        List<AdSetting.Data.As.Wf.So> list = new ArrayList<>();
        try {
            List<AdSetting.Data.As.MovingList> movingLists = AdTool.getAdTool().getAdxManager().getMovingList();
            Object[] objects = {slotId, wfSort, listFull.size()};
            // The prefix is taken before listFull is checked. A null list or a negative count
            // throws and is caught, giving an empty result.
            List<AdSetting.Data.As.Wf.So> adDataRequest = listFull.subList(0, Math.min(wfSort, listFull.size()));
            if (listFull != null && listFull.size() != 0) {
                if (null == movingLists || movingLists.isEmpty()) {
                    //无需移动 直接返回原始数据
                    list.addAll(adDataRequest);
                    return list;
                }
                Object[] objects2 = {slotId, slotRetryCountMap.toString()};
                list.addAll(adDataRequest);
                //根据配置开始动态移动list数据
                for (AdSetting.Data.As.MovingList movingItem : movingLists) {
                    Object[] objects3 = {slotId, movingItem.getId(), movingItem.getRty()};
                    // For each moving list, if the slot's retry count is above that list's rty
                    // (for example 3 against 2), entries with that list's id are removed from the
                    // result.
                    if ((slotRetryCountMap.containsKey(slotId) && slotRetryCountMap.get(slotId) != null && slotRetryCountMap.get(slotId) > movingItem.getRty())) {
                        // The loop runs over the prefix view while removing from the separate
                        // copy, so it does not change the list it is iterating.
                        for (AdSetting.Data.As.Wf.So tempAd : adDataRequest) {
                            if (tempAd.getId().equalsIgnoreCase(movingItem.getId())) {
                                list.remove(tempAd);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Object[] objects = {slotId, e.getMessage()};
        }
        return list;
    }


    /**
     * 按横幅缓存的sort值取瀑布流前面的数据
     *
     * @param sList 瀑布流
     * @param slotId slotId
     *
     * @return 筛选后的数据
     */
    public static Vector<AdSetting.Data.As.Wf.So> getTopBannerWfSo(List<AdSetting.Data.As.Wf.So> sList, long slotId) {
        Vector<AdSetting.Data.As.Wf.So> vectorList = new Vector<>();
        try {
            // Get wfSort Index from caches
            int wfSort = getBannerCacheSort(slotId);
            Object[] objects = {wfSort};
            // A negative index (-1 for an empty banner cache) or one past the end takes the whole
            // list, unlike the feed path, where -1 yields nothing.
            if (wfSort + 1 > sList.size() || wfSort < 0) {
                // new  Index value if default invalid
                wfSort = sList.size() - 1;
            }
            for (int j = 0; j < wfSort + 1; j++) {
                vectorList.add(sList.get(j));
            }
            Object[] objects3 = {slotId, vectorList.size()};
        } catch (Exception e) {
            Object[] objects = {e.getMessage()};
        }
        return vectorList;
    }

    /**
     * 按视频缓存的sort值筛选瀑布流中的ad
     *
     * @param slotId slotId
     * @param listFull 原始List
     */
    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> selectWfSoUpToReward(long slotId, List<AdSetting.Data.As.Wf.So> listFull) {
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> list = new CopyOnWriteArrayList<>();
        try {
            // getPreferredSortIndex has no bidding or request-count adjustment, so the cut-off is
            // the cached wfSort itself.
            int wfSort = getPreferredSortIndex(slotId);
            if (wfSort >= 0) {
                int mWfSort = wfSort + 1;
                if (mWfSort > listFull.size()) {
                    mWfSort = listFull.size();
                }
                for (int i = 0; i < mWfSort; i++) {
                    if (retryTimes >= AdTool.getAdTool().getAdxManager().getLcnCount() && AdTool.getAdTool().getAdxManager().getLcnCount() > 0) {
                        // 如果配置中大于等于低价广告的次数 那么只普通广告拿来展示
                        if (Double.parseDouble(listFull.get(i).getCpm()) <= AdTool.getAdTool().getAdxManager().getLrqc()) {
                            Object[] objects1 = {slotId, listFull.get(i).getCpm()};
                            list.add(listFull.get(i));
                        }
                    } else {
                        // 拿最后有效cache的sort值+1去从瀑布流中取想要的数据
                        list.add(listFull.get(i));
                    }
                }

            } else {
                for (int i = 0; i < listFull.size(); i++) {
                    if (retryTimes >= AdTool.getAdTool().getAdxManager().getLcnCount() && AdTool.getAdTool().getAdxManager().getLcnCount() > 0) {
                        // 如果配置中大于等于低价广告的次数 那么只普通广告拿来展示
                        if (Double.parseDouble(listFull.get(i).getCpm()) <= AdTool.getAdTool().getAdxManager().getLrqc()) {
                            Object[] objects1 = {slotId, listFull.get(i).getCpm()};
                            list.add(listFull.get(i));
                        }
                    } else {
                        // 拿最后有效cache的sort值+1去从瀑布流中取想要的数据
                        list.add(listFull.get(i));
                    }
                }
            }
            Object[] objects2 = {wfSort, list.size()};
        } catch (Exception exception) {
            Object[] objects = {exception.getMessage()};
        }
        return list;
    }

    /**
     * 按竞价缓存的cpm筛选竞价slot的瀑布流数据
     *
     * @param listFull 原始List
     */
    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> getBiddingWfSoList(List<AdSetting.Data.As.Wf.So> listFull) {
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> list = new CopyOnWriteArrayList<>();
        try {
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            int wfSort = getBiddingIndexInList(listFull);
            Object[] objects = {wfSort};
            // Negative only when listFull is empty, since getBiddingIndexInList otherwise returns
            // at least 0.
            if (wfSort < 0) {
                return list;
            }
            // The index is capped at the last position and then passed on as a count. For example,
            // index 2 requests the first three entries, filtered by the bidding slot's retry
            // rules.
            int endIndex = wfSort + 1 > listFull.size() ? listFull.size() - 1 : wfSort;
            list.addAll(getTopWfSoList(biddingSlotId, listFull, endIndex + 1));
            Object[] objects1 = {biddingSlotId, list.size()};
        } catch (Exception e) {
            Object[] objects = {e.getMessage()};
        }
        Object[] objects2 = {list.toString()};
        return list;
    }

    /**
     * 智能调控数据更新配置
     */
    public static void updateSortScore() {
        try {
            int reqCount = AdTool.getAdTool().getAdxManager().getShowCount();// 配置多少次展示周期重排序
            int maxSocre = AdTool.getAdTool().getAdxManager().getMaxScore();
            List<Double> copyList = new ArrayList<>();
            if (cpmList != null && cpmList.size() > 0) {
                copyList.addAll(cpmList);
            }
            Object[] objects = {requestCounter};
            // sortScore keeps its previous value until cpms exist and the show-count period is
            // reached.
            if (copyList.size() > 0 && requestCounter >= reqCount) {
                Collections.sort(copyList);
                double minCpm = copyList.get(0);
                double maxCpm = copyList.get(copyList.size() - 1);
                Object[] objects1 = {maxCpm, minCpm};
                double result = 0;
                for (double item : copyList) {
                    result += item;
                }
                double average = result / copyList.size();
                // The score is the average divided by the larger deviation from it plus one,
                // capped at getMaxScore and truncated. For cpms 2, 4, 6 that is 4/3, giving 1; for
                // 5, 5, 5 it is 5, unless the cap is lower.
                sortScore = (int) Math.min(maxSocre, average * (1.0 / ((Math.max(maxCpm - average, average - minCpm)) + 1.0)));
                // Negative results, from negative cpms or a negative cap, are clamped to 0.
                if (sortScore <= 0) {
                    sortScore = 0;
                }
                Object[] objects2 = {sortScore};
            }
        } catch (Exception e) {
            Object[] objects = {e.getMessage()};
        }
    }


    /**
     * 统一处理信息流错误
     * @param slot
     * @param errorCode
     * @param errorMessage
     * @param platform
     */
    public static void handleFeedError(UnionAdSlot slot, int errorCode, String errorMessage, String platform){
        Object[] objects = {slot.getSlotId(), platform, slot.getWf_switch(), slot.getUnitId(), errorCode, errorMessage};
        // Filtering runs only when the slot's switch is exactly "1".
        if(!"1".equals(slot.getWf_switch())){
            //信息流错误过滤开关-关闭
            return;
        }
        AdSetting.Data.As.Wf.FdWf.Fder fder = AdTool.getAdTool().getAdxManager().getFeedError(platform, slot.getSlotId());
        // The error code must appear in the configured codes for this platform and slot, or
        // nothing is recorded.
        if(fder == null || fder.getEr_cd() == null || !fder.getEr_cd().contains(String.valueOf(errorCode))){
            //数据非法无法触发错误过滤机制
            return;
        }
        try{
            // On "tt" a configured message must also occur in errorMessage; each match calls
            // addErrorSlotId, which ignores repeats. On "gdt" the code alone is enough, and other
            // platforms record nothing. A null errorMessage throws and is caught.
            if("tt".equals(platform)){
                if(fder.getEr_msg() != null){
                    for (String myError : fder.getEr_msg()) {
                        if(errorMessage.contains(myError)){
                            addErrorSlotId(slot.getUnitId());
                        }
                    }
                }
            }else if("gdt".equals(platform)){
                addErrorSlotId(slot.getUnitId());
            }
        }catch (Exception e){
            Object[] objects2 = {e.getMessage()};
        }
    }

    /**
     * Keeps each unit id once in the shared sourceList that removeErrorFeeds checks against getSi.
     */
    private static void addErrorSlotId(String unitId){
        if (!sourceList.contains(unitId)) {
            sourceList.add(unitId);
        }
    }


}
