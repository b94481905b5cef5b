/* Stand-in for the Baidu (SSP) ad SDK, com.baidu.mobads.sdk.api: the SDK's settings; init answers with success on
 * the main looper. The stand-in reads no device data, so it keeps only the init listener. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import standin.StandInAd;

public final class BDAdConfig {

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    private final BDAdInitListener initListener;

    private BDAdConfig(BDAdInitListener initListener) {
        this.initListener = initListener;
    }

    public void init() {
        if (initListener != null) {
            StandInAd.post(initListener::success);
        }
    }

    public static final class Builder {
        private BDAdInitListener initListener;

        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setAppsid(String appsid) {
            return this;
        }

        public Builder putExtraParam(String key, String value) {
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            initListener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(initListener);
        }
    }
}
