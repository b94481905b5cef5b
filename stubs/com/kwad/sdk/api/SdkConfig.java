/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: the SDK's settings. The stand-in reads no device data,
 * so it keeps only the start callback. */
package com.kwad.sdk.api;

public final class SdkConfig {

    final KsInitCallback startCallback;

    private SdkConfig(KsInitCallback startCallback) {
        this.startCallback = startCallback;
    }

    public static final class Builder {
        private KsInitCallback startCallback;

        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder customController(KsCustomController controller) {
            return this;
        }

        public Builder setStartCallback(KsInitCallback callback) {
            startCallback = callback;
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(startCallback);
        }
    }
}
