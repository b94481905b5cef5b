/*
 * Checks against a local server that an ADTracker page event sends nothing while the privacy
 * dialog is still unanswered. After agreeing, the same event must reach the server with the page
 * name in the request's params.
 */
package com.android.utils;

import static com.android.AppTestSupport.body;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.AppTestSupport;
import com.android.LocalServerTest;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Ad-core tracking (ADTracker): silent until the user has agreed, then each event is posted to the server. */
@RunWith(RobolectricTestRunner.class)
public class ADTrackerTest extends LocalServerTest {

    @Test
    public void pagesAreTrackedOnlyAfterConsent() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{}");
            }
        });
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        ADTracker.enterPage("shop");
        // Waits one second for any request; null means nothing was sent.
        assertNull("nothing leaves before consent", server.takeRequest(1, TimeUnit.SECONDS));

        AppTestSupport.startAndAgree();
        ADTracker.enterPage("shop");

        String page = null;
        // Reads requests until one names the page, because the start after consent also posts
        // other events. Each wait lasts up to 20 s, and a null ends the loop.
        for (RecordedRequest request; page == null && (request = server.takeRequest(20, TimeUnit.SECONDS)) != null; ) {
            String sent = body(request);
            // Bodies that are not JSON objects are skipped rather than failing the parse.
            JSONObject params = sent.startsWith("{") ? new JSONObject(sent).optJSONObject("params") : null;
            page = params != null && "shop".equals(params.optString("")) ? "shop" : null;
        }
        assertEquals("shop", page);
    }
}
