/*
 * Stand-in for Volcengine MetaSec (a device-security service that can't be had here): the service of one
 * app id. Scene reports have no server to go to: they are logged.
 */
package com.volcengine.mobsecBiz.metasec.ml;

import android.util.Log;

public class MSManager {

    final MSConfig config;

    MSManager(MSConfig config) {
        this.config = config;
    }

    public void report(String scene) {
        Log.i("MSManager", "report " + scene + " for " + config.appId + " on channel " + config.channel);
    }
}
