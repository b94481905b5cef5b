/*
 * Initializes a device-security SDK from values read from app config, waits for it to deliver a
 * device token, stores that token, sends a report, and passes the token to the Unity C# side on
 * the UI thread. initSafeSDK must run first because it fills the static appId and licenseStr that
 * initMetaSec, onRegisterSuccess and reportByMS all rely on, with appId as the key for
 * MSManagerUtils.get. If either config value is empty, initialization stops before the SDK is
 * touched. getDev_token returns the last non-empty token saved, or null until one arrives.
 */
package com.android.utils;

import android.text.TextUtils;

import com.android.UnityInteractHelper;
import com.android.appconfig.AppConfigManager;
import com.appbox.baseutils.LogUtils;
import com.unity3d.player.StringFog;
import com.unity3d.player.UnityPlayerActivity;
import com.volcengine.mobsecBiz.metasec.listener.ITokenObserver;
import com.volcengine.mobsecBiz.metasec.ml.MSConfig;
import com.volcengine.mobsecBiz.metasec.ml.MSManagerUtils;

public class TTSafeSDKUtils {
    private static final String TAG = StringFog.decrypt(new byte[]{}, new byte[]{});
    /**
     * Holds the last non-empty token from the observer; it is null until the first one arrives and
     * is read later by the UI-thread callback and getDev_token.
     */
    private static String dev_token;

    /**
     * Stays empty until initSafeSDK reads config, and every MSManagerUtils.get call in this class
     * looks up by this value.
     */
    private static String appId = "";
    private static String licenseStr = "";
    public static class SceneName
    {
        public static final String SCENE_LOGIN = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String SCENE_WITHDRAW = StringFog.decrypt(new byte[]{}, new byte[]{});
        public static final String SCENE_WATCH_AD = StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public static void initSafeSDK(UnityPlayerActivity activity,String channel)
    {
        //这里切记appId与license一定要配套出现
        appId = AppConfigManager.getInstance().getHuoShanSafeSDK();
        licenseStr = AppConfigManager.getInstance().getHuoShanSDKLicenseStr();
        // Both values are required; if either is empty, neither the SDK nor the token service is
        // initialized.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(licenseStr))
            return;

        // The SDK is configured and started here before the token service is set up for the same
        // appId.
        initMetaSec(activity,channel);

        // 初始化token服务
        MSManagerUtils.initToken(appId);
    }

    private static void initMetaSec(UnityPlayerActivity activity,String channel) {

        MSConfig config = new MSConfig.Builder(appId, licenseStr, 99999)
                // 填写当前包对应的渠道名。
                .setChannel(channel)
                .addAdvanceInfo(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}))
                .addDataObserver(new ITokenObserver() {
                    @Override
                    public void onTokenLoaded(String token) {
                        LogUtils.d( StringFog.decrypt(new byte[]{}, new byte[]{}),  StringFog.decrypt(new byte[]{}, new byte[]{}) + token);
                        // 保存并上报token
                        onRegisterSuccess(activity,token);
                    }
                })
                .build();
        MSManagerUtils.init(activity.getApplicationContext(), config);
    }

    private static void onRegisterSuccess(UnityPlayerActivity activity,String dev_token) {
        try {
            // An empty token does not overwrite the saved one, so the report and the Unity call
            // still go ahead with the earlier value, or null.
            if (!TextUtils.isEmpty(dev_token))
            {
                TTSafeSDKUtils.dev_token = dev_token;
            }
            MSManagerUtils.get(appId)
                    .report(StringFog.decrypt(new byte[]{}, new byte[]{}));
            // The Runnable reads the static field when it runs, not the parameter, so it sends
            // whatever token is saved at that moment.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d( StringFog.decrypt(new byte[]{}, new byte[]{}),  StringFog.decrypt(new byte[]{}, new byte[]{}) + TTSafeSDKUtils.dev_token);
                    UnityInteractHelper.JavaCallCSharp(StringFog.decrypt(new byte[]{}, new byte[]{}), TTSafeSDKUtils.dev_token);

                }
            });

        } catch (Exception e) {
            LogUtils.d(TAG,  StringFog.decrypt(new byte[]{}, new byte[]{}) + e.getMessage());
        }
    }

    public static void reportByMS(String scenePath)
    {
        try
        {
            // Any exception is discarded without logging, so a failed report leaves no trace.
            MSManagerUtils.get(appId)
                    .report(scenePath);
        }catch (Exception e)
        {

        }
    }

    public static String getDev_token()
    {
        LogUtils.d(TAG,  StringFog.decrypt(new byte[]{}, new byte[]{}) + dev_token);
        return dev_token;
    }
}
