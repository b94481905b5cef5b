/* Stand-in for the Baidu (SSP) ad SDK, com.baidu.mobads.sdk.api. */
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onAdDismissed();

    void onLpClosed();

    void onAdPresent();

    void onAdClick();

    void onAdFailed(String message);

    void onAdExposed();

    void onAdSkip();

    void onADLoaded();

    void onAdCacheSuccess();

    void onAdCacheFailed();
}
