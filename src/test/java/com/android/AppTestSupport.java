package com.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.appconfig.AppConfigManager;
import com.android.appconfig.iAppConfig;
import com.android.utils.ConfigHelper;
import com.android.utils.OAIDUtils;
import com.android.utils.ReportUtils;
import com.g.is.AppReportEngine;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * What the app's tests share: the app's start as the phone does it, a fresh process, waiting for answers from other
 * threads, what reached the game.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the launcher and agrees in the privacy dialog, as a user does on the first start. */
    public static UnityPlayerActivity startAndAgree() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the app as startAndAgree does, with this config in the shipped one's place while it starts. */
    public static UnityPlayerActivity startAndAgree(iAppConfig config) {
        AppConfigManager.getInstance();
        iAppConfig shipped = AppConfigManager.apps.put(AppConfigManager.package_name_lsfb, config);
        try {
            return startAndAgree();
        } finally {
            AppConfigManager.apps.put(AppConfigManager.package_name_lsfb, shipped);
        }
    }

    /** Forgets what an earlier test left in the process (the JVM outlives a test; a phone's process would not). */
    public static void freshProcess() throws ReflectiveOperationException, InterruptedException {
        // Event-cache threads that ReportUtils.onEvent started in an earlier test (their hidden name reads "")
        // would write into this test's preferences: let them end first.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread != Thread.currentThread() && thread.getName().isEmpty()) {
                thread.join(5000);
            }
        }
        set(ReportUtils.class, null, "isInit", false);
        set(AppReportEngine.class, null, "engine", null);
        ConfigHelper.configEntity = null;
        ConfigHelper.result = null;
        set(OAIDUtils.class, OAIDUtils.instance(), "isLoading", false);
        set(OAIDUtils.class, OAIDUtils.instance(), "oaidHelper", null);
        set(OAIDUtils.class, OAIDUtils.instance(), "oaid", "");
    }

    /** The request's body as text, unzipped when the client sent it gzip-compressed. */
    public static String body(RecordedRequest request) throws IOException {
        if ("gzip".equals(request.getHeader("Content-Encoding"))) {
            return new String(new GZIPInputStream(request.getBody().inputStream()).readAllBytes(), "UTF-8");
        }
        return request.getBody().readUtf8();
    }

    /** Runs the main looper, where the answers from other threads arrive, until the condition holds (20 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** The last message that Java sent to the game, as {gameObject, method, arg}. */
    public static String[] lastMessageToGame() {
        List<String[]> messages = UnityPlayer.getSentMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Sets a field that the code keeps to itself (a flag or cache that a phone's new process would start without). */
    public static void set(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
