/*
 * Walks the real-name form in order: a first dialog whose confirm button opens the form, two
 * inputs refused locally, a server refusal that disables submit for a while, and a server success
 * that closes the form and messages the game. The queued mock responses must match the requests
 * the code sends, one for one and in the same order.
 */
package com.android.utils;

import static com.android.AppTestSupport.body;
import static com.android.AppTestSupport.lastMessageToGame;
import static com.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.android.LocalServerTest;
import com.appbox.baseutils.AesUtils;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;

/** The real-name ID check against a server on this machine. Hidden field names read as "". */
@RunWith(RobolectricTestRunner.class)
public class VerifyNoUtilsTest extends LocalServerTest {

    @Test
    public void formRefusesBadInputPostsTheNameAndTellsTheGame() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // This answers the request sent when the check starts, which is the single request counted
        // below.
        server.enqueue(new MockResponse().setBody("{}"));
        new VerifyNoUtils(activity).checkAndShowDialog(activity);
        // The dialog only appears after that request returns, so its button is polled for.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        EditText name = form.findViewById(R.id.et_name);
        EditText id = form.findViewById(R.id.et_id);
        Button submit = form.findViewById(R.id.btn_submit);

        // The first click has an 18-character ID but an empty name.
        id.setText("110101199001011234");
        submit.performClick();
        name.setText("Zhang San");
        id.setText("11010119900101");
        submit.performClick();
        assertEquals("empty name and a 14-character ID are refused", 2, ShadowToast.shownToastCount());
        // Neither refused click reached the server; only the opening request was made.
        assertEquals(1, server.getRequestCount());

        // A 15-character ID passes the local check, unlike the 14-character one above.
        id.setText("110101199001011");
        server.enqueue(new MockResponse().setBody("{\"\":0}"));
        submit.performClick();
        // Submit is disabled once the server's refusal arrives. Advancing the main looper by 20 s
        // then re-enables it.
        waitUntil(() -> !submit.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue("refused by the server: submit again after 20 s", submit.isEnabled());

        server.enqueue(new MockResponse().setBody("{\"\":1}"));
        submit.performClick();
        waitUntil(() -> !form.isShowing());
        assertArrayEquals(new String[]{"UnityInteractHelper", "", ""}, lastMessageToGame());
        // These two calls skip the opening request and the refused submission to reach the
        // accepted one.
        server.takeRequest();
        server.takeRequest();
        // The body is JSON with one encrypted field, and AesUtils.decrypt turns it back into the
        // JSON that holds the name.
        JSONObject posted = new JSONObject(AesUtils.decrypt(new JSONObject(body(server.takeRequest())).getString("")));
        assertEquals("Zhang San", posted.getString(""));
    }
}
