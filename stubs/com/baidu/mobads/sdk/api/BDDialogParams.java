/* Stand-in for the Baidu (SSP) ad SDK, com.baidu.mobads.sdk.api: how its download dialog looks. The stand-in's ads
 * download no app, so none of it is kept. */
package com.baidu.mobads.sdk.api;

public final class BDDialogParams {

    public static final class Builder {
        public Builder setDlDialogType(int type) {
            return this;
        }

        public Builder setDlDialogAnimStyle(int style) {
            return this;
        }

        public BDDialogParams build() {
            return new BDDialogParams();
        }
    }
}
