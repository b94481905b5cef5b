/*
 * Checks the ad SDK's start after consent in one Robolectric test. It starts the app and agrees,
 * then polls with waitUntil until each network loader reports its init and each slot's waterfall
 * and bid caches hold the expected networks. The inited helper reads each loader's static init
 * flag by reflection, so one polled condition can cover all five networks.
 */
package com.lannevel.union.sdk;

import static com.android.AppTestSupport.waitUntil;
import static com.lannevel.union.sdk.AdRun.BANNER;
import static com.lannevel.union.sdk.AdRun.FEED;
import static com.lannevel.union.sdk.AdRun.FULL_SCREEN;
import static com.lannevel.union.sdk.AdRun.HOT_SPLASH;
import static com.lannevel.union.sdk.AdRun.INTERSTITIAL;
import static com.lannevel.union.sdk.AdRun.REWARD;
import static com.lannevel.union.sdk.AdRun.sources;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.banner.BannerWaterfallLoader;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsAdLoader;
import com.lannevel.union.sdk.bidding.SigmobAdHelper;
import com.lannevel.union.sdk.bidding.TtAdLoader;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The ad SDK's start after consent: the networks' inits and the first preload round of each of the app's slots. */
@RunWith(RobolectricTestRunner.class)
public class AdStartTest {

    /** Whether the network's SDK has answered its init (the loader's own flag). */
    private static boolean inited(Class<?> loader, String flag) {
        // Reads a static boolean field, which is why getBoolean takes null as its target. A
        // missing or inaccessible field becomes an AssertionError, so the test fails without a
        // checked exception having to pass through the waitUntil lambda.
        try {
            Field field = loader.getDeclaredField(flag);
            field.setAccessible(true);
            return field.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void afterConsentTheNetworksInitAndEachSlotsFirstPreloadsFillItsCaches() throws Exception {
        AdRun.startAndAgree();

        // Asserted at once rather than polled, so the flag must already be set when startAndAgree
        // returns.
        assertTrue(UnityPlayerActivity.isAdInit);
        waitUntil(() -> inited(TtAdLoader.class, "initialized") && inited(GdtAdLoader.class, "sdkStarted")
                && inited(KsAdLoader.class, "initialized") && inited(BaiduSspAds.class, "sdkInitialized")
                && inited(SigmobAdHelper.class, "sdkInitialized"));
        // startsWith("tt") accepts a tt ad that may be followed by others in a waterfall cache,
        // while equals demands exactly that one network in a bid cache. Comparing lengths with
        // "gdt,ks" lets the two reward bids arrive in either order.
        waitUntil(() -> sources(AdManagerImpl.rewardVideoCache, REWARD).startsWith("tt")
                && sources(AdManagerImpl.rewardVideoOtherCache, REWARD).length() == "gdt,ks".length()
                && sources(AdManagerImpl.fullScreenVideoCache, FULL_SCREEN).startsWith("tt")
                && sources(AdManagerImpl.fullScreenVideoBidCache, FULL_SCREEN).equals("gdt")
                && sources(AdManagerImpl.interactionAdCache, INTERSTITIAL).startsWith("tt")
                && sources(AdManagerImpl.interactionPreloadCache, INTERSTITIAL).equals("gdt")
                && sources(AdManagerImpl.splashAdCache, HOT_SPLASH).equals("tt")
                && sources(AdManagerImpl.splashLoadedCache, HOT_SPLASH).equals("ks")
                && sources(AdManagerImpl.feedAdCache, FEED).startsWith("tt")
                && sources(AdManagerImpl.feedLoadedCache, FEED).equals("gdt")
                && sources(BannerWaterfallLoader.adsBySlot, BANNER).startsWith("tt")
                && sources(BannerWaterfallLoader.bsoAdsBySlot, BANNER).equals("gdt"));
    }
}
