/*
 * Stand-in for Volcengine MetaSec's entry point (a device-security service that can't be had here).
 * init keeps an app id's settings; initToken makes this install's device token (a random id, made once and
 * kept in the app's preferences) and hands it to the app id's token observers on the main looper.
 */
package com.volcengine.mobsecBiz.metasec.ml;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.volcengine.mobsecBiz.metasec.listener.ITokenObserver;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class MSManagerUtils {

    private static final String PREFS = "metasec_standin";
    private static final Map<String, MSManager> managers = new HashMap<>();
    private static Context appContext;

    private MSManagerUtils() {
    }

    public static synchronized void init(Context context, MSConfig config) {
        appContext = context.getApplicationContext();
        managers.put(config.appId, new MSManager(config));
    }

    public static synchronized void initToken(String appId) {
        MSManager manager = managers.get(appId);
        if (manager == null) {
            throw new IllegalStateException("MetaSec is not initialised for " + appId);
        }
        final MSConfig config = manager.config;
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        final String installToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ITokenObserver observer : config.observers) {
                    observer.onTokenLoaded(installToken);
                }
            }
        });
    }

    /** The service of an app id that was initialised, or null. */
    public static synchronized MSManager get(String appId) {
        return managers.get(appId);
    }
}
