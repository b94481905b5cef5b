package com.elravo.api;

import android.app.Application;

import com.elravo.sdk.service.AdServiceRegistry;

/** The Noah ad SDK's entry: init before loading ads. */
public final class NoahSdk {
    private NoahSdk() {
    }

    /** Fetches the app's config from the Noah server; a later call starts over with a fresh one. */
    public static void init(Application application, NoahSdkConfig config, GlobalConfig globalConfig) {
        AdServiceRegistry.init(application, config.getAppKey());
    }
}
