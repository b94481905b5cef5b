/*
 * Wraps one private preferences file named adx_sdk behind a lazily made singleton, with plain
 * string and boolean reads and writes, and stores a string map as its Gson JSON text under a
 * single key.
 */
package com.lannevel.adx.sdk.tracker.report.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/** The ad SDK's own preferences file; a string map is kept as JSON. */
public class SharedPreferencesHelper {

    /**
     * volatile so that the double-checked lazy init in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile SharedPreferencesHelper instance;

    private final SharedPreferences preferences;

    private SharedPreferencesHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("adx_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static SharedPreferencesHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPreferencesHelper.class) {
                if (instance == null) {
                    instance = new SharedPreferencesHelper(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after the put already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** The map stored under key, or null when there is none. */
    public HashMap<String, String> getHashMap(String key) {
        String json = preferences.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() { }.getType());
    }

    public void putHashMap(String key, HashMap<String, String> map) {
        // A null map is saved as the text null, which getHashMap turns back into null.
        preferences.edit().putString(key, new Gson().toJson(map)).apply();
    }
}
