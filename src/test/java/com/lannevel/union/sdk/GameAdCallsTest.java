package com.lannevel.union.sdk;

import static com.android.AppTestSupport.waitUntil;
import static com.lannevel.union.sdk.AdRun.BANNER;
import static com.lannevel.union.sdk.AdRun.FEED;
import static com.lannevel.union.sdk.AdRun.FULL_SCREEN;
import static com.lannevel.union.sdk.AdRun.HOT_SPLASH;
import static com.lannevel.union.sdk.AdRun.INTERSTITIAL;
import static com.lannevel.union.sdk.AdRun.REWARD;
import static com.lannevel.union.sdk.AdRun.SPLASH;
import static com.lannevel.union.sdk.AdRun.notices;
import static com.lannevel.union.sdk.AdRun.sources;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.android.AppTestSupport;
import com.android.appconfig.LsfbAppImp;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.banner.BannerWaterfallLoader;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.helper.AdHelper;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.AdNetworkSettings;

/**
 * The game's ad calls of each type after the app's start, through the stand-in networks: reward, full-screen and
 * interstitial ads play from the caches of the start's preloads; splash (hot from the preloads, cold through its
 * bidding round), feed, banner and draw video load, show in the game's view and are tapped; a failing network moves
 * each waterfall to the next; an unknown slot and failing networks answer each call with an error.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAdCallsTest {

    private UnityPlayerActivity game;
    private FrameLayout container;
    private Heard heard;

    private void start(UnityPlayerActivity game) {
        this.game = game;
        container = new FrameLayout(game);
        game.addContentView(container, new FrameLayout.LayoutParams(-1, -1));
        heard = new Heard(container);
    }

    /** Loads through the game's call, shows the ad as the game does and waits for its close: the ad's network. */
    private String play(char type, long slotId) throws InterruptedException {
        heard.load(type, slotId);
        waitUntil(() -> heard.calls.contains("onLoad"));
        String source = AdHelper.getAdInfo(heard.showLast(game)).source;
        waitUntil(() -> heard.calls.contains("onAdClose"));
        return source;
    }

    /** The waterfall's tt ad (cpm 30) is above the bids (1 each): it plays and rewards, and each bid hears its loss. */
    @Test
    public void aCachedRewardAdPlaysAndRewards() throws Exception {
        start(AdRun.startAndAgree());
        waitUntil(() -> sources(AdManagerImpl.rewardVideoCache, REWARD).startsWith("tt")
                && sources(AdManagerImpl.rewardVideoOtherCache, REWARD).length() == "gdt,ks".length());

        assertEquals("tt", play('u', REWARD));

        assertEquals(Arrays.asList("onLoad", "onAdShow", "onVideoComplete", "onRewardVerify true 1 0", "onAdClose"), heard.calls);
        assertEquals(Arrays.asList("gdt loss", "ks loss"), notices());
        assertFalse(AdManagerImpl.rewardVideoCache.get(REWARD).contains(heard.loaded.get(0)));
    }

    /** The feed dialog after a reward's close goes with the activity under it: the game still hears the close. */
    @Test
    public void aFeedDialogWhoseActivityGoesStillEndsTheReward() throws Exception {
        start(AdRun.startAndAgree());
        waitUntil(() -> sources(AdManagerImpl.rewardVideoCache, REWARD).startsWith("tt")
                && sources(AdManagerImpl.feedAdCache, FEED).startsWith("tt"));
        AdSetting settings = AdRun.shippedSettings();
        settings.data.as.feed_dialog_slot_id = FEED;
        AdRun.useSettings(settings);
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();

        heard.load('u', REWARD);
        waitUntil(() -> heard.calls.contains("onLoad"));
        heard.showLast(host.get());
        waitUntil(() -> AdManagerImpl.feedDialogBusy);
        assertFalse(heard.calls.contains("onAdClose"));
        host.destroy();

        waitUntil(() -> heard.calls.contains("onAdClose"));
        assertFalse(AdManagerImpl.feedDialogBusy);
    }

    /** A game may take cached ads without listening: no call throws. */
    @Test
    public void cachedAdsTakenWithoutAListener() throws Exception {
        start(AdRun.startAndAgree());
        waitUntil(() -> sources(AdManagerImpl.splashAdCache, HOT_SPLASH).startsWith("tt")
                && sources(AdManagerImpl.feedAdCache, FEED).startsWith("tt")
                && sources(AdManagerImpl.interactionAdCache, INTERSTITIAL).startsWith("tt")
                && sources(BannerWaterfallLoader.adsBySlot, BANNER).startsWith("tt"));
        AdManagerImpl manager = AdManagerImpl.getInstance();

        manager.loadSplashAd(Heard.slot(HOT_SPLASH), null, 3000);
        manager.loadFeedAdAsync(Heard.slot(FEED), null);
        manager.loadInteractionExpressAdAsync(Heard.slot(INTERSTITIAL), null);
        manager.fetchBannerAd(Heard.slot(BANNER), null);
    }

    @Test
    public void aCachedFullScreenAdPlaysAndLeavesTheCache() throws Exception {
        start(AdRun.startAndAgree());
        waitUntil(() -> sources(AdManagerImpl.fullScreenVideoCache, FULL_SCREEN).startsWith("tt")
                && sources(AdManagerImpl.fullScreenVideoBidCache, FULL_SCREEN).equals("gdt"));

        assertEquals("tt", play('f', FULL_SCREEN));

        assertEquals(Arrays.asList("onLoad", "onAdShow", "onVideoComplete", "onRewardVerify false 0", "onAdClose"), heard.calls);
        assertEquals(Collections.singletonList("gdt loss"), notices());
        assertFalse(AdManagerImpl.fullScreenVideoCache.get(FULL_SCREEN).contains(heard.loaded.get(0)));
    }

    @Test
    public void aCachedInterstitialShowsAndCloses() throws Exception {
        start(AdRun.startAndAgree());
        waitUntil(() -> sources(AdManagerImpl.interactionAdCache, INTERSTITIAL).startsWith("tt")
                && sources(AdManagerImpl.interactionPreloadCache, INTERSTITIAL).equals("gdt"));

        assertEquals("tt", play('i', INTERSTITIAL));

        assertEquals(Arrays.asList("onLoad", "onAdShow", "onAdClose"), heard.calls);
        assertEquals(Collections.singletonList("gdt loss"), notices());
    }

    /** tt and gdt answer with errors: the live reward load and the preloads' waterfalls move on to ks. */
    @Test
    public void aNetworkErrorMovesTheWaterfallToTheNextSource() throws Exception {
        AdRun.freshAdProcess();
        AdNetworkSettings.setFailure("tt", 40000, "no fill");
        AdNetworkSettings.setFailure("gdt", 5004, "no fill");
        start(AdRun.startInThisProcess());

        assertEquals("ks", play('r', REWARD));
        assertEquals(Arrays.asList("onLoad", "onAdShow", "onVideoComplete", "onRewardVerify true 1 0", "onAdClose"), heard.calls);

        waitUntil(() -> sources(AdManagerImpl.fullScreenVideoCache, FULL_SCREEN).startsWith("ks")
                && sources(AdManagerImpl.interactionAdCache, INTERSTITIAL).startsWith("ks"));
        heard.calls.clear();
        assertEquals("ks", play('f', FULL_SCREEN));
        assertEquals("ks", play('i', INTERSTITIAL));
        assertEquals(Arrays.asList("onLoad", "onAdShow", "onVideoComplete", "onRewardVerify false 0", "onAdClose", "onLoad", "onAdShow", "onAdClose"),
                heard.calls);
    }

    /** Each format's ad, shown and tapped: its type, network, 1 (waterfall) or 2 (bid), and what the game heard. */
    private List<String> showEach() throws InterruptedException {
        List<String> heardPerAd = new ArrayList<>();
        for (long[] run : new long[][]{{'s', HOT_SPLASH}, {'s', SPLASH}, {'n', FEED}, {'b', BANNER}, {'d', FEED}}) {
            heard.calls.clear();
            container.removeAllViews();
            heard.load((char) run[0], run[1]);
            waitUntil(() -> heard.calls.contains("onLoad"));
            AdInfo ad = AdHelper.getAdInfo(heard.showLast(game));
            waitUntil(() -> heard.calls.contains("onAdShow"));
            heard.click();
            waitUntil(() -> heard.calls.contains("onAdClick"));
            heardPerAd.add((char) run[0] + " " + ad.source + " " + ad.wfSwitch + " " + String.join(" ", heard.calls));
        }
        return heardPerAd;
    }

    @Test
    public void eachFormatLoadsShowsAndIsTapped() throws Exception {
        AdRun.freshAdProcess();
        AdNetworkSettings.setPrice("ks", 4000);
        start(AdRun.startInThisProcess());
        waitUntil(() -> sources(AdManagerImpl.splashAdCache, HOT_SPLASH).equals("tt")
                && sources(AdManagerImpl.splashLoadedCache, HOT_SPLASH).equals("ks"));
        assertEquals(Arrays.asList("s ks 2 onLoad onAdShow onAdTimeOver onAdClick", "s ks 2 onLoad onAdShow onAdTimeOver onAdClick",
                "n tt 1 onLoad onAdShow onAdClick", "b tt 1 onLoad onAdShow onAdClick", "d tt 1 onLoad onRenderSuccess onAdShow onAdClick"),
                showEach());

        // the draw ad's show refills the draw cache from the feed slot's waterfall, and the next draw ad comes from it
        waitUntil(() -> sources(AdManagerImpl.drawVideoCache, FEED).equals("tt"));
        heard.calls.clear();
        heard.load('d', FEED);
        assertEquals(Arrays.asList("onLoad"), heard.calls);
        assertTrue(AdManagerImpl.drawVideoCache.get(FEED).isEmpty());
    }

    @Test
    public void aFailingNetworkMovesEachWaterfallToTheNext() throws Exception {
        AdRun.freshAdProcess();
        AdNetworkSettings.setFailure("tt", 40000, "tt down");
        AdNetworkSettings.setPrice("gdt", 5000);
        start(AdRun.startInThisProcess());
        waitUntil(() -> sources(AdManagerImpl.splashAdCache, HOT_SPLASH).equals("gdt")
                && sources(AdManagerImpl.feedLoadedCache, FEED).equals("gdt")
                && sources(BannerWaterfallLoader.bsoAdsBySlot, BANNER).equals("gdt"));
        assertEquals(Arrays.asList("s gdt 1 onLoad onAdShow onAdTimeOver onAdClick", "s gdt 1 onLoad onAdShow onAdTimeOver onAdClick",
                "n gdt 2 onLoad onAdShow onAdClick", "b gdt 2 onLoad onAdShow onAdClick", "d gdt 1 onLoad onRenderSuccess onAdShow onAdClick"),
                showEach());
    }

    /** tt has no app id: the hot splash waterfall moves on to gdt at once, as its bids go out, and gdt's ad keeps its own terms. */
    @Test
    public void aWaterfallEntryLoadedAsTheBidsGoOutKeepsItsTerms() throws Exception {
        AdRun.freshAdProcess();
        AppTestSupport.startAndAgree(new LsfbAppImp() {
            public String getGDT() {
                return "gdt-app";
            }

            public String getKSKEY() {
                return "ks-app";
            }
        });
        waitUntil(() -> sources(AdManagerImpl.splashAdCache, HOT_SPLASH).equals("gdt"));
        AdInfo ad = AdHelper.getAdInfo(AdManagerImpl.splashAdCache.get(HOT_SPLASH).get(0));
        assertEquals("gdt-12353101 25 1", ad.unitId + " " + ad.cpm + " " + ad.wfSwitch);
    }

    /** No crash: each call of an unknown slot, and each call whose every network fails, ends in the listener's error. */
    @Test
    public void anUnknownSlotOrFailingNetworksAnswerWithAnError() throws Exception {
        AdRun.freshAdProcess();
        for (String network : new String[]{"tt", "gdt", "ks", "ssp", "smb", "noah", "adx"}) {
            AdNetworkSettings.setFailure(network, 40000, network + " down");
        }
        start(AdRun.startInThisProcess());
        List<String> answers = new ArrayList<>();
        for (long[] run : new long[][]{{'r', 0}, {'u', 0}, {'f', 0}, {'i', 0}, {'s', 999}, {'n', 999}, {'b', 999}, {'d', 999},
                {'u', REWARD}, {'f', FULL_SCREEN}, {'i', INTERSTITIAL}, {'s', HOT_SPLASH}, {'s', SPLASH}, {'n', FEED}, {'b', BANNER}, {'d', FEED}}) {
            heard.calls.clear();
            heard.load((char) run[0], run[1]);
            // the splash's timeout runs on the clock of the main looper
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return !heard.calls.isEmpty();
            });
            answers.add((char) run[0] + " " + run[1] + " " + String.join(" ", heard.calls));
        }
        assertEquals(Arrays.asList("r 0 onError 60001", "u 0 onError 60001 onError 60001", "f 0 onError 60001", "i 0 onError 60001",
                "s 999 onError 60001", "n 999 onError 60001", "b 999 onError 60001", "d 999 onError 60001",
                "u 12352100 onError 40000", "f 12352102 onError 40000", "i 12356100 onError 40000", "s 12353101 onError 40000",
                "s 12353100 onTimeout", "n 12354000 onError 40000", "b 12358100 onError 40000", "d 12354000 onError 40000"), answers);
    }
}
