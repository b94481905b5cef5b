/*
 * Wraps one feed ad. show builds its view, wires the network's callbacks and adds the result to
 * the app's container, trying the fields in a fixed order. The tt, ks, ssp and adx callbacks, and
 * the gdt self-render ones, funnel into shown and clicked. Those report through AdReporter and
 * pass a view, or null for ks, to the app's InteractionListener. shown also asks AdManagerImpl to
 * preload the slot's next feed waterfall whenever a slot was given. Render and show errors are
 * only reported, and the ks dislike is the one event passed to the DislikeCallback.
 */
package com.lannevel.union.sdk.banner2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elravo.api.NativeAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One loaded feed ad of any network, in exactly one of the network fields; show puts its view in
 * the app's container. Self-render ads get a plain view with their title. The gdt express and noah
 * loaders hear the ad's events themselves; for the others the holder listens, reports the show
 * and click and, on show, starts the slot's next feed preload as those loaders do.
 */
public class FeedAdHolder extends AdHolderBase implements UnionFeedAd {

    /**
     * Only the matching constructor sets a network field; the rest stay null for good, as there
     * are no setters for them.
     */
    private TTNativeExpressAd ttNativeExpressAd;
    private TTFeedAd ttFeedAd;
    private NativeExpressADView gdtExpressFeedAd;
    private NativeUnifiedADData gdtFeedAd;
    private KsFeedAd ksFeedAd;
    private NativeResponse sspFeedAd;
    private ExpressResponse sspExpressFeedAd;
    private NativeAd noahFeedAd;
    private LiquidDrawVideoAd adxFeedAd;
    /**
     * Null for the gdt express constructor, whose ads never reach shown here anyway; shown checks
     * it before preloading.
     */
    private UnionAdSlot adSlot;
    /**
     * Both app hooks may stay null; every call site checks them first.
     */
    private InteractionListener interactionListener;
    private DislikeCallback dislikeCallback;

    public FeedAdHolder(TTFeedAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        super(adInfo, "tt");
        ttFeedAd = ad;
        this.adSlot = adSlot;
    }

    /** @param preload whether the ad was loaded ahead of use; not needed to show it */
    public FeedAdHolder(TTNativeExpressAd ad, AdInfo adInfo, boolean preload, UnionAdSlot adSlot) {
        super(adInfo, "tt");
        ttNativeExpressAd = ad;
        this.adSlot = adSlot;
    }

    /**
     * Gdt holders carry no AdInfo, so the gdt reports made here go out with a null one.
     */
    public FeedAdHolder(NativeExpressADView ad) {
        super(null, "gdt");
        gdtExpressFeedAd = ad;
    }

    public FeedAdHolder(NativeUnifiedADData ad, UnionAdSlot adSlot) {
        super(null, "gdt");
        gdtFeedAd = ad;
        this.adSlot = adSlot;
    }

    public FeedAdHolder(KsFeedAd ad, AdInfo adInfo, boolean preload, UnionAdSlot adSlot) {
        super(adInfo, "ks");
        ksFeedAd = ad;
        this.adSlot = adSlot;
    }

    public FeedAdHolder(NativeResponse ad, AdInfo adInfo, boolean preload, UnionAdSlot adSlot) {
        super(adInfo, "ssp");
        sspFeedAd = ad;
        this.adSlot = adSlot;
    }

    public FeedAdHolder(ExpressResponse ad, AdInfo adInfo, boolean preload, UnionAdSlot adSlot) {
        super(adInfo, "ssp");
        sspExpressFeedAd = ad;
        this.adSlot = adSlot;
    }

    public FeedAdHolder(NativeAd ad, AdInfo adInfo, boolean preload, UnionAdSlot adSlot) {
        super(adInfo, "noah");
        noahFeedAd = ad;
        this.adSlot = adSlot;
    }

    public FeedAdHolder(LiquidDrawVideoAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        super(adInfo, "adx");
        adxFeedAd = ad;
        this.adSlot = adSlot;
    }

    @Override
    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    @Override
    public TTFeedAd getTTFeedAd() {
        return ttFeedAd;
    }

    @Override
    public NativeExpressADView getGdtExpressFeedAd() {
        return gdtExpressFeedAd;
    }

    @Override
    public NativeUnifiedADData getGdtFeedAd() {
        return gdtFeedAd;
    }

    @Override
    public KsFeedAd getKsFeedAd() {
        return ksFeedAd;
    }

    @Override
    public NativeResponse getSspFeedAd() {
        return sspFeedAd;
    }

    @Override
    public ExpressResponse getSspExpressFeedAd() {
        return sspExpressFeedAd;
    }

    @Override
    public NativeAd getNoahFeedAd() {
        return noahFeedAd;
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
    public DislikeCallback getDislikeCallback() {
        return dislikeCallback;
    }

    @Override
    public void setDislikeCallback(DislikeCallback callback) {
        dislikeCallback = callback;
    }

    @Override
    public Object getNetworkAd() {
        return firstNonNull(ttNativeExpressAd, ttFeedAd, gdtExpressFeedAd, gdtFeedAd, ksFeedAd, sspFeedAd,
                sspExpressFeedAd, noahFeedAd, adxFeedAd);
    }

    @Override
    public void show(final ViewGroup container) {
        // Every view built below takes its context from the container, not from an activity.
        Context context = container.getContext();
        // Only the first non-null field in this order is shown; with none set, the last branch
        // reports a show failure.
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    clicked(view);
                }

                @Override
                public void onAdShow(View view, int type) {
                    shown(view);
                }

                @Override
                public void onRenderFail(View view, String message, int code) {
                    // Only reported; the view is added right after render() without waiting for
                    // this result.
                    AdReporter.reportShowFailed(adInfo, "tt");
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                }
            });
            ttNativeExpressAd.render();
            container.addView(ttNativeExpressAd.getExpressAdView());
        } else if (ttFeedAd != null) {
            View view = ttFeedAd.getAdView();
            container.addView(view);
            // The ad view is both the one added and the only clickable view, and no creative views
            // are passed.
            ttFeedAd.registerViewForInteraction(container, Collections.singletonList(view), new ArrayList<View>(),
                    new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                            clicked(view);
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            clicked(view);
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            // The show event passes the container, not the ad view, on to shown.
                            shown(container);
                        }
                    });
        } else if (gdtExpressFeedAd != null) {
            container.addView(gdtExpressFeedAd);
        } else if (gdtFeedAd != null) {
            // Self-render gdt: a NativeAdContainer holding only a title is built and added before
            // the ad is bound to it.
            final NativeAdContainer adContainer = new NativeAdContainer(context, null);
            TextView title = titleView(context, gdtFeedAd.getTitle());
            adContainer.addView(title);
            container.addView(adContainer);
            gdtFeedAd.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    shown(adContainer);
                }

                @Override
                public void onADClicked() {
                    clicked(adContainer);
                }

                @Override
                public void onADError(AdError error) {
                    AdReporter.reportShowFailed(adInfo, "gdt");
                }

                @Override
                public void onADStatusChanged() {
                }
            });
            // Bound after the listener is set, with the title as the only clickable view and the
            // third argument left null.
            gdtFeedAd.bindAdToView(context, adContainer, null, Collections.<View>singletonList(title), new ArrayList<View>());
        } else if (ksFeedAd != null) {
            ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    // ks callbacks give no view, so the app receives null for both show and click.
                    clicked(null);
                }

                @Override
                public void onAdShow() {
                    shown(null);
                }

                @Override
                public void onDislikeClicked() {
                    if (dislikeCallback != null) {
                        // Always the same fixed arguments, and only when a callback is set.
                        dislikeCallback.onSelected(1, "", true);
                    }
                }
            });
            container.addView(ksFeedAd.getFeedView(context));
        } else if (sspFeedAd != null) {
            final TextView title = titleView(context, sspFeedAd.getTitle());
            container.addView(title);
            // The title is both the view registered here and the one passed to the app on show and
            // click.
            sspFeedAd.registerViewForInteraction(title, new NativeResponse.AdInteractionListener() {
                @Override
                public void onADExposed() {
                    shown(title);
                }

                @Override
                public void onAdClick() {
                    clicked(title);
                }
            });
        } else if (sspExpressFeedAd != null) {
            sspExpressFeedAd.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                @Override
                public void onAdClick() {
                    // The view is fetched from the response at event time rather than taken from a
                    // callback argument.
                    clicked(sspExpressFeedAd.getExpressAdView());
                }

                @Override
                public void onAdExposed() {
                    shown(sspExpressFeedAd.getExpressAdView());
                }

                @Override
                public void onAdRenderFail(View view, String message, int code) {
                    AdReporter.reportShowFailed(adInfo, "ssp");
                }

                @Override
                public void onAdRenderSuccess(View view, float width, float height) {
                }
            });
            // Same order as the tt express ad: render, then add the view at once.
            sspExpressFeedAd.render();
            container.addView(sspExpressFeedAd.getExpressAdView());
        } else if (noahFeedAd != null) {
            // No listener is set here; the noah ad is shown straight into the container.
            noahFeedAd.show(container);
        } else if (adxFeedAd != null) {
            adxFeedAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    clicked(view);
                }

                @Override
                public void onAdShow(View view, int type) {
                    shown(view);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    AdReporter.reportShowFailed(adInfo, "adx");
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // Unlike the express ads above, the adx view enters the container only on
                    // render success, so on failure nothing is added.
                    container.addView(view);
                }
            });
            adxFeedAd.render();
            // Video playback is started right after render is requested.
            adxFeedAd.startVideo();
        } else {
            // Reached when the constructor was given a null ad.
            AdReporter.reportShowFailed(adInfo, source());
        }
    }

    private static TextView titleView(Context context, String title) {
        TextView view = new TextView(context);
        view.setText(title);
        return view;
    }

    /**
     * Runs on every show event; each one reports and, when there is a slot, starts one more feed
     * preload.
     */
    private void shown(View view) {
        AdReporter.reportShow(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdShow(view);
        }
        if (adSlot != null) {
            AdManagerImpl.getInstance().preloadFeedWf(adSlot);
        }
    }

    private void clicked(View view) {
        AdReporter.reportClick(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdClick(view);
        }
    }
}
