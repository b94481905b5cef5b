package com.elravo.sdk.service;

import android.app.Application;

import com.elravo.sdk.business.config.server.RemoteConfig;

import standin.NoahAdSources;

/** Holds the SDK's context once NoahSdk.init has run. */
public final class AdServiceRegistry {
    private static volatile AdContext adContext;

    private AdServiceRegistry() {
    }

    /** Fetches the app's config from the Noah server and makes a new context with it. */
    public static void init(Application application, String appKey) {
        adContext = new AdContext(application, new RemoteConfig(NoahAdSources.fetchConfig(appKey)));
    }

    /** Null until init has run. */
    public static AdContext getAdContext() {
        return adContext;
    }
}
