package com.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.android.AppTestSupport;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class YSDKUtilsTest {

    /** The game's guest login: the sign-in answers with success and the game is told. */
    @Test
    public void guestLoginReachesTheGame() {
        AppTestSupport.startAndAgree();
        int sent = UnityPlayer.getSentMessages().size();

        YSDKUtils.login();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(sent + 1, UnityPlayer.getSentMessages().size());
    }

    /** A play-time notice that ends the game opens the anti-addiction dialog; its button ends the app. */
    @Test
    public void playTimeNoticeEndsTheApp() {
        UnityPlayerActivity activity = AppTestSupport.startAndAgree();
        YSDKUtils.init();
        AntiAddictRet notice = new AntiAddictRet();
        notice.type = 2;
        notice.title = "Time is up";
        notice.content = "You have played for today.";

        YSDKApi.notifyTimeLimit(notice);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Time is up", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.tv_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
