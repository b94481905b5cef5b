package com.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.android.AppTestSupport;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The SDK's classes come without the stack maps that the JVM checks: Robolectric rewrites them as it loads them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class WxUtilsTest {

    /** Without WeChat the game's share shows a toast; once WeChat is installed the share goes to it. */
    @Test
    public void sharesToWeChatWhenInstalled() throws Exception {
        UnityPlayerActivity activity = AppTestSupport.startAndAgree();
        WxUtils.getInstance(activity);

        WxUtils.shareText(0, activity, "Come and play", "an invitation");
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        installWeChat(activity);
        WxUtils.shareText(0, activity, "Come and play", "an invitation");
        Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("Come and play", sent.getStringExtra("_wxtextobject_text"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** An image whose address can't be read shares nothing, and the game goes on. */
    @Test
    public void anImageThatCantBeFetchedSharesNothing() throws Exception {
        UnityPlayerActivity activity = AppTestSupport.startAndAgree();
        WxUtils.getInstance(activity);
        installWeChat(activity);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(404));
        try {
            WxUtils.shareImg(0, activity, server.url("/gone.png").toString());
        } finally {
            server.shutdown();
        }
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    /** Installs a package as WeChat, signed with the certificate that the SDK checks WeChat by. */
    private static void installWeChat(UnityPlayerActivity activity) throws Exception {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }
}
