package com.lannevel.union.sdk;

import static com.android.AppTestSupport.waitUntil;
import static com.lannevel.union.sdk.AdRun.FULL_SCREEN;
import static com.lannevel.union.sdk.AdRun.INTERSTITIAL;
import static com.lannevel.union.sdk.AdRun.REWARD;
import static com.lannevel.union.sdk.AdStartTest.sources;
import static com.lannevel.union.sdk.GameAds.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lannevel.union.sdk.preload.AdManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.AdNetworkSettings;

/** The game's reward, full-screen and interstitial calls after the app's start, shown through the stand-in networks. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndInterstitialTest {

    private final AdManagerImpl manager = AdManagerImpl.getInstance();

    /** The win and loss notices the networks heard, sorted. */
    static List<String> notices() {
        List<String> notices = new ArrayList<>();
        for (AdNetworkSettings.Notice notice : AdNetworkSettings.notices()) {
            if (!"price".equals(notice.kind)) {
                notices.add(notice.network + " " + notice.kind);
            }
        }
        Collections.sort(notices);
        return notices;
    }

    /** The waterfall's tt ad (cpm 30) is above the bids (1 each): it plays and rewards, and each bid hears its loss. */
    @Test
    public void aCachedRewardAdPlaysAndRewards() throws Exception {
        GameAds game = new GameAds(AdRun.startAndAgree());
        waitUntil(() -> sources(AdManagerImpl.rewardVideoCache, REWARD).startsWith("tt")
                && sources(AdManagerImpl.rewardVideoOtherCache, REWARD).length() == "gdt,ks".length());

        manager.loadUnionVideoAd(slot(REWARD), game.reward(), null);
        waitUntil(() -> game.heard("close"));

        assertEquals(Arrays.asList("load tt", "show", "complete", "reward", "close"), game.events);
        assertEquals(Arrays.asList("gdt loss", "ks loss"), notices());
        assertFalse(AdManagerImpl.rewardVideoCache.get(REWARD).contains(game.loaded.get(0)));
    }

    @Test
    public void aCachedFullScreenAdPlaysAndLeavesTheCache() throws Exception {
        GameAds game = new GameAds(AdRun.startAndAgree());
        waitUntil(() -> sources(AdManagerImpl.fullScreenVideoCache, FULL_SCREEN).startsWith("tt")
                && sources(AdManagerImpl.fullScreenVideoBidCache, FULL_SCREEN).equals("gdt"));

        manager.loadFullScreenVideoAd(slot(FULL_SCREEN), game.fullScreen());
        waitUntil(() -> game.heard("close"));

        assertEquals(Arrays.asList("load tt", "show", "complete", "close"), game.events);
        assertEquals(Collections.singletonList("gdt loss"), notices());
        assertFalse(AdManagerImpl.fullScreenVideoCache.get(FULL_SCREEN).contains(game.loaded.get(0)));
    }

    @Test
    public void aCachedInterstitialShowsAndCloses() throws Exception {
        GameAds game = new GameAds(AdRun.startAndAgree());
        waitUntil(() -> sources(AdManagerImpl.interactionAdCache, INTERSTITIAL).startsWith("tt")
                && sources(AdManagerImpl.interactionPreloadCache, INTERSTITIAL).equals("gdt"));

        manager.loadInteractionExpressAdAsync(slot(INTERSTITIAL), game.interstitial());
        waitUntil(() -> game.heard("close"));

        assertEquals(Arrays.asList("load tt", "show", "close"), game.events);
        assertEquals(Collections.singletonList("gdt loss"), notices());
    }

    /** tt and gdt answer with errors: the live reward load and the preloads' waterfalls move on to ks. */
    @Test
    public void aNetworkErrorMovesTheWaterfallToTheNextSource() throws Exception {
        AdRun.freshAdProcess();
        AdNetworkSettings.setFailure("tt", 40000, "no fill");
        AdNetworkSettings.setFailure("gdt", 5004, "no fill");
        GameAds game = new GameAds(AdRun.startInThisProcess());

        manager.loadRewardVideoAd(slot(REWARD), game.reward());
        waitUntil(() -> game.heard("close"));
        assertEquals(Arrays.asList("load ks", "show", "complete", "reward", "close"), game.events);

        waitUntil(() -> sources(AdManagerImpl.fullScreenVideoCache, FULL_SCREEN).startsWith("ks")
                && sources(AdManagerImpl.interactionAdCache, INTERSTITIAL).startsWith("ks"));
        game.events.clear();
        manager.loadFullScreenVideoAd(slot(FULL_SCREEN), game.fullScreen());
        manager.loadInteractionExpressAdAsync(slot(INTERSTITIAL), game.interstitial());
        waitUntil(() -> game.events.size() == 7);
        assertEquals(Arrays.asList("load ks", "load ks"), game.events.subList(0, 2));
    }

    /** No crash: an unknown slot's calls, and calls whose every network fails, end in the listener's error. */
    @Test
    public void anUnknownSlotOrAnEmptyWaterfallGivesTheListenerItsError() throws Exception {
        AdRun.freshAdProcess();
        for (String network : new String[]{"tt", "gdt", "ks", "ssp", "smb", "noah", "adx"}) {
            AdNetworkSettings.setFailure(network, 40000, "no fill");
        }
        GameAds game = new GameAds(AdRun.startInThisProcess());

        manager.loadRewardVideoAd(slot(0), game.reward());
        manager.loadUnionVideoAd(slot(0), game.reward(), game.fullScreen());
        manager.loadFullScreenVideoAd(slot(0), game.fullScreen());
        manager.loadInteractionExpressAdAsync(slot(0), game.interstitial());
        manager.loadSplashAd(slot(0), game.splash(), 3000);
        assertEquals(Collections.nCopies(6, "error 60001"), game.events);

        game.events.clear();
        manager.loadUnionVideoAd(slot(REWARD), game.reward(), null);
        manager.loadFullScreenVideoAd(slot(FULL_SCREEN), game.fullScreen());
        manager.loadInteractionExpressAdAsync(slot(INTERSTITIAL), game.interstitial());
        waitUntil(() -> game.events.size() == 3);
        assertEquals(Collections.nCopies(3, "error 40000"), game.events);
    }
}
