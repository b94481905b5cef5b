package com.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.UnityInteractHelper;
import com.android.appconfig.AppConfigManager;
import com.android.appconfig.LsfbAppImp;
import com.android.appconfig.iAppConfig;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTSafeSDKUtilsTest {

    private iAppConfig shipped;

    @Before
    public void keepConfig() {
        AppConfigManager.getInstance();
        shipped = AppConfigManager.apps.get(AppConfigManager.package_name_lsfb);
    }

    @After
    public void restoreConfig() {
        AppConfigManager.apps.put(AppConfigManager.package_name_lsfb, shipped);
    }

    /** With the app's security keys set, this install's token reaches the game and stays the same. */
    @Test
    public void tokenReachesTheGame() {
        AppConfigManager.apps.put(AppConfigManager.package_name_lsfb, new LsfbAppImp() {
            @Override
            public String getHuoShanSafeSDK() {
                return "test-app";
            }

            @Override
            public String getHuoShanSDKLicenseStr() {
                return "test-license";
            }
        });
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        TTSafeSDKUtils.initSafeSDK(activity, UnityInteractHelper.getChannelName());
        shadowOf(Looper.getMainLooper()).idle();

        List<String[]> sent = UnityPlayer.getSentMessages();
        String token = sent.get(sent.size() - 1)[2];
        assertFalse(token.isEmpty());
        assertEquals(token, TTSafeSDKUtils.getDev_token());
        TTSafeSDKUtils.initSafeSDK(activity, UnityInteractHelper.getChannelName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(token, TTSafeSDKUtils.getDev_token());
    }
}
