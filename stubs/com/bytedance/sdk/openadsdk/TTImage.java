/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: an ad's image. The stand-in's ads fetch no
 * images, so they hand out none. */
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    String getImageUrl();
}
