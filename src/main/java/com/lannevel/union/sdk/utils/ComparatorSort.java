package com.lannevel.union.sdk.utils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.helper.AdHelper;

import java.util.Comparator;

/**
 * Orders ads of any Union*Ad type, and waterfall entries, by cpm: the best first. An entry whose
 * cpm is missing or not a number goes last.
 */
public class ComparatorSort implements Comparator<Object> {

    @Override
    public int compare(Object first, Object second) {
        return Double.compare(cpmOf(second), cpmOf(first));
    }

    static double cpmOf(Object entry) {
        String cpm;
        if (entry instanceof AdSetting.Data.As.Wf.So) {
            cpm = ((AdSetting.Data.As.Wf.So) entry).getCpm();
        } else {
            AdInfo adInfo = AdHelper.getAdInfo(entry);
            cpm = adInfo == null ? null : adInfo.cpm;
        }
        try {
            return Double.parseDouble(cpm);
        } catch (Exception e) {
            return Double.NEGATIVE_INFINITY;
        }
    }
}
