package com.elravo.sdk.business.cache;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;

import java.util.List;
import java.util.Map;

/** The cache's statistics. Its stats service can't be had here, so each event goes to the log. */
public final class CacheStatHelper {
    private static final String TAG = "Noah-Stat";

    private CacheStatHelper() {
    }

    /** Ads destroyed because a slot had more than maxNum. */
    public static void statOverflow(List<AdAdapter> overflow, int maxNum) {
        RunLog.i(TAG, "cache overflow: " + overflow.size() + " ads over max " + maxNum);
    }

    /** Per slot, the ads dropped as expired and the number left. */
    public static void statExpired(Map<List<AdAdapter>, Integer> removedWithLeft) {
        for (Map.Entry<List<AdAdapter>, Integer> entry : removedWithLeft.entrySet()) {
            if (!entry.getKey().isEmpty()) {
                RunLog.i(TAG, "cache expired: " + entry.getKey().size() + " ads removed, " + entry.getValue() + " left");
            }
        }
    }
}
