/*
 * Calls ConfigHelper.getConfigEntity five times against a local server. First, an encrypted reply
 * must reach the callback, the game and a notice dialog. Next, a 500 is answered from the cached
 * copy. Then an unreadable reply gives an error and leaves that cache in place, which a further
 * 500 proves. Last, with the cache itself made unreadable, a 500 must give an error instead of a
 * crash.
 */
package com.android.utils;

import static com.android.AppTestSupport.body;
import static com.android.AppTestSupport.lastMessageToGame;
import static com.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.android.LocalServerTest;
import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.PreferenceUtils;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Remote config (ConfigHelper.getConfigEntity) against a server on this machine. Hidden field names read as "". */
@RunWith(RobolectricTestRunner.class)
public class ConfigHelperTest extends LocalServerTest {

    @Test
    public void configReachesTheGameAndTheCacheAnswersWhenTheServerFails() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        String json = "{\"forbid_screen\":true,\"notice_content\":\"Maintenance at 2:00\",\"notice_delay\":0}";
        // The reply carries the AesUtils-encrypted config JSON inside a one-field object.
        server.enqueue(new MockResponse().setBody(new JSONObject().put("", AesUtils.encrypt(json)).toString()));
        List<Object> answers = new ArrayList<>();
        ConfigHelper.ConfigCallback callback = new ConfigHelper.ConfigCallback() {
            public void onSuccess(ConfigHelper.ConfigEntity entity) {
                answers.add(entity);
            }

            public void onError(Exception e) {
                answers.add(e);
            }
        };

        ConfigHelper.getConfigEntity(activity, callback);
        waitUntil(() -> answers.size() == 1);

        assertTrue(((ConfigHelper.ConfigEntity) answers.get(0)).forbid_screen);
        // The raw JSON is forwarded unchanged to the UnityInteractHelper game object.
        assertArrayEquals(new String[]{"UnityInteractHelper", "", json}, lastMessageToGame());
        // A notice_delay of 0 lets the notice dialog appear within the same wait.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Maintenance at 2:00", ((TextView) notice.findViewById(R.id.tv_notice)).getText().toString());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The request body is itself an encrypted JSON object, and it carries the app's package
        // name.
        String sent = AesUtils.decrypt(new JSONObject(body(request)).getString(""));
        assertEquals(activity.getPackageName(), new JSONObject(sent).getString("package_name"));

        // The held entity is cleared before each further call, as a new process would start
        // without it.
        ConfigHelper.configEntity = null;
        server.enqueue(new MockResponse().setResponseCode(500));
        ConfigHelper.getConfigEntity(activity, callback);
        waitUntil(() -> answers.size() == 2);
        assertTrue("the cached copy answers", ((ConfigHelper.ConfigEntity) answers.get(1)).forbid_screen);
        assertTrue(ConfigHelper.isForbidScreen());

        ConfigHelper.configEntity = null;
        server.enqueue(new MockResponse().setBody(new JSONObject().put("", "not a cipher").toString()));
        ConfigHelper.getConfigEntity(activity, callback);
        // The reply that cannot be decrypted must end in an error callback.
        waitUntil(() -> answers.get(answers.size() - 1) instanceof Exception);
        ConfigHelper.configEntity = null;
        server.enqueue(new MockResponse().setResponseCode(500));
        ConfigHelper.getConfigEntity(activity, callback);
        // More than three answers, with the last not an error, means that the fourth call answered
        // from the cache.
        waitUntil(() -> answers.size() > 3 && !(answers.get(answers.size() - 1) instanceof Exception));
        assertTrue("a reply that can't be read keeps the cached copy",
                ((ConfigHelper.ConfigEntity) answers.get(answers.size() - 1)).forbid_screen);

        // Puts plain text in the preference entry that the cache is read from, so it no longer
        // decrypts.
        PreferenceUtils.putString("", "an OAID kept under the same hidden key");
        ConfigHelper.configEntity = null;
        server.enqueue(new MockResponse().setResponseCode(500));
        // The count is taken before the call, so an earlier answer cannot satisfy the wait below.
        int before = answers.size();
        ConfigHelper.getConfigEntity(activity, callback);
        waitUntil(() -> answers.size() == before + 1);
        assertTrue("an unreadable cache is an error, not a crash", answers.get(before) instanceof Exception);
    }
}
