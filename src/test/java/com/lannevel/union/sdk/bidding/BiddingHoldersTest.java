/*
 * Loads ads through the ADX, gdt, ks and noah loaders with a Heard as the app's listener. It then
 * shows the ads or reports their bids, and checks two things on Robolectric's main looper: which
 * listener calls arrive and in what order, and which notices each network records in
 * AdNetworkSettings. setUp clears those settings, initialises both ad tools and ks on a fresh
 * activity, and idles the looper so that work posted by the ks init has run before a test loads
 * anything.
 */
package com.lannevel.union.sdk.bidding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.Heard;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdRequestConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdNetworkSettings;
import standin.AdxAdServer;
import standin.NoahAdSources;

/** The holders show their ads through their own network, and what the network tells reaches the app's listener. */
@RunWith(RobolectricTestRunner.class)
public class BiddingHoldersTest {

    private Activity activity;
    /**
     * No container is given: these ads either show over the activity or only report bids.
     */
    private final Heard heard = new Heard(null);

    @Before
    public void setUp() {
        AdNetworkSettings.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTool.getAdTool().init(activity);
        AdUnionTool.getAdTool().init(activity, null, false);
        KsAdLoader.initSdk(activity, "ks-app", false);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UnionAdSlot slot() {
        // Slot 7 is the id passed to the win reports in the feed test.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(7).setAdCount(1).build();
        slot.setUnitId("123");
        slot.setCpm("5");
        return slot;
    }

    /** The ADX's video plays over the activity for its length, then rewards and closes. */
    @Test
    public void adxRewardShowsForItsLengthThenRewardsAndCloses() {
        // There is no waterfall loader and the last flag is false, so the ad and every later call
        // go to the Heard listener.
        AdxLoader.loadRewardVideo(slot(), "adx", heard.listener(UnionRewardVideoAd.UnionRewardVideoAdListener.class), null, false);
        idle();
        heard.showLast(activity);
        // Idling one second short of the video's length leaves only the load and the show heard.
        // Two more seconds pass the end, after which completion, the reward check (true, 1, 0),
        // and the close follow in that order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AdxAdServer.VIDEO_SECONDS - 1));
        assertEquals(Arrays.asList("onLoad", "onAdShow"), heard.calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("onLoad", "onAdShow", "onVideoComplete", "onRewardVerify true 1 0", "onAdClose"), heard.calls);
    }

    /** A full-screen splash shows in a layer over the activity, which the splash's end removes. */
    @Test
    public void fullScreenSplashShowsInALayerThatItsEndRemoves() {
        // The gdt splash is given only the full-screen listener, so its load, show, close and
        // reward check all arrive through that listener's calls.
        GdtAdLoader.loadSplash(slot(), AdRequestConfig.create(false, null,
                heard.listener(UnionFullScreenVideoAd.UnionFullScreenVideoAdListener.class), null, ""));
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The child count is read before show, so the layer that show adds, and later its removal,
        // can be counted as one.
        int views = content.getChildCount();
        heard.showLast(activity);
        assertEquals(views + 1, content.getChildCount());
        // Idling lets the splash's end run, which takes the layer back off the content.
        idle();
        assertEquals(views, content.getChildCount());
        assertEquals(Arrays.asList("onLoad", "onAdShow", "onAdClose", "onRewardVerify true 0"), heard.calls);
    }

    /** A feed ad that won hears the win through its own network: noah's and a gdt self-render ad's. */
    @Test
    public void feedWinsReachTheWinningNetwork() {
        // Noah's sources are cleared because noah is initialised here, inside the test.
        NoahAdSources.reset();
        NoahBiddingAdapter.initSdk(activity.getApplication(), "noah-key");
        // Noah takes its ads' activity from the ones that come up after its init.
        Robolectric.buildActivity(Activity.class).setup();
        UnionFeedAd.UnionFeedAdListener feedListener = heard.listener(UnionFeedAd.UnionFeedAdListener.class);
        // All three loads share one feed listener, so heard.loaded gathers the ads. The indices
        // below take them as noah, gdt and ks.
        NoahBiddingAdapter.loadFeedAd(slot(), feedListener, null, "", false);
        GdtAdLoader.loadSelfRenderFeed(slot(), feedListener, null, "", false);
        KsAdLoader.loadFeedAd(slot(), feedListener, null, "", false);
        idle();
        List<Object> loaded = heard.loaded;
        assertEquals(3, loaded.size());
        // The ks ad is the loser in both reports. Only the two winners' networks are expected to
        // record a notice, noah first and then gdt.
        NoahBiddingAdapter.notifyBiddingWin(7, loaded.get(0), loaded.get(2));
        GdtAdLoader.reportWin(7, loaded.get(1), loaded.get(2));
        idle();
        List<String> notices = new ArrayList<>();
        for (AdNetworkSettings.Notice notice : AdNetworkSettings.notices()) {
            notices.add(notice.network + " " + notice.kind);
        }
        assertEquals(Arrays.asList("noah win", "gdt win"), notices);
    }
}
