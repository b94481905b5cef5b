/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk. */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD,
    LOAD
}
