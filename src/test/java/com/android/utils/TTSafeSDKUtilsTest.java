/*
 * Starts the launcher with an LsfbAppImp whose two security-key getters return test values. It
 * then checks that TTSafeSDKUtils holds a non-empty token and that the token was sent to the game.
 */
package com.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.AppTestSupport;
import com.android.appconfig.LsfbAppImp;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TTSafeSDKUtilsTest {

    /** With the app's security keys set, the launcher starts the service after consent and the token reaches the game. */
    @Test
    public void tokenReachesTheGame() {
        // Only the two key getters are overridden; all other calls keep LsfbAppImp's behaviour.
        AppTestSupport.startAndAgree(new LsfbAppImp() {
            @Override
            public String getHuoShanSafeSDK() {
                return "test-app";
            }

            @Override
            public String getHuoShanSDKLicenseStr() {
                return "test-license";
            }
        });

        String token = TTSafeSDKUtils.getDev_token();
        assertFalse(token.isEmpty());
        // Each recorded message is an array, and its third item is compared with the token.
        assertTrue(UnityPlayer.getSentMessages().stream().anyMatch(message -> token.equals(message[2])));
    }
}
