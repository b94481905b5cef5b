/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: what the network's server passes on with a reward. A stand-
 * in has no server, so none of it is kept. */
package com.qq.e.ads.rewardvideo;

public final class ServerSideVerificationOptions {

    public static final class Builder {
        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setCustomData(String data) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
