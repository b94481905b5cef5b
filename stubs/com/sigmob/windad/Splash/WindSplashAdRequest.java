/* Stand-in for the Sigmob ad SDK, com.sigmob.windad: a splash request. Its fetch delay and auto-hide change
 * nothing in what the stand-in answers, so they are not kept. */
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdRequest;

import java.util.Map;

public class WindSplashAdRequest extends WindAdRequest {

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options);
    }

    public void setDisableAutoHideAd(boolean disable) {
    }

    public void setFetchDelay(int seconds) {
    }
}
