/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: the SDK's settings. The stand-in reads no
 * device data, so it keeps none of them. */
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {

    public void setCustomController(TTCustomController controller) {
    }

    public static final class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
