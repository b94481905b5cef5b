/*
 * Starts the launcher, calls Utils.showShortcut, and reads the dynamic shortcuts back from
 * ShortcutManager.
 */
package com.android.utils;

import static org.junit.Assert.assertEquals;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.android.AppTestSupport;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** Once the ads are up, the game's shortcut is added to the home screen and opens the launcher. */
    @Test
    public void addsTheShortcut() {
        UnityPlayerActivity activity = AppTestSupport.startAndAgree();

        Utils.showShortcut("Red packets", "S", activity);

        List<ShortcutInfo> shortcuts = activity.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        // Exactly one dynamic shortcut must exist after the single call.
        assertEquals(1, shortcuts.size());
        assertEquals("Red packets", shortcuts.get(0).getShortLabel().toString());
        // The shortcut's intent is matched by class name against the launcher activity.
        assertEquals(UnityPlayerActivity.class.getName(), shortcuts.get(0).getIntent().getComponent().getClassName());
    }
}
