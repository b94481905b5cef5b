/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: a full-screen video ad. */
package com.bytedance.sdk.openadsdk;

public class TTFullScreenVideoAd extends TTAd {

    TTFullScreenVideoAd() {
    }
}
