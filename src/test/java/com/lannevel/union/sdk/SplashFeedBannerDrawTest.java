package com.lannevel.union.sdk;

import static com.android.AppTestSupport.waitUntil;
import static com.lannevel.union.sdk.AdRun.BANNER;
import static com.lannevel.union.sdk.AdRun.FEED;
import static com.lannevel.union.sdk.AdRun.HOT_SPLASH;
import static com.lannevel.union.sdk.AdRun.SPLASH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.lannevel.union.sdk.banner.BannerWaterfallLoader;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.helper.AdHelper;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdNetworkSettings;

/**
 * Splash (hot from the start's preloads, cold through its bidding round), feed, banner and draw video from the app's
 * start: each loads through the game's call, shows in the game's view and is tapped, and the game hears it.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashFeedBannerDrawTest {

    private FrameLayout container;
    private Heard heard;

    private void start(UnityPlayerActivity game) {
        container = new FrameLayout(game);
        game.addContentView(container, new FrameLayout.LayoutParams(-1, -1));
        heard = new Heard(container);
    }

    /** Each format's ad, shown and tapped: its type, network, 1 (waterfall) or 2 (bid), and what the game heard. */
    private List<String> showEach(UnityPlayerActivity game) throws InterruptedException {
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
        UnityPlayerActivity game = AdRun.startInThisProcess();
        start(game);
        waitUntil(() -> AdStartTest.sources(AdManagerImpl.splashAdCache, HOT_SPLASH).equals("tt")
                && AdStartTest.sources(AdManagerImpl.splashLoadedCache, HOT_SPLASH).equals("ks"));
        assertEquals(Arrays.asList("s ks 2 onLoad onAdShow onAdTimeOver onAdClick", "s ks 2 onLoad onAdShow onAdTimeOver onAdClick",
                "n tt 1 onLoad onAdShow onAdClick", "b tt 1 onLoad onAdShow onAdClick", "d tt 1 onLoad onRenderSuccess onAdShow onAdClick"),
                showEach(game));

        // the draw ad's show refills the draw cache from the feed slot's waterfall, and the next draw ad comes from it
        waitUntil(() -> AdStartTest.sources(AdManagerImpl.drawVideoCache, FEED).equals("tt"));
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
        UnityPlayerActivity game = AdRun.startInThisProcess();
        start(game);
        waitUntil(() -> AdStartTest.sources(AdManagerImpl.splashAdCache, HOT_SPLASH).equals("gdt")
                && AdStartTest.sources(AdManagerImpl.feedLoadedCache, FEED).equals("gdt")
                && AdStartTest.sources(BannerWaterfallLoader.bsoAdsBySlot, BANNER).equals("gdt"));
        assertEquals(Arrays.asList("s gdt 1 onLoad onAdShow onAdTimeOver onAdClick", "s gdt 1 onLoad onAdShow onAdTimeOver onAdClick",
                "n gdt 2 onLoad onAdShow onAdClick", "b gdt 2 onLoad onAdShow onAdClick", "d gdt 1 onLoad onRenderSuccess onAdShow onAdClick"),
                showEach(game));
    }

    @Test
    public void anUnknownSlotOrFailingNetworksAnswerWithAnError() throws Exception {
        AdRun.freshAdProcess();
        for (String network : new String[]{"tt", "gdt", "ks", "ssp", "smb", "noah"}) {
            AdNetworkSettings.setFailure(network, 40000, network + " down");
        }
        start(AdRun.startInThisProcess());
        List<String> answers = new ArrayList<>();
        for (long[] run : new long[][]{{'s', 999}, {'n', 999}, {'b', 999}, {'d', 999},
                {'s', HOT_SPLASH}, {'s', SPLASH}, {'n', FEED}, {'b', BANNER}, {'d', FEED}}) {
            heard.calls.clear();
            heard.load((char) run[0], run[1]);
            // the splash's timeout runs on the clock of the main looper
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return !heard.calls.isEmpty();
            });
            answers.add((char) run[0] + " " + run[1] + " " + String.join(" ", heard.calls));
        }
        assertEquals(Arrays.asList("s 999 onError 60001", "n 999 onError 60001", "b 999 onError 60001", "d 999 onError 60001",
                "s 12353101 onError 40000", "s 12353100 onTimeout", "n 12354000 onError 40000", "b 12358100 onError 40000",
                "d 12354000 onError 40000"), answers);
    }
}
