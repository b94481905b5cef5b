/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: start answers with success on the main
 * looper. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.StandInAd;

public final class TTAdSdk {

    private static final TTAdManager manager = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static void start(Callback callback) {
        StandInAd.post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
