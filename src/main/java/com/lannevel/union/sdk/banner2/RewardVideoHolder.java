/*
 * Lets the app show a loaded reward video and hear its events without knowing its network. A
 * loader builds the holder with a constructor or fills one public network field, and the app sets
 * its listener before calling show, which plays the first set field in a fixed order. The event
 * methods share adInfo, the listener and showTime. shown stamps showTime, and closed reads it for
 * the play duration, then offers the feed dialog and starts the bidding slots' preload.
 */
package com.lannevel.union.sdk.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elravo.api.RewardedVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsVideoPlayConfigImpl;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.preload.AdSlotLoader;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.RetryTaskStorage;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

import java.util.HashMap;

import standin.OpRewardVideoAd;

/**
 * One loaded reward video ad of any network. Exactly one of the network fields holds the ad; show
 * plays it through that network. The gdt, ssp, smb and noah loaders hear the ad's events
 * themselves and reach the app through getAdInteractionListener; the op loader hands them to the
 * holder; for tt, ks and adx, whose loaders attach nothing, the holder listens and reports them.
 */
public class RewardVideoHolder extends AdHolderBase implements UnionRewardVideoAd {

    /**
     * These fields are public so loaders can fill them after the source-only constructor. show and
     * getNetworkAd check them in the same order, tt first and adx last, so an earlier field is the
     * one played and returned.
     */
    public TTRewardVideoAd ttRewardVideoAd;
    public RewardVideoAD rewardVideoAd;
    public RewardVideoAd bdRewardVideoAd;
    public KsRewardVideoAd rewardAd;
    public WindRewardVideoAd smbRewardAd;
    public RewardedVideoAd rewardedVideoAd;
    public OpRewardVideoAd opRewardAd;
    public LiquidDrawVideoAd adxAd;

    private RewardAdInteractionListener interactionListener;
    /**
     * Wall-clock milliseconds of the latest show event. It stays zero until shown runs, and closed
     * treats zero as no play time.
     */
    private long showTime;

    /**
     * Starts with no AdInfo and no ad, so the source tag alone names the network until a loader
     * sets a field, as GdtAdLoader does with rewardVideoAd.
     */
    public RewardVideoHolder(String source) {
        super(null, source);
    }

    public RewardVideoHolder(TTRewardVideoAd ad, AdInfo adInfo) {
        super(adInfo, "tt");
        ttRewardVideoAd = ad;
    }

    public RewardVideoHolder(KsRewardVideoAd ad, AdInfo adInfo) {
        super(adInfo, "ks");
        rewardAd = ad;
    }

    public RewardVideoHolder(LiquidDrawVideoAd ad, AdInfo adInfo) {
        super(adInfo, "adx");
        adxAd = ad;
    }

    @Override
    public RewardAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setAdInteractionListener(RewardAdInteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public Object getNetworkAd() {
        // Passes every network field to firstNonNull in the same order that show tests them.
        return firstNonNull(ttRewardVideoAd, rewardVideoAd, bdRewardVideoAd, rewardAd, smbRewardAd, rewardedVideoAd,
                opRewardAd, adxAd);
    }

    @Override
    public void show(Activity activity) {
        if (ttRewardVideoAd != null) {
            // The tt listener is attached before showRewardVideoAd, so the holder's reporting
            // methods already hear the first callback.
            ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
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
                    completed();
                }

                @Override
                public void onVideoError() {
                    videoError();
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    // Only a verified reward is reported and passed on; the amount, name and error
                    // arguments are not used.
                    if (rewardVerify) {
                        rewarded();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    skipped();
                }
            });
            ttRewardVideoAd.showRewardVideoAd(activity);
        } else if (rewardVideoAd != null) {
            // Gdt and ssp play through their loaders' helpers with adInfo, and their events reach
            // the app through those loaders, not through this holder's methods.
            GdtAdLoader.showRewardVideo(rewardVideoAd, adInfo);
        } else if (bdRewardVideoAd != null) {
            BaiduSspAds.showRewardVideo(bdRewardVideoAd, adInfo);
        } else if (rewardAd != null) {
            rewardAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                // A new flag for each show. onRewardVerify sets it and onPageDismiss reads it, so
                // a page closed after the reward saves no retry task.
                private boolean rewardVerified;

                @Override
                public void onAdClicked() {
                    clicked();
                }

                /** Closed before its reward: the launcher's task bar offers the ad's app again. */
                @Override
                public void onPageDismiss() {
                    // A task is saved only when the page closes before onRewardVerify and the ad
                    // names a package. closed() runs in either case.
                    if (!rewardVerified && !TextUtils.isEmpty(rewardAd.getAppPackageName())) {
                        RetryTaskStorage.saveTask(activity, new UnionRetryTaskInfo(adInfo.adKey, "kuaishou",
                                rewardAd.getAppPackageName(), rewardAd.getProductName(), rewardAd.getAdDescription(),
                                rewardAd.getAppIconUrl(), rewardAd.getInteractionType()));
                    }
                    closed();
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    videoError();
                }

                @Override
                public void onVideoPlayEnd() {
                    completed();
                }

                @Override
                public void onVideoSkipToEnd(long playDuration) {
                    skipped();
                }

                @Override
                public void onVideoPlayStart() {
                    shown();
                }

                @Override
                public void onRewardVerify() {
                    rewardVerified = true;
                    rewarded();
                }
            });
            // Unlike tt, ks takes the activity together with a play config at show time.
            rewardAd.showRewardVideoAd(activity, new KsVideoPlayConfigImpl());
        } else if (smbRewardAd != null) {
            // The smb ad is shown with an empty option map and no activity.
            smbRewardAd.show(new HashMap<String, String>());
        } else if (rewardedVideoAd != null) {
            rewardedVideoAd.show(activity);
        } else if (opRewardAd != null) {
            opRewardAd.show(activity);
        } else if (adxAd != null) {
            showAdx(activity);
        } else {
            // No field is set: the failure is reported under the constructor's source tag, and the
            // app's listener hears nothing.
            AdReporter.reportShowFailed(adInfo, source());
        }
    }

    /** The ADX's video plays in a layer over the activity; after its length it ends and rewards, unless it failed to render, and closes. */
    private void showAdx(Activity activity) {
        final FrameLayout layer = overlay(activity);
        // This is a one-element array because the anonymous listener and the Runnable may only
        // capture effectively final locals, yet the listener must flag a failure that the Runnable
        // reads later.
        final boolean[] renderFailed = {false};
        adxAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                clicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                shown();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                renderFailed[0] = true;
                videoError();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The rendered view goes into the overlay layer. If rendering fails, nothing is
                // added, but the layer is still removed when the timer fires.
                layer.addView(view);
            }
        });
        // Rendering and playback start at once. The end comes from the timer below, not from a
        // playback callback.
        adxAd.render();
        adxAd.startVideo();
        // Posted on the main looper, so removing the layer runs on the UI thread. The delay treats
        // the duration as seconds, for example 15 becomes 15000 ms as a long. A failed render
        // skips completed and rewarded but still closes.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!renderFailed[0]) {
                    completed();
                    rewarded();
                }
                remove(layer);
                closed();
            }
        }, adxAd.getDuration() * 1000L);
    }

    /*
     * What the ad's network tells while it shows: reported, and passed on to the app's listener.
     * OpBidHandler's listener for the op network's ad calls the public ones too.
     */

    public void shown() {
        // Stamped before the report so closed measures play time from the show. A later show event
        // would stamp it again.
        showTime = System.currentTimeMillis();
        AdReporter.reportShow(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }

    public void clicked() {
        AdReporter.reportClick(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdVideoBarClick();
        }
    }

    public void completed() {
        AdReporter.reportVideoComplete(adInfo);
        if (interactionListener != null) {
            interactionListener.onVideoComplete();
        }
    }

    /**
     * Only forwarded to the app; unlike the other events, it sends no report.
     */
    private void videoError() {
        if (interactionListener != null) {
            interactionListener.onVideoError();
        }
    }

    /** The reward type is 2 while the feed dialog is up and 1 otherwise, as the other networks send it. */
    public void rewarded() {
        AdReporter.reportReward(adInfo);
        if (interactionListener != null) {
            interactionListener.onRewardVerify(true, AdManagerImpl.feedDialogBusy ? 2 : 1, 0, "");
        }
    }

    private void skipped() {
        AdReporter.reportSkip(adInfo);
        if (interactionListener != null) {
            interactionListener.onSkippedVideo();
        }
    }

    /** The app hears the close from the feed dialog offered next, as after the other networks' reward ads. */
    public void closed() {
        AdReporter.reportClose(adInfo);
        // For example, a show at 1,000 ms and a close at 31,000 ms reports 30,000. A close with no
        // show reports 0 instead of the raw clock value.
        AdReporter.reportPlayDuration(adInfo, showTime == 0 ? 0 : System.currentTimeMillis() - showTime);
        // The listener, which may be null, goes to the feed dialog helper instead of hearing
        // onAdClose here. The bidding slots' preload then starts for the next ad.
        FeedDialogUtils.showAgainDialog(interactionListener, adInfo);
        AdSlotLoader.preloadBiddingSlots(adInfo);
    }
}
