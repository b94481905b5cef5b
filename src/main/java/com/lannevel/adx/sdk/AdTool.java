package com.lannevel.adx.sdk;

import android.content.Context;

import com.google.gson.Gson;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The ADX SDK's entry point: holds the app context and the manager that answers questions about
 * the ad settings. Until init runs, the manager answers from empty settings.
 */
public class AdTool {

    private static volatile AdTool adTool;

    private Context context;
    private AdxManager adxManager = new AdxManager(new AdSetting());

    public static AdTool getAdTool() {
        if (adTool == null) {
            synchronized (AdTool.class) {
                if (adTool == null) {
                    adTool = new AdTool();
                }
            }
        }
        return adTool;
    }

    /** Keeps the app context and reads the ad settings shipped in res/raw/ad_setting.json. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        try (Reader reader = new InputStreamReader(
                context.getResources().openRawResource(R.raw.ad_setting), StandardCharsets.UTF_8)) {
            adxManager = new AdxManager(new Gson().fromJson(reader, AdSetting.class));
        } catch (IOException e) {
            throw new IllegalStateException("ad settings unreadable", e);
        }
    }

    public Context getContext() {
        return context;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    /** The id the ad networks know this user by: see GlobalConfig.getDeviceId. */
    public String getDeviceId() {
        return GlobalConfig.getDeviceId(context);
    }
}
