/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e: an app that one of its ads downloaded. */
package com.qq.e.ads.dfa;

public interface GDTApk {
    String getPackageName();

    String getAppName();

    String getLogoUrl();

    String getTitle();

    String getDesc();
}
