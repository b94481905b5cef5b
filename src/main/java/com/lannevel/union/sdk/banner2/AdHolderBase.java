package com.lannevel.union.sdk.banner2;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * What the union ad holders share: the ad's AdInfo, the network tag the loader gave before the
 * AdInfo existed, and the ad's age, from which its cache time and validity follow.
 */
public abstract class AdHolderBase {

    AdInfo adInfo;
    final String sourceName;
    private final long createTime = System.currentTimeMillis();

    AdHolderBase(AdInfo adInfo, String sourceName) {
        this.adInfo = adInfo;
        this.sourceName = sourceName;
    }

    /** The network's own ad object that the holder holds (a view for some), or null before it is set. */
    public abstract Object getNetworkAd();

    /** The first of the holder's network fields that holds an ad, or null when none does. */
    static Object firstNonNull(Object... networkAds) {
        for (Object ad : networkAds) {
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public String getCpm() {
        return adInfo != null ? adInfo.cpm : "0";
    }

    public String getWfSort() {
        return adInfo != null ? adInfo.wfSort : "";
    }

    /** The network tag of the AdInfo, or the one the loader gave while there is no AdInfo. */
    public String source() {
        return adInfo != null && adInfo.source != null ? adInfo.source : sourceName;
    }

    public String getSource() {
        return source();
    }

    /** Age in whole seconds, truncated, as UnionDrawVideoAdImpl gives it. */
    public String getCacheTime() {
        return "" + (System.currentTimeMillis() - createTime) / 1000;
    }

    /** Valid for adInfo.validTime ms from creation when that is positive, otherwise 20 minutes. */
    public boolean isValid() {
        long validTime = 20 * 60 * 1000;
        if (adInfo != null && adInfo.validTime > 0) {
            validTime = adInfo.validTime;
        }
        return System.currentTimeMillis() - createTime < validTime;
    }

    /** A layer over the whole activity for an ad that shows in a view of its own; remove it to close. */
    static FrameLayout overlay(Activity activity) {
        FrameLayout layer = new FrameLayout(activity);
        layer.setClickable(true);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }

    static void remove(ViewGroup layer) {
        if (layer != null && layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
    }
}
