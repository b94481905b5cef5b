/*
 * Calls MQUtils.startMQ from a launcher started through AppTestSupport, then reads the captured
 * intent and builds the chat activity from it. This checks both the intent's extras and the text
 * the chat screen shows.
 */
package com.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.AppTestSupport;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MQUtilsTest {

    /** The game opens the chat for a group: the chat screen opens for this device, with the client info. */
    @Test
    public void chatOpensWithClientInfo() {
        UnityPlayerActivity activity = AppTestSupport.startAndAgree();
        // The ID is set before startMQ, so the value that later shows up on the chat screen is
        // this known string.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");

        // startMQ takes no context, yet its intent is recorded on the launcher's shadow, so it
        // starts the chat from that activity.
        MQUtils.startMQ("group-2", "Player One", "friend-9", "1");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("group-2", intent.getStringExtra(MQIntentBuilder.EXTRA_SCHEDULED_GROUP));
        // The client info is kept to compare with the rendered text below; the cast requires the
        // extra to be a Map.
        Map<?, ?> clientInfo = (Map<?, ?>) intent.getSerializableExtra(MQIntentBuilder.EXTRA_CLIENT_INFO);
        MQConversationActivity chat = Robolectric.buildActivity(MQConversationActivity.class, intent).setup().get();
        // The chain of casts expects the first child of the content view to be a TextView, so the
        // test fails if that layout changes.
        String shown = ((TextView) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(shown.contains("device-7"));
        assertTrue(shown.contains(clientInfo.toString()));
    }
}
