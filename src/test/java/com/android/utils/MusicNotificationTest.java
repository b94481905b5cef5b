package com.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.AppTestSupport;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicNotificationTest {

    /**
     * Once the ads are up, the game's notification is posted, in its channel, with its title. The code asks for
     * the notification service by a hidden name (it reads "" here), so the phone given answers it by any name.
     */
    @Test
    public void postsTheNotificationWithItsTitle() {
        UnityPlayerActivity activity = AppTestSupport.startAndAgree();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        Context phone = new ContextWrapper(activity) {
            @Override
            public Object getSystemService(String name) {
                return manager;
            }
        };

        MusicNotification.onShowNotification(phone, "Now playing <b>Song</b>");

        Notification posted = shadowOf(manager).getNotification(MusicNotification.showNavNotificationId);
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));
        TextView title = posted.contentView.apply(activity, new FrameLayout(activity)).findViewById(R.id.tv_desc);
        assertEquals("Now playing Song", title.getText().toString());
    }
}
