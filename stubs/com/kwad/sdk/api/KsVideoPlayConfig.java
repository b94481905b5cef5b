/* Stand-in for the Kuaishou (KS) ad SDK, com.kwad.sdk.api: how a video ad plays. */
package com.kwad.sdk.api;

public interface KsVideoPlayConfig {
    String getShowScene();

    boolean isSkipThirtySecond();

    void setShowScene(String scene);

    void setShowLandscape(boolean landscape);

    boolean isShowLandscape();

    void setSkipThirtySecond(boolean skip);

    boolean isVideoSoundEnable();

    void setVideoSoundEnable(boolean enable);
}
