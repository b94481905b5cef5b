/*
 * Checks under Robolectric that a GET sent through RetrofitHttpManager with a relative path
 * reaches the local server with the current user id added as a query parameter. The request gets
 * past three dropped connections, and its body arrives in the callback on the main looper.
 */
package com.appbox.retrofithttp;

import static com.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.LocalServerTest;
import com.android.UnityInteractHelper;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/** The HTTP client as RetrofitUtils.init sets it up at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitHttpManagerTest extends LocalServerTest {

    @Test
    public void relativeUrlGoesToTheBaseWithTheUserAndFailedConnectionsAreRetried() throws Exception {
        // The user id lives in a static field, so it is set before the request and cleared once
        // the answer arrives; otherwise later tests would inherit it.
        UnityInteractHelper.mUserId = "u42";
        for (int i = 0; i < 3; i++) {
            // DISCONNECT_AT_START drops each connection before anything is sent. The first three
            // attempts therefore fail, and only the fourth response carries a body.
            server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        }
        server.enqueue(new MockResponse().setBody("pong"));
        // Slot 0 takes the body or the ApiException, and slot 1 takes whether onSuccess ran on the
        // main looper. An array lets the anonymous callback write both.
        Object[] answer = new Object[2];

        RetrofitHttpManager.get("game/ping").execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
                answer[1] = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onError(ApiException e) {
                answer[0] = e;
            }
        });
        // The main looper is advanced in 100 ms steps so work posted to it can run. The wait ends
        // once either callback has filled slot 0.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return answer[0] != null;
        });
        UnityInteractHelper.mUserId = "";

        assertEquals("pong", answer[0]);
        assertEquals(true, answer[1]);
        RecordedRequest request = null;
        // takeRequest hands requests back in arrival order. Draining them all leaves the last
        // attempt, the one answered with "pong", in request.
        for (int i = server.getRequestCount(); i > 0; i--) {
            request = server.takeRequest();
        }
        assertEquals("/game/ping?user_id=u42", request.getPath());
    }
}
