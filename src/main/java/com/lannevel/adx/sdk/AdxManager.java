package com.lannevel.adx.sdk;

import com.lannevel.adx.sdk.entity.AdSetting;

/** Answers the mediation code's questions about the ad settings. */
public class AdxManager {

    private final AdSetting.Data data;

    public AdxManager(AdSetting setting) {
        data = setting.data != null ? setting.data : new AdSetting.Data();
    }

    public String getIs_tf() {
        return data.is_tf;
    }
}
