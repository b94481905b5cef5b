/*
 * Plays one loaded ad of whichever network field is set and turns the tt, ks and layer ads'
 * callbacks into the SDK's full-screen video events. show tries the video and interstitial fields
 * first. If none of those is set, it lays an overlay over the activity and lets showInLayer put a
 * splash or express feed there. The shown, clicked, completed and closed helpers report each event
 * through AdReporter and then fire the shared events listener, which forwards to the app's
 * listener and removes the overlay on close or skip. exposeTime, stamped on show, ties these
 * together: closed reports the play time from it, and playTimeReached uses it to decide whether a
 * video or feed earns its reward.
 */
package com.lannevel.union.sdk.banner2;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsVideoPlayConfigImpl;
import com.lannevel.union.sdk.bidding.SigmobAdHelper;
import com.lannevel.union.sdk.preload.AdCacheChecker;
import com.lannevel.union.sdk.preload.AdSlotLoader;
import com.lannevel.union.sdk.report.AdReporter;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;

import java.util.HashMap;

/**
 * One ad loaded for the full-screen video path: a full-screen video, an interstitial, a splash or
 * an express feed ad of any network, in exactly one of the network fields. show plays the videos
 * and interstitials through their network, and puts splash and feed ads in a layer over the
 * activity, which the ad's end (or, for a feed, its close button) removes. The gdt, ssp and smb
 * loaders hear the ad's events themselves; for tt and ks the wrapper listens and reports them.
 */
public class AdWrapper extends AdHolderBase implements UnionFullScreenVideoAd {

    /** Hears whether a splash or express ad rendered; a splash's end arrives as onRenderFail too. */
    public interface RenderListener {
        /**
         * Called here only by the tt and ssp express feeds in showInLayer, once their view has
         * rendered.
         */
        void onRenderSuccess();

        /**
         * Gets the network's failure message; the wrapper itself neither removes the layer nor
         * reports anything on this call.
         */
        void onRenderFail(String msg);
    }

    /**
     * The typed constructors set one of these network fields each; the rest are public and are
     * filled by whoever builds the wrapper with the source-only constructor.
     */
    public TTFullScreenVideoAd fullScreenAd;
    public TTNativeExpressAd expressAd;
    public CSJSplashAd splashAd;
    public UnifiedInterstitialAD interstitialAd;
    public NativeExpressADView expressView;
    public SplashAD gdtSplashAd;
    public KsFullScreenVideoAd ksFullScreenAd;
    public KsFeedAd ksFeedAd;
    public KsSplashScreenAd ksSplashAd;
    public ExpressInterstitialAd expressInterstitialAd;
    public ExpressResponse bdExpressAd;
    public SplashAd bdSplashAd;
    public WindNewInterstitialAd smbInterstitialAd;
    public WindSplashAD smbSplashAd;

    /**
     * Set from outside; a null value just drops the render result.
     */
    public RenderListener renderListener;
    /** When the ad was shown, in ms. */
    public long exposeTime;

    /**
     * The app's listener; it may stay null, since every forward in events checks it first.
     */
    private FullScreenVideoAdInteractionListener interactionListener;
    /**
     * Set only by the last branch of show, so it stays null on the video and interstitial paths,
     * where events still passes it to remove on close or skip.
     */
    private FrameLayout layer;

    /**
     * What the loaders and this wrapper tell: passed on to the app's listener, and the layer the
     * ad shows in is removed when the ad closes or is skipped.
     */
    private final FullScreenVideoAdInteractionListener events = new FullScreenVideoAdInteractionListener() {
        @Override
        public void onAdShow() {
            if (interactionListener != null) {
                interactionListener.onAdShow();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            if (interactionListener != null) {
                interactionListener.onAdVideoBarClick();
            }
        }

        @Override
        public void onAdClose() {
            remove(layer);
            if (interactionListener != null) {
                interactionListener.onAdClose();
            }
        }

        @Override
        public void onVideoComplete() {
            if (interactionListener != null) {
                interactionListener.onVideoComplete();
            }
        }

        @Override
        public void onVideoError() {
            if (interactionListener != null) {
                interactionListener.onVideoError();
            }
        }

        @Override
        public void onSkippedVideo() {
            remove(layer);
            if (interactionListener != null) {
                interactionListener.onSkippedVideo();
            }
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            if (interactionListener != null) {
                interactionListener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
            }
        }
    };

    /**
     * Sets no network field: the caller assigns one of the public fields afterwards, and source
     * names the network for reports.
     */
    public AdWrapper(AdInfo adInfo, String source) {
        super(adInfo, source);
    }

    /**
     * Each typed constructor fixes the source tag to the network of the ad it stores.
     */
    public AdWrapper(TTNativeExpressAd ad, AdInfo adInfo) {
        super(adInfo, "tt");
        expressAd = ad;
    }

    public AdWrapper(TTFullScreenVideoAd ad, AdInfo adInfo) {
        super(adInfo, "tt");
        fullScreenAd = ad;
    }

    public AdWrapper(ExpressResponse ad, AdInfo adInfo) {
        super(adInfo, "ssp");
        bdExpressAd = ad;
    }

    public AdWrapper(KsFeedAd ad, AdInfo adInfo) {
        super(adInfo, "ks");
        ksFeedAd = ad;
    }

    public AdWrapper(KsFullScreenVideoAd ad, AdInfo adInfo) {
        super(adInfo, "ks");
        ksFullScreenAd = ad;
    }

    /** Whether a click on the ad downloads an app. */
    public boolean isApp() {
        // False when there is no AdInfo at all, not only when the ad is not a download.
        return adInfo != null && adInfo.isDownload;
    }

    @Override
    public FullScreenVideoAdInteractionListener getAdInteractionListener() {
        // Hands out the forwarding listener, not the app's, so anything that calls it also gets
        // the overlay removed on close or skip.
        return events;
    }

    @Override
    public void setAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        // Replaces any earlier listener; null silences the forwards without breaking them.
        interactionListener = listener;
    }

    @Override
    public Object getNetworkAd() {
        // Gives every network field, in the order declared, to the base's firstNonNull, so callers
        // can reach the raw network object behind the wrapper.
        return firstNonNull(fullScreenAd, expressAd, splashAd, interstitialAd, expressView, gdtSplashAd, ksFullScreenAd,
                ksFeedAd, ksSplashAd, expressInterstitialAd, bdExpressAd, bdSplashAd, smbInterstitialAd, smbSplashAd);
    }

    @Override
    public void show(Activity activity) {
        // Video and interstitial fields are checked before any layer ad, and only the first
        // non-null field in this order is shown.
        if (fullScreenAd != null) {
            // The listener is attached before showFullScreenVideoAd so that the show callback
            // already reaches shown().
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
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
                    // The reward follows the time since onAdShow: when playTimeReached is false,
                    // closed(false) still reports the close and duration but not the reward.
                    closed(playTimeReached());
                }

                @Override
                public void onVideoComplete() {
                    completed();
                }

                @Override
                public void onSkippedVideo() {
                    // Skips go straight to events, with no AdReporter call of their own.
                    events.onSkippedVideo();
                }
            });
            fullScreenAd.showFullScreenVideoAd(activity);
        } else if (ksFullScreenAd != null) {
            ksFullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    clicked();
                }

                @Override
                public void onPageDismiss() {
                    // onPageDismiss is treated as the close, with the same time-based reward as
                    // the tt video.
                    closed(playTimeReached());
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    events.onVideoError();
                }

                @Override
                public void onVideoPlayEnd() {
                    completed();
                }

                @Override
                public void onVideoPlayStart() {
                    // For ks the exposure clock starts at video start, so both the reported
                    // duration and the reward time count from there.
                    shown();
                }

                @Override
                public void onSkippedVideo() {
                    events.onSkippedVideo();
                }
            });
            ksFullScreenAd.showFullScreenVideoAd(activity, new KsVideoPlayConfigImpl());
        } else if (interstitialAd != null) {
            // None of these three branches sets exposeTime or calls closed; their loaders run the
            // whole event flow.
            GdtAdLoader.showInterstitial(interstitialAd, activity);
        } else if (expressInterstitialAd != null) {
            BaiduSspAds.showInterstitial(expressInterstitialAd, adInfo, activity);
        } else if (smbInterstitialAd != null) {
            // Shown with an empty option map.
            smbInterstitialAd.show(new HashMap<String, String>());
        } else {
            // The overlay is made before it is known whether a layer ad exists, so a false result
            // from showInLayer must take it off again before the show failure is reported.
            layer = overlay(activity);
            if (!showInLayer(activity)) {
                remove(layer);
                AdReporter.reportShowFailed(adInfo, source());
            }
        }
    }

    /** A splash, or an express feed with a close button, in the layer; false when there is no such ad. */
    private boolean showInLayer(Activity activity) {
        // Checked in this order, splashes first and then express feeds; only the first set field
        // is shown, and its view goes into layer.
        if (splashAd != null) {
            splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd ad) {
                    shown();
                }

                @Override
                public void onSplashAdClick(CSJSplashAd ad) {
                    clicked();
                }

                @Override
                public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                    // A csj splash close always grants the reward, whatever the close type or the
                    // time shown.
                    closed(true);
                }
            });
            splashAd.showSplashView(layer);
        } else if (gdtSplashAd != null) {
            GdtAdLoader.showSplash(layer, gdtSplashAd);
        } else if (ksSplashAd != null) {
            // The ks splash view is built together with its listener and added to the layer
            // directly.
            layer.addView(ksSplashAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    clicked();
                }

                @Override
                public void onAdShowError(int code, String message) {
                    // A show error tells the app of a video error and drops the overlay itself,
                    // but never reaches closed, so no close, duration, reward or preload follows.
                    events.onVideoError();
                    remove(layer);
                }

                @Override
                public void onAdShowEnd() {
                    // The natural end counts as a rewarded close, as for the csj splash.
                    closed(true);
                }

                @Override
                public void onAdShowStart() {
                    shown();
                }

                @Override
                public void onSkippedAd() {
                    events.onSkippedVideo();
                }
            }));
        } else if (bdSplashAd != null) {
            bdSplashAd.show(layer);
        } else if (smbSplashAd != null) {
            SigmobAdHelper.showSplashAd(smbSplashAd, layer);
        } else if (expressAd != null) {
            expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    clicked();
                }

                @Override
                public void onAdShow(View view, int type) {
                    shown();
                }

                @Override
                public void onRenderFail(View view, String message, int code) {
                    if (renderListener != null) {
                        renderListener.onRenderFail(message);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (renderListener != null) {
                        renderListener.onRenderSuccess();
                    }
                }
            });
            // render() is called before the view is taken; its outcome reaches only
            // renderListener, and the view is added whether or not it rendered.
            expressAd.render();
            showFeed(activity, expressAd.getExpressAdView());
        } else if (expressView != null) {
            showFeed(activity, expressView);
        } else if (ksFeedAd != null) {
            ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    clicked();
                }

                @Override
                public void onAdShow() {
                    shown();
                }

                @Override
                public void onDislikeClicked() {
                    // Dislike on a ks feed acts like the close button: the reward depends on the
                    // time shown.
                    closed(playTimeReached());
                }
            });
            showFeed(activity, ksFeedAd.getFeedView(activity));
        } else if (bdExpressAd != null) {
            bdExpressAd.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                @Override
                public void onAdClick() {
                    clicked();
                }

                @Override
                public void onAdExposed() {
                    shown();
                }

                @Override
                public void onAdRenderFail(View view, String message, int code) {
                    if (renderListener != null) {
                        renderListener.onRenderFail(message);
                    }
                }

                @Override
                public void onAdRenderSuccess(View view, float width, float height) {
                    if (renderListener != null) {
                        renderListener.onRenderSuccess();
                    }
                }
            });
            // Same order as the tt express feed: render, then add the view at once.
            bdExpressAd.render();
            showFeed(activity, bdExpressAd.getExpressAdView());
        } else {
            // No layer ad is set: show removes the overlay and reports the failure.
            return false;
        }
        return true;
    }

    /** A feed view in the layer, with a button that closes it; the reward then follows the time it was shown. */
    private void showFeed(Activity activity, View view) {
        // The ad view goes in first, so the button added after it is drawn on top in the
        // FrameLayout.
        layer.addView(view);
        Button close = new Button(activity);
        close.setText(R.string.union_feed_dialog_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping ends the ad like any close; if the feed's onAdShow never fired,
                // exposeTime is still 0 and the reward is withheld.
                closed(playTimeReached());
            }
        });
        // Sized to wrap its content and pinned to the layer's top end corner.
        layer.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    private void shown() {
        // Every show event restamps exposeTime, so playTimeReached and closed measure from the
        // latest one.
        exposeTime = System.currentTimeMillis();
        AdReporter.reportShow(adInfo);
        events.onAdShow();
    }

    private void clicked() {
        AdReporter.reportClick(adInfo);
        events.onAdVideoBarClick();
    }

    private void completed() {
        AdReporter.reportVideoComplete(adInfo);
        events.onVideoComplete();
    }

    private boolean playTimeReached() {
        // Zero means never shown and gives false without asking the checker; otherwise the elapsed
        // ms go to AdCacheChecker, e.g. shown at 1,000,000 and closed at 1,012,000 passes 12,000.
        return exposeTime != 0 && AdCacheChecker.isPlayTimeReached(adInfo, System.currentTimeMillis() - exposeTime);
    }

    /** As the gdt, ssp and smb full-screen ads end: the reward's outcome, the close, then the next bidding preload. */
    private void closed(boolean reward) {
        // Order: close and duration reports, the reward report if earned, then the app hears
        // onRewardVerify before onAdClose, and only after that are the bidding slots preloaded.
        AdReporter.reportClose(adInfo);
        // Duration is 0 when the ad never fired a show, rather than the time since the epoch.
        AdReporter.reportPlayDuration(adInfo, exposeTime == 0 ? 0 : System.currentTimeMillis() - exposeTime);
        if (reward) {
            AdReporter.reportReward(adInfo);
        }
        // Amount and name are always 0 and empty here; only the flag carries the result.
        events.onRewardVerify(reward, 0, "");
        // Goes through events, so this also removes the overlay.
        events.onAdClose();
        AdSlotLoader.preloadBiddingSlots(adInfo);
    }
}
