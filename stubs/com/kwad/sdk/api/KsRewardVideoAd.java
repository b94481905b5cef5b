/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: a reward video ad. A shown ad starts, plays to the end,
 * is rewarded and its page is dismissed, on the main looper. */
package com.kwad.sdk.api;

import android.app.Activity;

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

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        StandInAd.post(() -> listener.onVideoPlayStart(), () -> listener.onVideoPlayEnd(),
                () -> listener.onRewardVerify(), () -> listener.onPageDismiss());
    }
}
