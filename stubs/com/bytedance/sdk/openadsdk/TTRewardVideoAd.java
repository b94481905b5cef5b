/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: a reward video ad. */
package com.bytedance.sdk.openadsdk;

public class TTRewardVideoAd extends TTAd {

    TTRewardVideoAd() {
    }
}
