/* Stand-in for the Baidu (SSP) ad SDK, com.baidu.mobads.sdk.api: an express (template) feed ad. */
package com.baidu.mobads.sdk.api;

public class ExpressResponse extends BaiduAd {

    ExpressResponse() {
    }
}
