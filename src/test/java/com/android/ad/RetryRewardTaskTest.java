/*
 * Loads a reward ad while the tt and gdt networks fail and ks closes before the ad's end. It then
 * builds the launcher three more times and checks the retry-task bar each time. The bar shows the
 * stored task's texts. Close and to-see each hide it, and to-see also opens the market page. Once
 * that package is installed, the next start drops the task and keeps the bar hidden. Each start is
 * a new activity that reads the same stored tasks.
 */
package com.android.ad;

import static com.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.lannevel.union.sdk.AdRun;
import com.lannevel.union.sdk.Heard;
import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.RetryTaskStorage;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.AdNetworkSettings;

/** A Kuaishou reward closed before its reward leaves a task that the launcher's bar offers until its app is installed. */
@RunWith(RobolectricTestRunner.class)
public class RetryRewardTaskTest {

    /** The launcher as the next start of the app finds it, after consent. */
    private static UnityPlayerActivity nextStart() {
        // Nothing is clicked in the privacy dialog here; the consent given by the first start is
        // relied on.
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private static View bar(UnityPlayerActivity launcher) {
        return launcher.findViewById(R.id.tj_layout);
    }

    @Test
    public void aRewardClosedEarlyIsOfferedUntilItsAppIsInstalled() throws Exception {
        UnityPlayerActivity first = AdRun.startAndAgree();
        // With both of the other networks failing, ks is left to fill the load, which the source
        // check below confirms.
        AdNetworkSettings.setFailure("tt", 40000, "tt down");
        AdNetworkSettings.setFailure("gdt", 40000, "gdt down");
        AdNetworkSettings.setClosedBeforeEnd("ks");
        Heard heard = new Heard(null);
        heard.load('r', AdRun.REWARD);
        waitUntil(() -> heard.calls.contains("onLoad"));
        assertEquals("ks", ((UnionRewardVideoAd) heard.showLast(first)).getAdInfo().source);
        waitUntil(() -> heard.calls.contains("onAdClose"));
        // Exactly these three callbacks arrive: closing before the end means no reward callback
        // fires.
        assertEquals(Arrays.asList("onLoad", "onAdShow", "onAdClose"), heard.calls);
        // The running launcher keeps the bar hidden; the new task only shows on a later start,
        // when onResume loads the tasks.
        assertEquals(View.GONE, bar(first).getVisibility());

        // the next start offers the task; closing the bar hides it
        UnityPlayerActivity launcher = nextStart();
        assertEquals(View.VISIBLE, bar(launcher).getVisibility());
        // The first stored task supplies the texts that the bar must show.
        UnionRetryTaskInfo task = RetryTaskStorage.loadTasks(launcher).get(0);
        assertEquals(task.getAdDescription(), ((TextView) launcher.findViewById(R.id.name)).getText().toString());
        assertEquals(task.getProductName(), ((TextView) launcher.findViewById(R.id.tv)).getText().toString());
        launcher.findViewById(R.id.close_tj).performClick();
        assertEquals(View.GONE, bar(launcher).getVisibility());

        // "to see" sends the user to the app's store page
        launcher = nextStart();
        launcher.findViewById(R.id.to_See).performClick();
        assertEquals(View.GONE, bar(launcher).getVisibility());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // To-see starts a market intent for the ad's app package.
        assertEquals("market://details?id=standin.ks.app", store.getDataString());

        // once the app is installed, the task is done
        PackageInfo app = new PackageInfo();
        app.packageName = "standin.ks.app";
        // Registering the package lets the next launcher's onResume cleanup find the app installed
        // and drop the task.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        launcher = nextStart();
        assertEquals(View.GONE, bar(launcher).getVisibility());
        assertTrue(RetryTaskStorage.loadTasks(launcher).isEmpty());
    }
}
