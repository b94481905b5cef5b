/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: start answers with success on the main looper. */
package com.qq.e.comm.managers;

import android.content.Context;

import standin.StandInAd;

public final class GDTAdSdk {

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    private GDTAdSdk() {
    }

    public static void initWithoutStart(Context context, String appId) {
    }

    public static void start(OnStartListener listener) {
        StandInAd.post(listener::onStartSuccess);
    }
}
