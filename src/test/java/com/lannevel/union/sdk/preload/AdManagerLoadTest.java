package com.lannevel.union.sdk.preload;

import static com.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lannevel.union.sdk.AdRun;
import com.lannevel.union.sdk.AdStartTest;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Draw video's preload, through AdManagerImpl with the shipped ad settings, fills its cache from the stand-in networks. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerLoadTest {

    // slots of the shipped res/raw/ad_setting.json
    static final long REWARD = 12352100L, FULL_SCREEN = 12352102L, SPLASH = 12353100L, INTERSTITIAL = 12356100L,
            FEED = 12354000L, BANNER = 12358100L;

    private final AdManagerImpl manager = AdManagerImpl.getInstance();

    /** A started ad SDK, as the app starts it with its reward preloads left to the app, with empty caches. */
    static void startAdSdk() throws ReflectiveOperationException {
        AdRun.freshAdProcess();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> appIds = new HashMap<>();
        for (String network : new String[]{"tt", "gdt", "ks", "ssp"}) {
            appIds.put(network, network + "-app");
        }
        AdUnionTool.getAdTool().init(activity, appIds, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        startAdSdk();
    }

    private static UnionAdSlot slot(long slotId) {
        return new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();
    }

    /** Draw video has no slot of its own in the shipped settings: it preloads from the feed slot's waterfall. */
    @Test
    public void drawVideoWaterfallIsCached() throws InterruptedException {
        manager.preloadDrawAdWf(slot(FEED));
        waitUntil(() -> AdStartTest.sources(AdManagerImpl.drawVideoCache, FEED).equals("tt"));
        assertEquals(1, AdManagerImpl.drawVideoCache.get(FEED).size());
    }
}
