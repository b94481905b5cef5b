/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: start answers with success on the main looper, and
 * loads can be made once it is initialised. */
package com.kwad.sdk.api;

import android.content.Context;

import standin.StandInAd;

public final class KsAdSDK {

    private static SdkConfig config;
    private static KsLoadManager loadManager;

    private KsAdSDK() {
    }

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        loadManager = new KsLoadManager();
    }

    public static void start() {
        if (config != null && config.startCallback != null) {
            StandInAd.post(config.startCallback::onSuccess);
        }
    }

    /** Null until init. */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
