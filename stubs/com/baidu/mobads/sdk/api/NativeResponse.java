/* Stand-in for the Baidu (SSP) ad SDK, com.baidu.mobads.sdk.api: a self-render feed ad. */
package com.baidu.mobads.sdk.api;

public class NativeResponse extends BaiduAd {

    NativeResponse() {
    }
}
