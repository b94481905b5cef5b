/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: an app ad's app details. The stand-in's ads are no app ads,
 * so they hand out none. */
package com.qq.e.ads.nativ;

public interface NativeUnifiedADAppMiitInfo {
    String getAppName();
}
