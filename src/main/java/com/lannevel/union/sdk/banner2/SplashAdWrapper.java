/*
 * Lets the app show a loaded splash ad of any network through one object. The tt and ks ads arrive
 * through constructors, the gdt, ssp and noah ads through setters, and the smb ad through its
 * public field. show tests the fields in turn and hands the app's container to the first set ad.
 * For tt and ks, the private event methods report each event and forward it to the app's
 * InteractionListener, which may be null.
 */
package com.lannevel.union.sdk.banner2;

import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.SigmobAdHelper;
import com.lannevel.union.sdk.report.AdReporter;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;

/**
 * One loaded splash ad of any network, in exactly one of the network fields; show puts it in the
 * app's container through its network. The gdt, ssp, smb and noah loaders hear the ad's events
 * themselves; for tt and ks the wrapper listens and reports them. SplashAdHolder (gdt),
 * SspSplashAdWrapper (ssp) and NoahSplashAdWrapper (ks, smb, noah) are this class under the names
 * their loaders use.
 */
public class SplashAdWrapper extends AdHolderBase implements UnionSplashAd {

    /**
     * Only the smb field is public, because its loaders fill it directly. The others come from a
     * constructor or a setter.
     */
    private CSJSplashAd ttSplashAd;
    private SplashAD gdtSplashAd;
    private KsSplashScreenAd ksSplashAd;
    private SplashAd bdSplashAd;
    private com.elravo.api.SplashAd noahSplashAd;
    /** The smb splash. */
    public WindSplashAD splashAd;

    private InteractionListener interactionListener;

    /**
     * No AdInfo and no ad yet: this serves the subclasses whose loaders fill a field after
     * construction.
     */
    public SplashAdWrapper(String source) {
        super(null, source);
    }

    public SplashAdWrapper(CSJSplashAd ad, AdInfo adInfo) {
        super(adInfo, "tt");
        ttSplashAd = ad;
    }

    public SplashAdWrapper(KsSplashScreenAd ad, AdInfo adInfo) {
        super(adInfo, "ks");
        ksSplashAd = ad;
    }

    @Override
    public CSJSplashAd getTTSplashAd() {
        return ttSplashAd;
    }

    @Override
    public SplashAD getSplashAD() {
        return gdtSplashAd;
    }

    @Override
    public void setSplashAD(SplashAD ad) {
        gdtSplashAd = ad;
    }

    @Override
    public KsSplashScreenAd getKsSplashAd() {
        return ksSplashAd;
    }

    @Override
    public SplashAd getBdSplashAd() {
        return bdSplashAd;
    }

    @Override
    public void setBdSplashAd(SplashAd ad) {
        bdSplashAd = ad;
    }

    @Override
    public com.elravo.api.SplashAd getNoahSplashAd() {
        return noahSplashAd;
    }

    @Override
    public void setNoahSplashAd(com.elravo.api.SplashAd ad) {
        noahSplashAd = ad;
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
        return firstNonNull(ttSplashAd, gdtSplashAd, ksSplashAd, bdSplashAd, noahSplashAd, splashAd);
    }

    @Override
    public void show(ViewGroup container) {
        // Only the tt and ks branches attach a listener from this class. The other branches hand
        // the container to the network's own show call.
        if (ttSplashAd != null) {
            ttSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd ad) {
                    shown();
                }

                @Override
                public void onSplashAdClick(CSJSplashAd ad) {
                    clicked();
                }

                /** closeType 1: the user skipped it; otherwise its time is over. */
                @Override
                public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                    if (closeType == 1) {
                        skipped();
                    } else {
                        timeOver();
                    }
                }
            });
            ttSplashAd.showSplashView(container);
        } else if (gdtSplashAd != null) {
            // Fetched with fetchAdOnly, so it shows as a plain splash.
            GdtAdLoader.showSplashWithInfo(container, gdtSplashAd, adInfo);
        } else if (ksSplashAd != null) {
            // The ks view is built from the container's context together with its listener, and is
            // added to the container at once.
            container.addView(ksSplashAd.getView(container.getContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    clicked();
                }

                @Override
                public void onAdShowError(int code, String message) {
                    // A show error is reported under ks but is not passed to the app's listener.
                    AdReporter.reportShowFailed(adInfo, "ks");
                }

                @Override
                public void onAdShowEnd() {
                    // The natural end of the ks splash counts as time over, like a tt close that
                    // was not a skip.
                    timeOver();
                }

                @Override
                public void onAdShowStart() {
                    shown();
                }

                @Override
                public void onSkippedAd() {
                    skipped();
                }
            }));
        } else if (bdSplashAd != null) {
            bdSplashAd.show(container);
        } else if (splashAd != null) {
            SigmobAdHelper.showSplashAd(splashAd, container);
        } else if (noahSplashAd != null) {
            noahSplashAd.show(container);
        } else {
            // No network ad is set: a failed show is reported under the source tag, and the
            // listener is not called.
            AdReporter.reportShowFailed(adInfo, source());
        }
    }

    /**
     * shown and clicked pass a null view, since neither the tt nor the ks callbacks here supply
     * one.
     */
    private void shown() {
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

    private void skipped() {
        AdReporter.reportSkip(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdSkip();
        }
    }

    /**
     * Besides skipped, this is the only close this class reports and forwards.
     */
    private void timeOver() {
        AdReporter.reportTimeOver(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdTimeOver();
        }
    }
}
