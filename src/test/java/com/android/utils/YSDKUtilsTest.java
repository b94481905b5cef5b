/*
 * Covers YSDKUtils' guest login and its handling of play-time notices passed through
 * YSDKApi.notifyTimeLimit. A type 2 notice ends the app through a dialog, and a type 3 notice
 * opens a web popup only while a launcher is up. After each SDK call the test idles the main
 * looper, because the results are posted there.
 */
package com.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.AppTestSupport;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class YSDKUtilsTest {

    /** The game's guest login: the sign-in answers with success and the game is told. */
    @Test
    public void guestLoginReachesTheGame() {
        AppTestSupport.startAndAgree();
        // The count is taken before login, so only messages caused by login are measured.
        int sent = UnityPlayer.getSentMessages().size();

        YSDKUtils.login();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one new message shows that login tells the game once.
        assertEquals(sent + 1, UnityPlayer.getSentMessages().size());
    }

    /** A play-time notice that ends the game opens the anti-addiction dialog; its button ends the app. */
    @Test
    public void playTimeNoticeEndsTheApp() {
        UnityPlayerActivity activity = AppTestSupport.startAndAgree();
        // init runs before the notice is sent.
        YSDKUtils.init();
        AntiAddictRet notice = new AntiAddictRet();
        // Type 2 is the notice type this test expects to end the game.
        notice.type = 2;
        notice.title = "Time is up";
        notice.content = "You have played for today.";

        YSDKApi.notifyTimeLimit(notice);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Time is up", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The button both finishes the launcher and kills the process, and each effect is checked
        // below.
        dialog.findViewById(R.id.tv_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A web notice that comes while no screen is up is dropped, and the next one, with a screen, opens. */
    @Test
    public void aWebNoticeOpensAfterOneThatHadNoScreen() throws Exception {
        // The static flag is set to false through AppTestSupport.set, so the test starts from a
        // known value.
        AppTestSupport.set(YSDKUtils.class, null, "mAntiAddictExecuteState", false);
        ActivityController<UnityPlayerActivity> first = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        YSDKUtils.init();
        AntiAddictRet notice = new AntiAddictRet();
        notice.type = 3;
        notice.url = "https://notice.example/";
        // The launcher is destroyed before the first notice, so no screen is up when it arrives.
        first.pause().stop().destroy();

        YSDKApi.notifyTimeLimit(notice);
        shadowOf(Looper.getMainLooper()).idle();
        // No popup exists after the first notice.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // A new launcher is set up, then the same notice object is sent again.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        YSDKApi.notifyTimeLimit(notice);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.pop_window_close).performClick();
        // The close button inside the popup's content dismisses it.
        assertFalse(popup.isShowing());
    }
}
