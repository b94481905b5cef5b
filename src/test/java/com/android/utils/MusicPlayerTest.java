/*
 * Checks MusicPlayer's two singletons: instance() plays and stops a URL, and instance2() plays a
 * raw resource. ShadowMediaPlayer needs media info for each data source, so one provider for every
 * source is installed before any player is used.
 */
package com.android.utils;

import static com.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    /**
     * The game's player plays a URL on its own thread, once, and frees its players when stopped; a sound that the
     * phone keeps as a raw file.
     */
    @Test
    public void playsUrlAndRawFile() throws Exception {
        // Every source gets a 60 000 ms duration and a preparation delay of 0, so even the URL
        // prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Context context = RuntimeEnvironment.getApplication();

        MusicPlayer player = MusicPlayer.instance();
        player.playUrl("https://music.example/song.mp3");
        // The URL plays on another thread, so the test polls rather than idling the main looper.
        waitUntil(() -> player.mediaPlayer != null && player.mediaPlayer.isPlaying());
        assertFalse("the second player stays silent", player.mediaPlayerBg.isPlaying());
        MediaPlayer stopped = player.mediaPlayer;
        player.stop();
        waitUntil(() -> player.mediaPlayer == null);
        // The END state means the old player was released, not merely stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());

        // The resource ID is looked up in the framework's own resources, so no app resource is
        // needed.
        int ring = Resources.getSystem().getIdentifier("fallbackring", "raw", "android");
        MusicPlayer tips = MusicPlayer.instance2();
        tips.playFromRawFile(context, ring);
        // The raw-file player is only seen playing after the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tips.mediaPlayer.isPlaying());
    }
}
