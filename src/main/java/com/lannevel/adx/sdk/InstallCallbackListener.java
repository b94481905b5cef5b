package com.lannevel.adx.sdk;

import java.util.HashMap;

/** Told of an ad's app download and install events (type), by network, with the app's details. */
public interface InstallCallbackListener {

    void onAdEvent(int type, String platform, HashMap<String, String> info);
}
