/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: each load answers on the main looper with the
 * ads asked for (at least one), or with the error standin.AdNetworkSettings holds for "tt". */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.List;

import standin.StandInAd;

public final class TTAdNative {

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    private static final String NETWORK = "tt";

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * timeoutMs is ignored, so a load here never fails from waiting too long. Render success is
     * reported right after load success, with no separate render step that could fail.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMs) {
        StandInAd.load(NETWORK, (code, message) -> listener.onSplashLoadFail(new CSJAdError(code, message)), () -> {
            CSJSplashAd ad = new CSJSplashAd();
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    /**
     * Banner and draw express loads share the plain express path here, so they return the same
     * kind of placeholder ad rather than format-specific ones.
     */
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        StandInAd.load(NETWORK, listener::onError, () ->
                listener.onNativeExpressAdLoad(StandInAd.ads(slot.adCount,
                        () -> new TTNativeExpressAd(context, slot))));
    }

    /**
     * The draw and feed loads ignore the slot's express size and extra, using only its ad count.
     */
    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        StandInAd.load(NETWORK, listener::onError, () ->
                listener.onDrawFeedAdLoad(StandInAd.ads(slot.adCount, () -> new TTDrawFeedAd(context))));
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        StandInAd.load(NETWORK, listener::onError, () ->
                listener.onFeedAdLoad(StandInAd.ads(slot.adCount, () -> new TTFeedAd(context))));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        StandInAd.load(NETWORK, listener::onError, () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        StandInAd.load(NETWORK, listener::onError, () -> {
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }
}
