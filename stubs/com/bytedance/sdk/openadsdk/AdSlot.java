/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: an ad request (standin.StandInAd says how the
 * stand-ins answer). */
package com.bytedance.sdk.openadsdk;

public final class AdSlot {

    final int adCount;
    final float expressWidth;
    final float expressHeight;
    private final String mediaExtra;

    private AdSlot(Builder builder) {
        adCount = builder.adCount;
        expressWidth = builder.expressWidth;
        expressHeight = builder.expressHeight;
        mediaExtra = builder.mediaExtra;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    /** Only the number of ads, the express size and the media extra change what the stand-in answers. */
    public static final class Builder {
        private int adCount;
        private float expressWidth;
        private float expressHeight;
        private String mediaExtra;

        /**
         * The code id is dropped here, while the real SDK's slot carries it to pick the placement
         * being requested.
         */
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int count) {
            adCount = count;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            mediaExtra = extra;
            return this;
        }

        public Builder setExt(String ext) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
