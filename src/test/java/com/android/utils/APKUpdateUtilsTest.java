package com.android.utils;

import static com.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.android.LocalServerTest;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** The APK self-update against a server on this machine. The four hidden field names all read as "". */
@RunWith(RobolectricTestRunner.class)
public class APKUpdateUtilsTest extends LocalServerTest {

    @Test
    public void updateCheckShowsItsDialogAndTheDownloadAsksToInstall() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);

        server.enqueue(new MockResponse().setBody("{\"\":\"\"}"));
        APKUpdateUtils.instance().checkUpdate(activity, "official");
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals(View.VISIBLE, update.findViewById(R.id.icon).getVisibility());
        assertEquals("/" + activity.getPackageName() + "official", server.takeRequest().getPath());

        byte[] apk = "PK\u0003\u0004 an update".getBytes(StandardCharsets.UTF_8);
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        APKUpdateUtils.instance().downloadAPK(server.url("/game.apk").toString(), "game.apk");
        waitUntil(() -> shadowApp.peekNextStartedActivity() != null);

        Intent install = shadowApp.getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getExternalCacheDir(), "game.apk").toPath()));
    }
}
