package com.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.appconfig.AppConfigManager;
import com.android.appconfig.LsfbAppImp;
import com.android.appconfig.iAppConfig;
import com.unity3d.player.AppRun;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TTSafeSDKUtilsTest {

    private final iAppConfig shipped = shippedConfig();

    private static iAppConfig shippedConfig() {
        AppConfigManager.getInstance();
        return AppConfigManager.apps.get(AppConfigManager.package_name_lsfb);
    }

    @After
    public void restoreConfig() {
        AppConfigManager.apps.put(AppConfigManager.package_name_lsfb, shipped);
    }

    /** With the app's security keys set, the launcher starts the service after consent and the token reaches the game. */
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

        AppRun.startAndAgree();

        String token = TTSafeSDKUtils.getDev_token();
        assertFalse(token.isEmpty());
        assertTrue(UnityPlayer.getSentMessages().stream().anyMatch(message -> token.equals(message[2])));
    }
}
