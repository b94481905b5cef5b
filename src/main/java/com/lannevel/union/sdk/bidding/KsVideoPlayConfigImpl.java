/*
 * Implements KsVideoPlayConfig with getters that always return null or false and setters that
 * ignore their argument, so anything set on it is never read back.
 */
package com.lannevel.union.sdk.bidding;

import com.kwad.sdk.api.KsVideoPlayConfig;

public final class KsVideoPlayConfigImpl implements KsVideoPlayConfig {
    @Override
    public String getShowScene() {
        return null;
    }

    @Override
    public boolean isSkipThirtySecond() {
        return false;
    }

    @Override
    public void setShowScene(String s) {

    }

    @Override
    public void setShowLandscape(boolean b) {

    }

    @Override
    public boolean isShowLandscape() {
        return false;
    }

    @Override
    public void setSkipThirtySecond(boolean b) {

    }

    @Override
    public boolean isVideoSoundEnable() {
        return false;
    }

    @Override
    public void setVideoSoundEnable(boolean b) {

    }
}
