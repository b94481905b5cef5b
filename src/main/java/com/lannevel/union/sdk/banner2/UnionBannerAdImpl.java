/*
 * Wraps a loaded banner so the app can show it with one call. The tt constructor takes the ad and
 * its AdInfo. The gdt constructor takes only the slot, and the gdt view is set on its public field
 * afterwards. Both keep the slot, which the tt show callback needs for the next preload. show adds
 * whichever view is set, tt first, and reports a failed show when neither is.
 */
package com.lannevel.union.sdk.banner2;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * One loaded banner: a tt express banner or a gdt banner view; show puts it in the app's
 * container. The gdt loader hears the banner's events itself; for tt the holder listens, reports
 * the show and click and, on show, starts the slot's next banner preload as the gdt loader does.
 */
public class UnionBannerAdImpl extends AdHolderBase implements UnionBannerAd {

    public TTNativeExpressAd ttAd;
    public UnifiedBannerView gdtBannerView;
    /**
     * Final and set by both constructors; preloadBannerWf needs it when a tt banner shows.
     */
    private final UnionAdSlot adSlot;
    private InteractionListener interactionListener;

    public UnionBannerAdImpl(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        super(adInfo, "tt");
        ttAd = ad;
        this.adSlot = adSlot;
    }

    /**
     * Starts with no AdInfo and no view: gdtBannerView must be set before show, or show reports a
     * failure.
     */
    public UnionBannerAdImpl(UnionAdSlot adSlot) {
        super(null, "gdt");
        this.adSlot = adSlot;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public Object getNetworkAd() {
        return firstNonNull(ttAd, gdtBannerView);
    }

    @Override
    public void show(ViewGroup container) {
        if (ttAd != null) {
            ttAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    AdReporter.reportClick(adInfo);
                    if (interactionListener != null) {
                        interactionListener.onAdClick();
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                    AdReporter.reportShow(adInfo);
                    if (interactionListener != null) {
                        interactionListener.onAdShow();
                    }
                    // The slot's next banner is preloaded after the report and the app's callback,
                    // each time the tt banner shows.
                    AdManagerImpl.getInstance().preloadBannerWf(adSlot);
                }

                @Override
                public void onRenderFail(View view, String message, int code) {
                    // A render failure is reported, but the app's listener is not told.
                    AdReporter.reportShowFailed(adInfo, "tt");
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                }
            });
            // render is called before the express view is added. The view is added at once,
            // without waiting for onRenderSuccess, which does nothing.
            ttAd.render();
            container.addView(ttAd.getExpressAdView());
        } else if (gdtBannerView != null) {
            // The gdt view is added as it is, and its events reach the app through the gdt loader.
            container.addView(gdtBannerView);
        } else {
            AdReporter.reportShowFailed(adInfo, source());
        }
    }
}
