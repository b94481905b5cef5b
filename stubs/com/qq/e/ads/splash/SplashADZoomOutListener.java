/* Stand-in for the Tencent YLH (GDT) ad SDK, com.qq.e. The stand-in's splash ads do not zoom out, so it calls none
 * of these. */
package com.qq.e.ads.splash;

public interface SplashADZoomOutListener extends SplashADListener {
    void onZoomOut();

    void onZoomOutPlayFinish();

    boolean isSupportZoomOut();
}
