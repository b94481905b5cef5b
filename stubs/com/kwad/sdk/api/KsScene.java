/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: an ad request. Only the number of ads and the reward's
 * extra data change what the stand-in answers. */
package com.kwad.sdk.api;

import java.util.Map;

public final class KsScene {

    final int adNum;
    private final Map<String, String> rewardCallbackExtraData;

    private KsScene(Builder builder) {
        adNum = builder.adNum;
        rewardCallbackExtraData = builder.rewardCallbackExtraData;
    }

    public Map<String, String> getRewardCallbackExtraData() {
        return rewardCallbackExtraData;
    }

    public static final class Builder {
        private int adNum;
        private Map<String, String> rewardCallbackExtraData;

        public Builder(long posId) {
        }

        public Builder rewardCallbackExtraData(Map<String, String> data) {
            rewardCallbackExtraData = data;
            return this;
        }

        public Builder adNum(int num) {
            adNum = num;
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
