/* Stand-in for the Sigmob ad SDK, com.sigmob.windad: init and start answer with success on the main looper. */
package com.sigmob.windad;

import android.content.Context;

import standin.StandInAd;

public final class WindAds {

    private static final WindAds shared = new WindAds();

    private WindAds() {
    }

    public static WindAds sharedAds() {
        return shared;
    }

    public void setSensorStatus(boolean enabled) {
    }

    public void init(Context context, WindAdOptions options, OnInitializationListener listener) {
        StandInAd.post(listener::onInitializationSuccess);
    }

    public void start(OnStartListener listener) {
        StandInAd.post(listener::onStartSuccess);
    }
}
