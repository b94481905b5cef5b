/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: a draw (full-screen vertical video) ad. Its view is a
 * placeholder; once on screen the ad is shown and its video plays to the end (it lasts no time), and a click on it
 * is told. */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.StandInAd;

public class KsDrawAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    private View view;
    private AdInteractionListener listener;

    KsDrawAd() {
    }

    public View getDrawView(Context context) {
        if (view == null) {
            view = StandInAd.placeholder(context, () -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            StandInAd.whenShown(view, () -> {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoPlayStart();
                    listener.onVideoPlayEnd();
                }
            });
        }
        return view;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
