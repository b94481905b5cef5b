/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: a feed ad. Its view is a placeholder (a click on it is
 * told); it is shown once on screen. */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.StandInAd;

public class KsFeedAd extends KsAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    private AdInteractionListener listener;

    KsFeedAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        View view = StandInAd.placeholder(context, () -> listener.onAdClicked());
        StandInAd.whenShown(view, () -> listener.onAdShow());
        return view;
    }
}
