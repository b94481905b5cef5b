/*
 * Interaction listener for TT draw ads in the detail-card layout. Creative clicks on the action
 * labels are reported and forwarded. Exposures notify the host, are reported and trigger a preload
 * for the same slot.
 */
package com.lannevel.union.sdk.banner2;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;

final class TtNativeAdListener implements TTNativeAd.AdInteractionListener {
    final UnionDrawVideoAdImpl impl;

    TtNativeAdListener(UnionDrawVideoAdImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        // Here the click is reported before the host is notified.
        AdReporter.reportClick(impl.adInfo);
        if (impl.interactionListener != null) {
            impl.interactionListener.onAdClick(view, 0);
        }
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        if (impl.interactionListener != null) {
            impl.interactionListener.onAdShow(null, 0);
        }
        AdReporter.reportShow(impl.adInfo);
        AdReporter.reportExposure(impl.adInfo);
        AdManagerImpl.getInstance().preloadDrawAdWf(impl.adSlot);
    }

}
