/* Stand-in for the Baidu (SSP) ad SDK, com.baidu.mobads.sdk.api: an ad request's extras. They change nothing in
 * what the stand-in answers, so none is kept. */
package com.baidu.mobads.sdk.api;

public final class RequestParameters {

    public static final class Builder {
        public Builder addExtra(String key, String value) {
            return this;
        }

        public Builder addCustExt(String key, String value) {
            return this;
        }

        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
