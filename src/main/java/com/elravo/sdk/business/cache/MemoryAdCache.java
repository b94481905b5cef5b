/*
 * Holds fetched ads in memory per slot key and admits, hands out and purges them by a status code
 * computed from consumption, the requesting activity, floor price, validity and remaining
 * lifetime. cacheAds groups incoming ads by slot, admits those with status "2", sorts each slot's
 * list and trims it to the slot's limit. fetchAds removes and returns the ads that pass the fetch
 * filter, while the query methods only read. Both fetchAds and cacheAds purge expired entries
 * first, and every ad dropped from the cache is destroyed on a posted task.
 */
package com.elravo.sdk.business.cache;

import android.app.Activity;
import android.text.TextUtils;

import com.elravo.baseutil.CollectionUtil;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.RequestContext;
import com.elravo.sdk.business.fetchad.AdFetchFilter;
import com.elravo.sdk.business.fetchad.ssp.AdSorter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MemoryAdCache<T> extends AbstractAdCache<T> {
    /**
     * Maps slot keys to their cached ads, kept in sorted order after each cacheAds call. Lists are
     * created on first insert and never removed from the map, so an emptied slot keeps an empty
     * list.
     */
    private final Map<String, List<AdAdapter>> adsBySlot = new HashMap<>();

    public MemoryAdCache(int type) {
        super(type);
    }

    @Override
    public synchronized List<AdAdapter> fetchAds(final RequestContext context, Integer maxCount) {
        // A null maxCount means no limit; zero or a negative value returns an immutable empty list
        // without purging.
        if (maxCount != null && maxCount.intValue() <= 0) {
            return Collections.emptyList();
        }
        removeExpiredAds(1);
        List<AdAdapter> list = this.adsBySlot.get(context.getSlotKey());
        if (list != null && !list.isEmpty()) {
            ArrayList<AdAdapter> arrayList = new ArrayList<>();
            Iterator<AdAdapter> it = list.iterator();
            // Ads the filter accepts are taken out of the cache as they are returned, while
            // skipped ads stay. The limit is checked after every element, so with maxCount 2 and
            // [a skipped, b, c, d], b and c are removed and returned, and a and d remain.
            while (it.hasNext()) {
                AdAdapter next = it.next();
                if (!AdFetchFilter.shouldSkip(context, next)) {
                    it.remove();
                    // A repeated adapter is still removed from the cache but is returned only
                    // once.
                    if (!arrayList.contains(next)) {
                        arrayList.add(next);
                        RunLog.d("Noah-Insurance", "get ad from exload cache, slotKey = " + context.getSlotKey() + " ,adnId: " + next.getAdnInfo().getAdnId() + " ,adid: " + next.getAdData().getAssetId() + " ,is from reuse: " + next.getAdData().isFromReuse() + " ,title: " + next.getAdData().getTitle() + " ,desc: " + next.getAdData().getDescription());
                    }
                }
                if (maxCount != null && arrayList.size() >= maxCount.intValue()) {
                    break;
                }
            }
            return arrayList;
        }
        return new ArrayList<>();
    }

    @Override
    public synchronized void cacheAds(List<AdAdapter> list, int cacheType) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        // Purging before insertion keeps expired ads from counting against the slot limit when the
        // list is trimmed.
        removeExpiredAds(2);
        Iterator<Map.Entry<String, List<AdAdapter>>> it = AdCacheHelper.groupBySlot(list).entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<AdAdapter>> next = it.next();
            final String key = next.getKey();
            List<AdAdapter> cached = this.adsBySlot.get(key);
            if (cached == null) {
                cached = new ArrayList<>();
                this.adsBySlot.put(key, cached);
            }
            for (AdAdapter ad : next.getValue()) {
                String status;
                // An ad already in the slot list keeps status "2" and is neither added again nor
                // notified again.
                if (cached.contains(ad)) {
                    status = "2";
                } else {
                    status = getAdStatus(ad);
                    // The record is built before the status is known and is attached under key
                    // 1053 only when the ad is admitted.
                    CacheRecord record = AdCacheHelper.createCacheRecord(ad.getSlotConfig(), cacheType, ad.getSessionId(), ad.getAdData().getCacheExtra());
                    if ("2".equals(status)) {
                        RunLog.i("Noah-Insurance", "cacheAd: slotKey = " + key + " adnId = " + ad.getAdnInfo().getAdnId() + " adId = " + ad.getAdData().getAdId() + " pid = " + ad.getAdnInfo().getPlacementId() + " code = " + ad.hashCode() + " price = " + ad.getPrice());
                        cached.add(ad);
                        ad.onCached();
                        if (record != null) {
                            record.setCacheType(1);
                            ad.getAdData().put(1053, record);
                        }
                    } else {
                        RunLog.i("Noah-Insurance", "cacheAd error: " + status + " ,slotKey = " + key + " adnId = " + ad.getAdnInfo().getAdnId() + " pid = " + ad.getAdnInfo().getPlacementId() + " price = " + ad.getPrice() + " code = " + ad.hashCode() + " contains = " + cached.contains(ad));
                        destroyAd(ad);
                    }
                }
                // Every incoming ad, admitted or not, has its status stored under key 1154.
                ad.getAdData().put(1154, status);
            }
            AdSorter.sort(cached);
            // For example, with a limit of 3 and five ads after sorting, the last two are removed,
            // destroyed and reported together as overflow.
            int maxNum = getMaxCacheCount(key);
            final ArrayList<AdAdapter> overflow = new ArrayList<>();
            // Trim the tail of the sorted list down to the slot's limit
            while (cached.size() > maxNum) {
                AdAdapter remove = cached.remove(cached.size() - 1);
                destroyAd(remove);
                overflow.add(remove);
            }
            if (!CollectionUtil.isEmpty(overflow)) {
                CacheStatHelper.statOverflow(overflow, maxNum);
            }
            RunLog.i("Noah-Insurance", "cacheAd: slotKey = " + key + " maxNum = " + maxNum + " cache size = " + cached.size());
        }
    }

    @Override
    public synchronized JSONObject getCacheStats() {
        JSONObject jsonObject = new JSONObject();
        // Returns one entry per slot key with the number of ads held, including zero for slots
        // that have been emptied.
        if (CollectionUtil.isEmptyMap(this.adsBySlot)) {
            return jsonObject;
        }
        try {
            for (Map.Entry<String, List<AdAdapter>> entry : this.adsBySlot.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue().size());
            }
        } catch (Throwable e) {
            e.getStackTrace();
        }
        return jsonObject;
    }

    @Override
    public synchronized List<CachedAd<T>> getAdsExcluding(String slotKey, Integer maxCount, List<String> excludeKeys) {
        return queryAds(slotKey, null, maxCount, excludeKeys);
    }

    @Override
    public synchronized List<CachedAd<T>> getAdsByPlacement(String slotKey, String placementId, Integer maxCount) {
        return queryAds(slotKey, placementId, maxCount, null);
    }

    /**
     * Unlike fetchAds, this reads without removing ads or purging expired ones. The limit is the
     * smaller of maxCount and the slot's size, so maxCount 5 over 3 cached ads gives 3. A
     * non-positive maxCount returns an empty list, and a null one means no limit.
     */
    private synchronized List<CachedAd<T>> queryAds(String slotKey, String placementId, Integer maxCount, List<String> excludeKeys) {
        List<AdAdapter> cached = this.adsBySlot.get(slotKey);
        final List<CachedAd<T>> result = new ArrayList<>();
        if (!CollectionUtil.isEmpty(cached)) {
            Integer limit;
            if (maxCount != null) {
                limit = Math.min(cached.size(), maxCount.intValue());
            } else {
                limit = null;
            }
            if (limit != null && limit.intValue() <= 0) {
                return result;
            }
            for (AdAdapter ad : cached) {
                // An ad is skipped when its ADN key is in excludeKeys, or when a placement id is
                // given and the ad's placement differs from it.
                if (excludeKeys != null && excludeKeys.contains(ad.getAdnInfo().getAdnKey())
                        || placementId != null && !TextUtils.equals(ad.getAdnInfo().getPlacementId(), placementId)) {
                    continue;
                }
                CachedAd<T> cachedAd = AdCacheHelper.toCachedAd(null, ad, -1);
                if (cachedAd != null) {
                    result.add(cachedAd);
                }
                // Conversions that return null are dropped and do not count toward the limit.
                if (limit != null && result.size() >= limit.intValue()) {
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public synchronized void removeExpiredAds(int scene) {
        HashMap<List<AdAdapter>, Integer> hashMap = new HashMap<>(4);
        Iterator<Map.Entry<String, List<AdAdapter>>> it = this.adsBySlot.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<AdAdapter>> next = it.next();
            List<AdAdapter> removed = new ArrayList<>();
            List<AdAdapter> value = next.getValue();
            int size = value.size();
            Iterator<AdAdapter> adIterator = value.iterator();
            while (adIterator.hasNext()) {
                final AdAdapter ad = adIterator.next();
                if (!"2".equals(getAdStatus(ad))) {
                    adIterator.remove();
                    removed.add(ad);
                    destroyAd(ad);
                    RunLog.i("Noah-Insurance", "removeExpireAd: pid = " + ad.getAdnInfo().getPlacementId());
                }
            }
            hashMap.put(removed, Integer.valueOf(size - removed.size()));
        }
        CacheStatHelper.statExpired(hashMap);
    }

    /**
     * Destruction runs on a task posted through ThreadManager, so it happens after the ad has left
     * the cache, and any exception from destroy is logged rather than thrown to the caller.
     */
    private void destroyAd(final AdAdapter ad) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    if (ad != null) {
                        ad.destroy();
                    }
                } catch (Throwable e) {
                    RunLog.e("Noah-Insurance", "callDestroyIfNeed error: " + e.getMessage(), e, new Object[0]);
                }
            }
        });
    }

    // "2" means the ad may be cached; any other code is the reason it may not
    private static synchronized String getAdStatus(AdAdapter ad) {
        // The checks run in order: null gives "6", consumed gives "5", a missing or cleared
        // requesting activity gives "6", a price below the floor gives "4" and failed validity
        // gives "3". Otherwise the ad must still have at least the minimum remaining time.
        if (ad != null) {
            if (ad.isConsumed()) {
                return "5";
            }
            WeakReference<Activity> activityRef = ad.getRequestContext().getActivityRef();
            if (activityRef != null && activityRef.get() != null) {
                if (ad.getAdData().getPrice() < ad.getAdData().getFloorPrice()) {
                    RunLog.i("Noah-Insurance", "insurance cache error by floor price: " + ad.getAdnInfo().getAdnId() + " " + ad.getAdnInfo().getPlacementId());
                    return "4";
                } else if (ad.getAdData().getValidity() != null && !ad.getAdData().getValidity().isValid()) {
                    return "3";
                } else {
                    long expireDuration = AdCacheHelper.getExpireDuration(ad.getAdData());
                    long createTime = ad.getAdData().getCreateTime();
                    // Remaining time is the expire duration minus the ad's age. With a 30 minute
                    // duration, an ad created 25 minutes ago has 5 minutes left, which gives "3"
                    // if the minimum remaining time is 10 minutes.
                    return expireDuration - (System.currentTimeMillis() - createTime) >= AdCacheHelper.getMinRemainTime(ad.getAdData()) ? "2" : "3";
                }
            }
            return "6";
        }
        return "6";
    }

    @Override
    public boolean canCache(String slotKey) {
        return false;
    }
}
