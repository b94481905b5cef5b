package com.lannevel.union.sdk.helper;

import com.lannevel.union.sdk.UnionDrawVideoAd;

/**
 * Frees the ads that the caches drop. Only draw video ads hold views and players of their own;
 * the other ad types need nothing freed.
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
}
