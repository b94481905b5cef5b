/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: each load answers on the main looper with the ads asked
 * for (at least one), or with the error standin.AdNetworkSettings holds for "ks". */
package com.kwad.sdk.api;

import java.util.List;

import standin.StandInAd;

public final class KsLoadManager {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);

        void onError(int code, String message);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String message);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface DrawAdListener {
        void onDrawAdLoad(List<KsDrawAd> ads);

        void onError(int code, String message);
    }

    private static final String NETWORK = "ks";

    KsLoadManager() {
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        StandInAd.load(NETWORK, listener::onError, () -> {
            List<KsRewardVideoAd> ads = StandInAd.ads(scene.adNum, KsRewardVideoAd::new);
            // Both callbacks get the same list back to back in this stub, while the SDK calls
            // onRewardVideoResult when the ad data arrives and onRewardVideoAdLoad only once the
            // video is cached.
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        StandInAd.load(NETWORK, listener::onError, () -> {
            List<KsInterstitialAd> ads = StandInAd.ads(scene.adNum, KsInterstitialAd::new);
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        StandInAd.load(NETWORK, listener::onError, () -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        StandInAd.load(NETWORK, listener::onError, () ->
                listener.onFeedAdLoad(StandInAd.ads(scene.adNum, KsFeedAd::new)));
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        StandInAd.load(NETWORK, listener::onError, () -> {
            List<KsFullScreenVideoAd> ads = StandInAd.ads(scene.adNum, KsFullScreenVideoAd::new);
            // The result and load callbacks come together here too, with no wait for a video cache
            // as in the SDK.
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        StandInAd.load(NETWORK, listener::onError, () ->
                listener.onDrawAdLoad(StandInAd.ads(scene.adNum, KsDrawAd::new)));
    }
}
