/*
 * Each test builds a bare Activity under Robolectric, then sets up the shadow package manager or a
 * screen density and checks what the helpers answer. The two tests share no state.
 */
package com.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game's helper calls: installed apps and starting them (PlatformUtils), screen units (DimenUtil). */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void findsAndStartsAnInstalledApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This is checked before the install, so the later true results come from the shadow
        // install and not from a default.
        assertFalse(PlatformUtils.isInstallApp(activity, "com.example.other"));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // installPackage only registers the package. The activity and its MAIN/LAUNCHER filter
        // added below are what let startApp resolve a component to launch.
        shadowOf(activity.getPackageManager()).installPackage(other);
        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});

        assertTrue(PlatformUtils.isInstallApp(activity, "com.example.other"));
        assertTrue(PlatformUtils.isInstalled(activity, "com.example.other"));
        PlatformUtils.startApp(activity, "com.example.other");
        // The shadow activity records the started intent instead of running it. Its component must
        // be the launcher activity registered above.
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    /**
     * xxhdpi gives a density of 3, so 10 dp becomes 30 px and 30 px converts back to 10 dp.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void convertsBetweenDpAndPixels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(30, DimenUtil.dp2px(activity, 10));
        // The delta is zero because, at a whole-number density, the round trip must be exact.
        assertEquals(10f, DimenUtil.px2dp(activity, 30), 0f);
    }
}
