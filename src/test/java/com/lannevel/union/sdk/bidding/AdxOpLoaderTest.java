/*
 * Runs AdxLoader and OpBidHandler against prices and failures set per network in
 * AdNetworkSettings, and checks where each outcome goes. It can go to a waterfall loader, which
 * writes its callbacks into the shared Heard's calls, or to the app listener made by that same
 * Heard, so one ordered list shows both sides. Every step starts a load, idles Robolectric's main
 * looper so the posted callbacks run, and then compares the call names. The op test also reads the
 * win and loss notices that AdNetworkSettings records.
 */
package com.lannevel.union.sdk.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.Heard;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.banner2.AdRequestConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.AdNetworkSettings;

/** The ADX and op loaders hand their ads and failures on as the waterfall loaders expect. */
@RunWith(RobolectricTestRunner.class)
public class AdxOpLoaderTest {

    /**
     * No container is given, because nothing in these tests is rendered into one.
     */
    private final Heard heard = new Heard(null);
    /**
     * One listener proxy serves every load. Its calls land in heard.calls beside the loader's own
     * entries, which keeps a single order across both.
     */
    private final UnionRewardVideoAd.UnionRewardVideoAdListener listener = heard.listener(UnionRewardVideoAd.UnionRewardVideoAdListener.class);

    /** A waterfall's loader with sources left (it answers canRetry with false): it notes what it hears with the listener's calls. */
    private final AdLoader loader = new AdLoader() {
        @Override
        public void onClose() {
            heard.calls.add("close");
        }

        @Override
        public boolean isFinished() {
            return false;
        }

        @Override
        public boolean canRetry(int code, String msg) {
            // The code is noted so the failure assertions can see which error reached the retry
            // decision, for example 40004.
            heard.calls.add("canRetry " + code);
            return false;
        }

        @Override
        public void onFailed(String msg) {
            heard.calls.add("failed " + msg);
        }

        @Override
        public void loadAd(String platform, String adUnitId) {
        }

        @Override
        public void startLoad(String platform) {
            heard.calls.add("startLoad " + platform);
        }

        @Override
        public void onReward(List<String> list, UnionRewardVideoAd ad) {
            // Notes the list size and whether an ad came with it. When the ad goes straight to the
            // listener, the test expects "reward 0 true".
            heard.calls.add("reward " + list.size() + " " + (ad != null));
        }

        @Override
        public void onResult(Object ad) {
            heard.calls.add("result");
            // The result is also kept in heard.loaded, so the test can read the cpm of the ad the
            // loader received.
            heard.loaded.add(ad);
        }
    };

    @Before
    public void setUp() {
        // AdNetworkSettings is used through static calls, so prices, failures and notices from
        // earlier tests are cleared first.
        AdNetworkSettings.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both the ADX tool and the union tool are initialised on a fresh activity before any
        // loader runs.
        AdTool.getAdTool().init(activity);
        AdUnionTool.getAdTool().init(activity, null, false);
    }

    private static void idle() {
        // Runs everything posted to the main looper. Each assertion comes after this call, so the
        // posted callbacks have already run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UnionAdSlot slot() {
        // Slot 9 with unit 456, cpm 3 and waterfall switch 2. The bid reports below pass the same
        // slot id, 9.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(9).setAdCount(1).build();
        slot.setUnitId("456");
        slot.setCpm("3");
        slot.setWf_switch("2");
        return slot;
    }

    @Test
    public void adxRewardGoesToTheLoaderOrTheListenerAndItsFailureOnToTheNextSource() {
        // A price of 1234 comes back as cpm "12.34", and 850 later gives "8.50", so the setting is
        // read in hundredths.
        AdNetworkSettings.setPrice("adx", 1234);
        // With a loader and a last argument of true, the ad goes only to the loader's onResult,
        // and the listener hears nothing.
        AdxLoader.loadRewardVideo(slot(), "adx", listener, loader, true);
        idle();
        assertEquals(Arrays.asList("result"), heard.calls);
        assertEquals("12.34", ((UnionRewardVideoAd) heard.loaded.get(0)).getCpm());

        heard.calls.clear();
        heard.loaded.clear();
        // With false, the order is: the loader gets onReward with an empty list and the ad, the
        // listener gets onLoad, and then the loader is closed.
        AdxLoader.loadRewardVideo(slot(), "adx", listener, loader, false);
        idle();
        assertEquals(Arrays.asList("reward 0 true", "onLoad", "close"), heard.calls);

        heard.calls.clear();
        AdNetworkSettings.setFailure("adx", 40004, "no fill");
        // The first failing load has a loader, which hears canRetry with the code and then
        // onFailed with the message. The second load has no loader, so the listener gets onError
        // with the code. Both are idled together, and their calls appear in the order the loads
        // were issued.
        AdxLoader.loadRewardVideo(slot(), "adx", listener, loader, false);
        AdxLoader.loadRewardVideo(slot(), "adx", listener, null, false);
        idle();
        assertEquals(Arrays.asList("canRetry 40004", "failed no fill", "onError 40004"), heard.calls);
    }

    @Test
    public void opLoadsItsPriceFailsOnToTheNextSourceAndHearsWinAndLoss() {
        AdNetworkSettings.setPrice("op", 850);
        // The config has no loader, so the op ad reaches the listener and becomes the first entry
        // in loaded.
        OpBidHandler.loadRewardVideo(slot(), AdRequestConfig.create(false, listener, null, null, ""));
        idle();
        UnionRewardVideoAd op = (UnionRewardVideoAd) heard.loaded.get(0);
        assertEquals("8.50", op.getCpm());
        assertEquals("op", op.getAdInfo().source);

        heard.calls.clear();
        AdNetworkSettings.setFailure("op", 40004, "no fill");
        // A failing op load with a loader gives canRetry 40004 and then startLoad op on the
        // loader. No onError reaches the listener.
        OpBidHandler.loadRewardVideo(slot(), AdRequestConfig.create(true, listener, null, loader, ""));
        idle();
        assertEquals(Arrays.asList("canRetry 40004", "startLoad op"), heard.calls);

        // An ADX ad loaded without a loader becomes the second entry in loaded and serves as op's
        // rival in the reports.
        AdxLoader.loadRewardVideo(slot(), "adx", listener, null, false);
        idle();
        UnionRewardVideoAd other = (UnionRewardVideoAd) heard.loaded.get(1);
        // Only the calls whose first ad is the op ad leave a notice. The middle call, led by the
        // ADX ad, adds none, so two notices remain: win, then loss. The loss carries a price above
        // zero.
        OpBidHandler.reportBiddingWin(9, op, other);
        OpBidHandler.reportBiddingLoss(9, other, op);
        OpBidHandler.reportBiddingLoss(9, op, other);
        List<AdNetworkSettings.Notice> notices = AdNetworkSettings.notices();
        assertEquals(2, notices.size());
        assertEquals("op win", notices.get(0).network + " " + notices.get(0).kind);
        assertEquals("op loss", notices.get(1).network + " " + notices.get(1).kind);
        assertTrue(notices.get(1).price > 0);
    }
}
