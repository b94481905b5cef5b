/*
 * Interaction listener for TT draw ads in the compact layout. Creative clicks are reported and
 * forwarded. An exposure notifies the host, is reported, triggers a slot preload and, in scene 3,
 * schedules SlideInRunnable to reveal the info container that setInteractionListener hid.
 */
package com.lannevel.union.sdk.banner2;

import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;

final class TtNativeAdInteractionListener implements TTNativeAd.AdInteractionListener {
    final UnionDrawVideoAdImpl impl;

    TtNativeAdInteractionListener(UnionDrawVideoAdImpl impl) {
        this.impl = impl;
    }


    /**
     * Does nothing; reporting happens only in onAdCreativeClick.
     */
    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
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
        RelativeLayout adInfoContainer = null;
        if (impl.ttViewHolder != null)
            adInfoContainer = impl.ttViewHolder.adInfoContainer;
        // The container is revealed only in scene 3, 3 s after exposure plus the runnable's own
        // 500 ms delay. Any exception from posting is swallowed.
        if (adInfoContainer != null && impl.scene == 3) {
            try {
                adInfoContainer.postDelayed(new SlideInRunnable(impl, adInfoContainer), 3000);
            } catch (Exception e) {
            }
        }
    }

}
