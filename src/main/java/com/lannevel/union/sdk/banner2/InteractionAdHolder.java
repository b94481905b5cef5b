/*
 * Plays one interstitial through its network and, for the tt video and ks interstitial, maps their
 * callbacks onto shown, clicked and closed. Those helpers report to AdReporter and tell the app's
 * InteractionListener, which always gets a null view here. showTime, set by shown, lets closed
 * report how long the ad was up before the slot's next interstitial preload starts. The gdt and
 * ssp fields are filled through setters after the source-only constructor, and show hands them to
 * their loaders.
 */
package com.lannevel.union.sdk.banner2;

import android.app.Activity;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsVideoPlayConfigImpl;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * One loaded interstitial ad: a tt full-screen video, a gdt or ssp interstitial or a ks
 * interstitial, in exactly one of the network fields. show plays it through its network. The gdt
 * and ssp loaders hear the ad's events themselves; for tt and ks the holder listens, reports them
 * and, on close, starts the slot's next interstitial preload as the other loaders do.
 */
public class InteractionAdHolder extends AdHolderBase implements UnionInteractionAd {

    private TTFullScreenVideoAd ttFullScreenVideoAd;
    private UnifiedInterstitialAD unifiedInterstitialAD;
    private KsInterstitialAd ksInterstitialAd;
    private ExpressInterstitialAd bdExpressInterstitialAd;
    /**
     * Null when built with the source-only constructor; closed passes it to the preload as it
     * stands.
     */
    private UnionAdSlot adSlot;
    private InteractionListener interactionListener;
    /**
     * Epoch ms of the latest show; stays 0 until shown runs.
     */
    private long showTime;

    /**
     * Sets no ad and no AdInfo; a setter must supply the gdt or ssp ad before show.
     */
    public InteractionAdHolder(String source) {
        super(null, source);
    }

    /** @param preload whether the ad was loaded ahead of use; its loader has reported the fill already */
    public InteractionAdHolder(TTFullScreenVideoAd ad, AdInfo adInfo, boolean preload, UnionAdSlot adSlot) {
        super(adInfo, "tt");
        ttFullScreenVideoAd = ad;
        this.adSlot = adSlot;
    }

    public InteractionAdHolder(KsInterstitialAd ad, AdInfo adInfo, boolean preload, UnionAdSlot adSlot) {
        super(adInfo, "ks");
        ksInterstitialAd = ad;
        this.adSlot = adSlot;
    }

    @Override
    public TTFullScreenVideoAd getTTFullScreenVideoAd() {
        return ttFullScreenVideoAd;
    }

    @Override
    public UnifiedInterstitialAD getUnifiedInterstitialAD() {
        return unifiedInterstitialAD;
    }

    @Override
    public void setUnifiedInterstitialAD(UnifiedInterstitialAD ad) {
        unifiedInterstitialAD = ad;
    }

    @Override
    public KsInterstitialAd getKsInterstitialAd() {
        return ksInterstitialAd;
    }

    @Override
    public ExpressInterstitialAd getBdExpressInterstitialAd() {
        return bdExpressInterstitialAd;
    }

    @Override
    public void setBdExpressInterstitialAd(ExpressInterstitialAd ad) {
        bdExpressInterstitialAd = ad;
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
        return firstNonNull(ttFullScreenVideoAd, unifiedInterstitialAD, ksInterstitialAd, bdExpressInterstitialAd);
    }

    @Override
    public void show(Activity activity) {
        // Only the first non-null field in this order is shown; with none set, a show failure is
        // reported under source().
        if (ttFullScreenVideoAd != null) {
            ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    shown();
                }

                @Override
                public void onAdVideoBarClick() {
                    clicked();
                }

                @Override
                public void onAdClose() {
                    closed();
                }

                @Override
                public void onVideoComplete() {
                    // Completion and skip are only reported; the app's listener hears neither.
                    AdReporter.reportVideoComplete(adInfo);
                }

                @Override
                public void onSkippedVideo() {
                    AdReporter.reportSkip(adInfo);
                }
            });
            ttFullScreenVideoAd.showFullScreenVideoAd(activity);
        } else if (unifiedInterstitialAD != null) {
            // Loaded with loadAD, so it shows as a half-screen interstitial.
            GdtAdLoader.showInterstitialDelayed(unifiedInterstitialAD, adInfo, activity);
        } else if (ksInterstitialAd != null) {
            // The listener is set before the show call so that the show callback reaches shown().
            ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    clicked();
                }

                @Override
                public void onAdShow() {
                    shown();
                }

                @Override
                public void onAdClosed() {
                    closed();
                }
            });
            ksInterstitialAd.showInterstitialAd(activity, new KsVideoPlayConfigImpl());
        } else if (bdExpressInterstitialAd != null) {
            BaiduSspAds.showInterstitial(bdExpressInterstitialAd, adInfo, activity);
        } else {
            AdReporter.reportShowFailed(adInfo, source());
        }
    }

    private void shown() {
        showTime = System.currentTimeMillis();
        AdReporter.reportShow(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdShow(null);
        }
    }

    private void clicked() {
        AdReporter.reportClick(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdClick(null);
        }
    }

    private void closed() {
        // The app hears the close before the duration and close are reported and before the
        // preload starts.
        if (interactionListener != null) {
            interactionListener.onAdClose();
        }
        // e.g. shown at 5,000,000 ms and closed at 5,030,000 ms reports 30,000.
        AdReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - showTime);
        AdReporter.reportClose(adInfo);
        AdManagerImpl.getInstance().preloadInteractionAdWf(adSlot);
    }
}
