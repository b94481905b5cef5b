/*
 * Trims the per-slot ad caches that AdManagerImpl holds as static maps from slot id to a list of
 * loaded ads. Each of the four pruning methods walks one slot's list from its last index down. It
 * drops every entry whose bidding state differs from the one that cache keeps, or whose isValid
 * check fails. onAdConsumed uses the ad's wfSwitch to pick which cache to shrink: it calls
 * pruneInvalidFsAds for one value and removes a list head for the others. Every method catches its
 * own exceptions, so a missing list or a bad index ends the call without propagating.
 */
package com.lannevel.union.sdk.preload;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;

public final class AdCacheCleaner {

    /**
     * 移除无效广告
     */
    public static void pruneMismatchedAds(long slotId) {
        // Keeps only entries whose biddingState is STATE_CACHED and that are still valid.
        try {
            // A slot that was never cached returns at once, and the next check also returns for a
            // key mapped to null or to an empty list, so the loop below runs only with at least
            // one entry.
            if (!AdManagerImpl.rewardVideoOtherCache.containsKey(slotId)) {
                return;
            }
            if (AdManagerImpl.rewardVideoOtherCache.get(slotId) == null
                    || AdManagerImpl.rewardVideoOtherCache.get(slotId).size() <= 0) {
                return;
            }
            Object[] infos = new Object[]{AdManagerImpl.rewardVideoOtherCache.get(slotId).size()};

            // The walk runs from the last index down so that removing index i never shifts an
            // index still to be visited; with three entries where 2 and 1 are removed, index 0 is
            // still checked in place.
            for (int i = AdManagerImpl.rewardVideoOtherCache.get(slotId).size() - 1; i >= 0; i--) {
                if (AdCacheManager.STATE_CACHED == AdManagerImpl.rewardVideoOtherCache.get(slotId).get(i).getAdInfo().biddingState
                        && AdManagerImpl.rewardVideoOtherCache.get(slotId).get(i).isValid()) {
                    Object[] infos2 = new Object[]{AdManagerImpl.rewardVideoOtherCache.get(slotId).get(i).getAdInfo().unitId,
                            AdManagerImpl.rewardVideoOtherCache.get(slotId).get(i).getAdInfo().source};

                } else {
                    Object[] infos2 = new Object[]{AdManagerImpl.rewardVideoOtherCache.get(slotId).get(i).getAdInfo().unitId,
                            AdManagerImpl.rewardVideoOtherCache.get(slotId).get(i).getAdInfo().source};
                    // remove is given the int index here, so it drops the entry at position i, not
                    // an object equal to i.
                    AdManagerImpl.rewardVideoOtherCache.get(slotId).remove(i);
                }
            }
            Object[] infos2 = new Object[]{AdManagerImpl.rewardVideoOtherCache.get(slotId).size()};

        } catch (Exception e) {
            Object[] infos = new Object[]{e.getMessage()};

        }
    }

    /**
     * 移除无效广告
     */
    public static void pruneInvalidAds(long slotId) {
        try {
            if (!AdManagerImpl.rewardVideoBidCache.containsKey(slotId)) {
                return;
            }
            if (AdManagerImpl.rewardVideoBidCache.get(slotId) == null
                    || AdManagerImpl.rewardVideoBidCache.get(slotId).size() <= 0) {
                return;
            }
            Object[] infos = new Object[]{AdManagerImpl.rewardVideoBidCache.get(slotId).size()};

            for (int i = AdManagerImpl.rewardVideoBidCache.get(slotId).size() - 1; i >= 0; i--) {
                // Unlike the other three caches, the reward bid cache keeps entries in
                // STATE_NEW_BIDDING rather than STATE_CACHED; everything else, valid or not, is
                // removed.
                if (AdCacheManager.STATE_NEW_BIDDING == AdManagerImpl.rewardVideoBidCache.get(slotId).get(i).getAdInfo().biddingState
                        && AdManagerImpl.rewardVideoBidCache.get(slotId).get(i).isValid()) {

                } else {
                    AdManagerImpl.rewardVideoBidCache.get(slotId).remove(i);
                }
            }
            Object[] infos2 = new Object[]{AdManagerImpl.rewardVideoBidCache.get(slotId).size()};

        } catch (Exception e) {
            Object[] infos = new Object[]{e.getMessage()};
        }
    }

    /**
     * 移除无效广告
     */
    public static void pruneInvalidFsAds(long slotId) {
        try {
            if (!AdManagerImpl.fullScreenVideoBidCache.containsKey(slotId)) {
                return;
            }
            if (AdManagerImpl.fullScreenVideoBidCache.get(slotId) == null
                    || AdManagerImpl.fullScreenVideoBidCache.get(slotId).size() <= 0) {
                return;
            }

            Object[] infos = new Object[]{AdManagerImpl.fullScreenVideoBidCache.get(slotId).size()};

            for (int i = AdManagerImpl.fullScreenVideoBidCache.get(slotId).size() - 1; i >= 0; i--) {
                // Full-screen bid entries survive only when they are cached and still valid;
                // onAdConsumed relies on this check after a wfSwitch "2" ad is used.
                if (AdCacheManager.STATE_CACHED == AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(i).getAdInfo().biddingState
                        && AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(i).isValid()) {
                } else {
                    AdManagerImpl.fullScreenVideoBidCache.get(slotId).remove(i);
                }
            }

            Object[] infos2 = new Object[]{AdManagerImpl.fullScreenVideoBidCache.get(slotId).size()};
        } catch (Exception e) {
            Object[] infos = new Object[]{e.getMessage()};
        }
    }

    /**
     * 移除无效广告
     */
    public static void pruneInvalidExpressAds(long slotId) {
        try {
            if (!AdManagerImpl.feedLoadedCache.containsKey(slotId)) {
                return;
            }
            if (AdManagerImpl.feedLoadedCache.get(slotId) == null
                    || AdManagerImpl.feedLoadedCache.get(slotId).size() <= 0) {
                return;
            }

            for (int i = AdManagerImpl.feedLoadedCache.get(slotId).size() - 1; i >= 0; i--) {
                // The feed cache uses the same rule: an entry needs both STATE_CACHED and a
                // passing isValid to stay.
                if (AdCacheManager.STATE_CACHED == AdManagerImpl.feedLoadedCache.get(slotId).get(i).getAdInfo().biddingState
                        && AdManagerImpl.feedLoadedCache.get(slotId).get(i).isValid()) {
                } else {
                    AdManagerImpl.feedLoadedCache.get(slotId).remove(i);
                }
            }

            Object[] infos2 = new Object[]{AdManagerImpl.feedLoadedCache.get(slotId).size()};
        } catch (Exception e) {
            Object[] infos = new Object[]{e.getMessage()};
        }
    }

    /**
     * 从该广告所在的缓存中移除已使用的广告
     */
    public static void onAdConsumed(UnionFullScreenVideoAd fullScreenVideoAd) {
        try {
            // getAdInfo is read before the branch, so a null ad or null info ends in the catch
            // with no cache touched.
            long slotId = fullScreenVideoAd.getAdInfo().slotId;
            // For wfSwitch "2" the consumed ad is not removed directly. It leaves the bid cache
            // only if it no longer passes the pruneInvalidFsAds test.
            if ("2".equals(fullScreenVideoAd.getAdInfo().wfSwitch)) {
                // This loop only reads each entry's cpm and cache time; the bid list changes only
                // inside pruneInvalidFsAds, and a slot with no list throws here and is caught.
                for (int i = 0; i < AdManagerImpl.fullScreenVideoBidCache.get(slotId).size(); i++) {

                    Object[] infos = new Object[]{slotId,
                            AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(i).getCpm(),
                            AdManagerImpl.fullScreenVideoBidCache.get(slotId).get(i).getCacheTime()};

                }
                pruneInvalidFsAds(slotId);
            } else if ("3".equals(fullScreenVideoAd.getAdInfo().wfSwitch)) {
                // wfSwitch "3" removes the head of the single shared fullScreenVideoList, whatever
                // slot the ad belongs to; an empty list throws and the catch ends the call.
                AdManagerImpl.fullScreenVideoList.remove(0);
            } else {
                // This loop also only reads; the per-slot fullScreenVideoCache list changes only
                // through the removal after it.
                for (int i = 0; i < AdManagerImpl.fullScreenVideoCache.get(slotId).size(); i++) {

                    Object[] infos = new Object[]{AdManagerImpl.fullScreenVideoCache.get(slotId).get(i).getCpm(),
                            AdManagerImpl.fullScreenVideoCache.get(slotId).get(i).getCacheTime()};
                }
                // Any other wfSwitch, including null, removes index 0 of the per-slot cache,
                // which again relies on the consumed ad being at the head.
                AdManagerImpl.fullScreenVideoCache.get(slotId).remove(0);
            }

        } catch (Exception ex) {
        }
    }
}
