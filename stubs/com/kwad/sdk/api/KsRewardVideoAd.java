/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: a reward video ad, for a made-up app to download. A shown
 * ad starts, plays to the end, is rewarded and its page is dismissed, on the main looper; when the run says that the
 * user closes it before its end, it starts and its page is dismissed. */
package com.kwad.sdk.api;

import android.app.Activity;

import standin.AdNetworkSettings;
import standin.StandInAd;

public class KsRewardVideoAd extends KsAd {

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();
    }

    private RewardAdInteractionListener listener;

    KsRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** 1: a click downloads the ad's app. */
    public int getInteractionType() {
        return 1;
    }

    public String getAppPackageName() {
        return "standin.ks.app";
    }

    public String getProductName() {
        return ad.title;
    }

    public String getAdDescription() {
        return "Play " + ad.title;
    }

    /** No art is fetched: the ad names no icon. */
    public String getAppIconUrl() {
        return "";
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (AdNetworkSettings.closedBeforeEnd("ks")) {
            StandInAd.post(() -> listener.onVideoPlayStart(), () -> listener.onPageDismiss());
            return;
        }
        StandInAd.post(() -> listener.onVideoPlayStart(), () -> listener.onVideoPlayEnd(),
                () -> listener.onRewardVerify(), () -> listener.onPageDismiss());
    }
}
