/* Stand-in for the Baidu (SSP) ad SDK, com.baidu.mobads.sdk.api. */
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onADLoaded();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onADExposureFailed();

    void onAdFailed(int code, String message);

    void onNoAd(int code, String message);

    void onADExposed();

    void onAdClick();

    void onAdClose();

    void onLpClosed();
}
