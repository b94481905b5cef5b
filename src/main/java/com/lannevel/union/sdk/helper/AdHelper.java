package com.lannevel.union.sdk.helper;

import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.banner2.AdInfo;

/**
 * Helps with an ad of any type: its AdInfo, and freeing the ads that the caches drop. Only draw
 * video ads hold views and players of their own; the other ad types need nothing freed.
 */
public final class AdHelper {

    private AdHelper() {
    }

    /** Frees an invalid ad taken out of a cache. */
    public static void destroy(Object ad) {
        if (ad instanceof UnionDrawVideoAd) {
            ((UnionDrawVideoAd) ad).destroy();
        }
    }

    /** Releases the head ad of a cache that held no valid ad. */
    public static void recycle(Object ad) {
        if (ad instanceof UnionDrawVideoAd) {
            ((UnionDrawVideoAd) ad).release();
        }
    }

    /** The AdInfo of an ad of any Union*Ad type; null for anything else. */
    public static AdInfo getAdInfo(Object ad) {
        if (ad instanceof UnionRewardVideoAd) {
            return ((UnionRewardVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionFullScreenVideoAd) {
            return ((UnionFullScreenVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionInteractionAd) {
            return ((UnionInteractionAd) ad).getAdInfo();
        } else if (ad instanceof UnionSplashAd) {
            return ((UnionSplashAd) ad).getAdInfo();
        } else if (ad instanceof UnionFeedAd) {
            return ((UnionFeedAd) ad).getAdInfo();
        } else if (ad instanceof UnionBannerAd) {
            return ((UnionBannerAd) ad).getAdInfo();
        } else if (ad instanceof UnionDrawVideoAd) {
            return ((UnionDrawVideoAd) ad).getAdInfo();
        }
        return null;
    }
}
