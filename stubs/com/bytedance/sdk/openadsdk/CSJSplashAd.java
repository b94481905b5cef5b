/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: a splash ad. */
package com.bytedance.sdk.openadsdk;

public class CSJSplashAd extends TTAd {

    CSJSplashAd() {
    }
}
