package com.lannevel.adx.sdk.utils;

import android.content.Context;
import android.os.Build;

import com.appbox.baseutils.ChannelUtils;
import com.appbox.baseutils.GlobalConfig;
import com.g.is.AConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The app and device facts that go with the requests to the maker's server, as a JSON object's text. */
public class CommonParamsUtils {

    public static String getCommonParams(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("package_name", context.getPackageName());
            params.put("version", AConfig.getClientVersion());
            params.put("channel", ChannelUtils.getChannel(context));
            params.put("device_id", AConfig.getDeviceID());
            params.put("oaid", GlobalConfig.getInstance().getOaid());
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
        } catch (JSONException ignored) {
            // put only fails on a non-finite number; these are all strings
        }
        return params.toString();
    }
}
