/*
 * Drives the com.elravo.api entry points under Robolectric. Each test installs a JSON config in
 * NoahAdSources, builds an activity, then starts NoahSdk. Rewarded, native and splash ads are then
 * requested by unit id, and their listeners record events into one shared list. AdNetworkSettings
 * sets the price or failure a network load returns and keeps the win and loss notices sent back.
 * NoahAdSources keeps the placement ids that were asked. Results are read only after the main
 * looper is idled.
 */
package com.elravo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdNetworkSettings;
import standin.NoahAdSources;

/** Loads through com.elravo.api the way NoahBiddingAdapter does: init, then getAd with the app's context. */
@RunWith(RobolectricTestRunner.class)
public class NoahSdkLoadTest {
    /**
     * Passed as the context of every getAd call.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener events in arrival order, such as "shown", "rewarded", "closed", "error 503" and the
     * splash events. Tests compare the whole list, so order matters.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Created in init; used as the target of reward.show and as the context of the splash
     * container.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // Both classes keep settings and records across tests, so they are cleared before each
        // one.
        AdNetworkSettings.reset();
        NoahAdSources.reset();
    }

    /** The app's config (see RemoteConfig), then init as NoahBiddingAdapter.initSdk does (less its phone hooks), with an activity already up. */
    private void init(String config) throws Exception {
        NoahAdSources.setConfig(new JSONObject(config));
        // The activity is built before NoahSdk.init runs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoahSdk.init(app, new NoahSdkConfig.Builder().setAppKey("app-key").build(), new GlobalConfig.Builder().build());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Requests a rewarded ad, idles the main looper once, and returns the ad. It returns null if
     * onAdLoaded did not run during that idle; a load error is added to heard as "error " plus its
     * code.
     */
    private RewardedVideoAd loadReward(String unitId) {
        RewardedVideoAd[] loaded = new RewardedVideoAd[1];
        RewardedVideoAd.getAd(app, unitId, new RewardedVideoAd.AdListener() {
            @Override
            public void onAdLoaded(RewardedVideoAd ad) {
                loaded[0] = ad;
            }

            @Override
            public void onAdError(AdError error) {
                heard.add("error " + error.getErrorCode());
            }

            @Override
            public void onAdShown(RewardedVideoAd ad) {
                heard.add("shown");
            }

            @Override
            public void onVideoStart(RewardedVideoAd ad) {
            }

            @Override
            public void onAdClicked(RewardedVideoAd ad) {
            }

            @Override
            public void onVideoEnd(RewardedVideoAd ad) {
            }

            @Override
            public void onRewarded(RewardedVideoAd ad) {
                heard.add("rewarded");
            }

            @Override
            public void onAdClosed(RewardedVideoAd ad) {
                heard.add("closed");
            }
        });
        idle();
        return loaded[0];
    }

    @Test
    public void rewardNativeAndSplashLoadsReachTheirListeners() throws Exception {
        init("{\"adns\": [{\"adn_id\": 1, \"placement_id\": \"p1\"}]}");
        // The price set for "noah" before loading; the loaded ad reports the same 250 through
        // getPrice.
        AdNetworkSettings.setPrice("noah", 250);

        RewardedVideoAd reward = loadReward("reward-unit");
        assertEquals(250, (int) reward.getPrice());
        reward.show(activity);
        idle();
        assertEquals(Arrays.asList("shown", "rewarded", "closed"), heard);
        // Win notice for this ad at 250, with "tt" bidding 180. The final check expects "noah win
        // 180.0", so the recorded figure is the 180 from the bidding info, not the 250.
        reward.sendNotification(true, 250, 0, BiddingInfoList.newBuilder()
                .add(BiddingInfo.newBuilder().setAdnName("tt").setPrice(180).setBidType("RTB").setResult("0").build()).build());

        List<NativeAd> natives = new ArrayList<>();
        NativeAd.getAd(app, "native-unit", new NativeAd.AdListener() {
            @Override
            public void onAdLoaded(List<NativeAd> ads) {
                natives.addAll(ads);
            }

            @Override
            public void onAdError(AdError error) {
            }

            @Override
            public void onAdShown(NativeAd ad) {
            }

            @Override
            public void onAdClicked(NativeAd ad) {
            }

            @Override
            public void onAdClosed(NativeAd ad) {
            }

            @Override
            public void onAdEvent(NativeAd ad, int event, Object data) {
            }

            @Override
            public void onDownloadStatusChanged(NativeAd ad, int status) {
            }
        });
        idle();
        assertEquals(1, natives.size());
        // Loss notice at 300, which the final check expects as "noah loss 300.0".
        natives.get(0).sendLossNotification(300, 1);

        SplashAd[] splash = new SplashAd[1];
        FrameLayout container = new FrameLayout(activity);
        // The listener shows the splash into a FrameLayout built on the activity as soon as it
        // loads. One idle is then enough for both "splash shown" and "splash over" to be heard.
        SplashAd.getAd(app, null, "splash-unit", new SplashAd.AdListener() {
            @Override
            public void onAdLoaded(SplashAd ad) {
                splash[0] = ad;
                ad.show(container);
            }

            @Override
            public void onAdError(AdError error) {
            }

            @Override
            public void onAdShown(SplashAd ad) {
                heard.add("splash shown");
            }

            @Override
            public void onAdClicked(SplashAd ad) {
            }

            @Override
            public void onAdSkip(SplashAd ad) {
            }

            @Override
            public void onAdTimeOver(SplashAd ad) {
                heard.add("splash over");
            }
        });
        idle();
        assertNotNull(splash[0]);
        assertEquals(Arrays.asList("shown", "rewarded", "closed", "splash shown", "splash over"), heard);
        assertEquals("[noah win 180.0, noah loss 300.0]", AdNetworkSettings.notices().toString());
    }

    @Test
    public void sourceThatARuleBlocksIsNeverAsked() throws Exception {
        // adn_black_list_t is active and the slot black-lists adn 2. Only p1 (adn 1) is asked,
        // although the slot lists two sources.
        init("{\"ad_send_trigger\": [\"adn_black_list_t\"], \"slots\": {\"blocked-unit\": {\"adn_black_list\": [2],"
                + " \"adns\": [{\"adn_id\": 1, \"placement_id\": \"p1\"}, {\"adn_id\": 2, \"placement_id\": \"p2\"}]}}}");

        assertNotNull(loadReward("blocked-unit"));
        assertEquals(Arrays.asList("p1"), NoahAdSources.requests());
    }

    @Test
    public void secondLoadIsServedFromTheCache() throws Exception {
        // With max_cache_count 2, the first load asks both placements. The second load is served
        // with no new request. The third finds nothing cached and asks both again, so the count
        // goes from 2 to 4.
        init("{\"slots\": {\"cached-unit\": {\"max_cache_count\": 2,"
                + " \"adns\": [{\"adn_id\": 1, \"placement_id\": \"p1\"}, {\"adn_id\": 2, \"placement_id\": \"p2\"}]}}}");

        RewardedVideoAd first = loadReward("cached-unit");
        assertEquals(Arrays.asList("p1", "p2"), NoahAdSources.requests());
        RewardedVideoAd second = loadReward("cached-unit");
        assertEquals(2, NoahAdSources.requests().size());
        // An ad served from the cache still carries a session id of its own.
        assertNotEquals(first.getSessionId(), second.getSessionId());

        loadReward("cached-unit");
        assertEquals(4, NoahAdSources.requests().size());
    }

    @Test
    public void sourceErrorsAndLowValueRequestsReachTheListener() throws Exception {
        // No cache; request level 2 sources only get requests worth level 2 (last price at least 500).
        init("{\"ad_send_trigger\": [\"mediation_level_t\"], \"slots\": {\"level-unit\": {\"max_cache_count\": 0,"
                + " \"filter_by_request_level_enable\": 1, \"value_level_1_price\": 50, \"value_level_2_price\": 500,"
                + " \"adns\": [{\"adn_id\": 1, \"placement_id\": \"p1\"}, {\"adn_id\": 2, \"placement_id\": \"p2\", \"request_level\": 2}]}}}");

        loadReward("level-unit");
        // Per the expected list, p2 is asked on the first load but not on the second. The second
        // request is therefore judged below value level 2.
        loadReward("level-unit");
        assertEquals(Arrays.asList("p1", "p2", "p1"), NoahAdSources.requests());

        // From here every "noah" load fails with 503. With max_cache_count 0 there is no cached ad
        // to serve, so the listener hears only the error.
        AdNetworkSettings.setFailure("noah", 503, "down");
        loadReward("level-unit");
        assertEquals(Arrays.asList("error 503"), heard);
    }
}
