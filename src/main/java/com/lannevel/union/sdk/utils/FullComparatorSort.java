package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;

import java.util.Comparator;

/** Orders full-screen ads by cpm, the best first, as ComparatorSort does. */
public class FullComparatorSort implements Comparator<UnionFullScreenVideoAd> {

    @Override
    public int compare(UnionFullScreenVideoAd first, UnionFullScreenVideoAd second) {
        return Double.compare(ComparatorSort.cpmOf(second), ComparatorSort.cpmOf(first));
    }
}
