/*
 * Tests the bid caches that the start's preloads fill when gdt and ks are priced above the
 * waterfall's tt ads. Each test gets its own fresh ad process from startWithBids, then works
 * through the AdManagerImpl singleton and its static caches. It shows ads to see which bid wins
 * and which notice each network gets, marks ads expired to see the best-cpm queries prune them,
 * and moves a cache to check where a refill would stop.
 */
package com.lannevel.union.sdk;

import static com.android.AppTestSupport.waitUntil;
import static com.lannevel.union.sdk.AdRun.FEED;
import static com.lannevel.union.sdk.AdRun.FULL_SCREEN;
import static com.lannevel.union.sdk.AdRun.INTERSTITIAL;
import static com.lannevel.union.sdk.AdRun.REWARD;
import static com.lannevel.union.sdk.AdRun.notices;
import static com.lannevel.union.sdk.AdRun.sources;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.preload.AdCacheManager;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.AdNetworkSettings;

/** The bids cached by the start's preloads: the auction, the notices to each network, expiry and the best-cpm queries. */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {

    private final AdManagerImpl manager = AdManagerImpl.getInstance();
    private UnityPlayerActivity game;
    /**
     * Built without a container view; showLast is instead given the game activity that
     * startWithBids keeps.
     */
    private final Heard heard = new Heard(null);

    /** gdt bids 50 and ks 40, above the waterfall's tt ads (30); the start's preloads cache them. */
    @Before
    public void startWithBids() throws Exception {
        AdRun.freshAdProcess();
        // The prices are set after the fresh process and before the start, so its preloads cache
        // these bids. The cpm queries below report 5000 and 4000 as 50 and 40.
        AdNetworkSettings.setPrice("gdt", 5000);
        AdNetworkSettings.setPrice("ks", 4000);
        game = AdRun.startInThisProcess();
        waitUntil(() -> sources(AdManagerImpl.rewardVideoOtherCache, REWARD).length() == "gdt,ks".length()
                && sources(AdManagerImpl.rewardVideoCache, REWARD).startsWith("tt")
                && sources(AdManagerImpl.fullScreenVideoBidCache, FULL_SCREEN).equals("gdt")
                && sources(AdManagerImpl.fullScreenVideoCache, FULL_SCREEN).startsWith("tt")
                && sources(AdManagerImpl.interactionPreloadCache, INTERSTITIAL).equals("gdt")
                && sources(AdManagerImpl.feedAdCache, FEED).startsWith("tt"));
    }

    @Test
    public void theHighestBidWinsAndEachNetworkHearsItsResult() {
        heard.load('u', REWARD);
        heard.showLast(game);
        assertEquals("gdt", sources(heard.loaded));
        // The highest bid wins: gdt hears its win and ks its loss, and the winning ad leaves the
        // bid cache.
        assertEquals(Arrays.asList("gdt win", "ks loss"), notices());
        assertFalse(AdManagerImpl.rewardVideoOtherCache.get(REWARD).contains(heard.loaded.get(0)));

        heard.load('f', FULL_SCREEN);
        heard.showLast(game);
        heard.load('i', INTERSTITIAL);
        heard.showLast(game);
        // notices() still holds the first round's notices. The full-screen and interstitial bid
        // caches held only gdt, so these two rounds add two wins and no loss.
        assertEquals("gdt,gdt,gdt", sources(heard.loaded));
        assertEquals(Arrays.asList("gdt win", "gdt win", "gdt win", "ks loss"), notices());
    }

    @Test
    public void expiredAdsArePrunedAndTheBestCpmQueriesAnswerFromTheCaches() throws Exception {
        AdSetting settings = AdRun.shippedSettings();
        settings.data.as.high_cpm_reward = true;
        settings.data.as.high_cpm_insert = true;
        for (AdSetting.Data.As.Wf slot : settings.data.as.wf) {
            if (slot.sid == FEED) {
                slot.feed_reward_multiple = 1.5;
                slot.no_rwd_cache_cpm = 100;
            }
        }
        AdRun.useSettings(settings);

        assertEquals(50, manager.getHCpmFromCacheReward(REWARD), 0);
        assertEquals(50, manager.getHCpmFromCacheInsert(INTERSTITIAL), 0);
        assertTrue("the feed's best (50) times 1.5 reaches the best reward", manager.isReady(FEED));

        List<UnionRewardVideoAd> bids = AdManagerImpl.rewardVideoOtherCache.get(REWARD);
        UnionRewardVideoAd gdt = bids.get(0).getAdInfo().source.equals("gdt") ? bids.get(0) : bids.get(1);
        // A validTime of 1 leaves the ad expired, so the next query drops it from the cache and
        // answers with ks's 40.
        gdt.getAdInfo().validTime = 1;
        assertEquals(40, manager.getHCpmFromCacheReward(REWARD), 0);
        assertFalse(AdManagerImpl.rewardVideoOtherCache.get(REWARD).contains(gdt));

        for (UnionRewardVideoAd ad : AdManagerImpl.rewardVideoOtherCache.get(REWARD)) {
            ad.getAdInfo().validTime = 1;
        }
        for (UnionRewardVideoAd ad : AdManagerImpl.rewardVideoCache.get(REWARD)) {
            ad.getAdInfo().validTime = 1;
        }
        // The first query still finds ads, prunes them all and answers -2. The second finds the
        // caches empty and answers -1.
        assertEquals("cached, all expired", -2, manager.getHCpmFromCacheReward(REWARD), 0);
        assertEquals("nothing cached", -1, manager.getHCpmFromCacheReward(REWARD), 0);
        // The feed's best of 50 times 1.5 is 75, which is below 100.
        assertFalse("with no reward cached, the feed is measured against the slot's no-cache cpm (100)", manager.isReady(FEED));
    }

    /** A high slot's refill asks the waterfall down to its best cached full-screen ad: tt's 30 is the first entry. */
    @Test
    public void theHighSlotRefillStopsAtItsBestCachedFullScreenAd() {
        // Moves the start's tt waterfall ads into the full-screen waterfall cache and leaves the
        // slot's regular cache without them.
        AdManagerImpl.fullScreenVideoWfCache.put(FULL_SCREEN, AdManagerImpl.fullScreenVideoCache.remove(FULL_SCREEN));
        assertEquals(0, AdCacheManager.findInsertIndex(FULL_SCREEN, AdTool.getAdTool().getAdxManager().getWfSoList(FULL_SCREEN)));
    }
}
