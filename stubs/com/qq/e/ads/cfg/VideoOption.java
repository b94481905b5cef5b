/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: how a video plays. The stand-in's videos are placeholders,
 * so none of it is kept. */
package com.qq.e.ads.cfg;

public final class VideoOption {

    public static final class AutoPlayPolicy {
        public static final int ALWAYS = 1;

        private AutoPlayPolicy() {
        }
    }

    public static final class Builder {
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
