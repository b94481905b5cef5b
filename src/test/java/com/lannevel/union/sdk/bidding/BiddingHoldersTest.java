package com.lannevel.union.sdk.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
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
    private final List<String> heard = new ArrayList<>();
    private final List<Object> loaded = new ArrayList<>();

    @Before
    public void setUp() {
        AdNetworkSettings.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTool.getAdTool().init(activity);
        AdUnionTool.getAdTool().init(activity, null, false);
        TtAdLoader.init(activity, "tt-app", false, null);
        KsAdLoader.initSdk(activity, "ks-app", false);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UnionAdSlot slot() {
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(7).setAdCount(1).build();
        slot.setUnitId("123");
        slot.setCpm("5");
        return slot;
    }

    private final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
        @Override
        public void onError(int code, String msg) {
            heard.add("error " + code);
        }

        @Override
        public void onLoad(UnionRewardVideoAd ad) {
            loaded.add(ad);
        }
    };

    private final UnionRewardVideoAd.RewardAdInteractionListener rewardEvents = new UnionRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            heard.add("show");
        }

        @Override
        public void onAdVideoBarClick() {
            heard.add("click");
        }

        @Override
        public void onAdClose() {
            heard.add("close");
        }

        @Override
        public void onVideoComplete() {
            heard.add("complete");
        }

        @Override
        public void onVideoError() {
            heard.add("video error");
        }

        @Override
        public void onSkippedVideo() {
            heard.add("skip");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardType, int rewardAmount, String rewardName) {
            heard.add("reward " + rewardVerify + " " + rewardType);
        }
    };

    /** The tt and ks loaders attach no listener: the holder hears the network and tells the app. */
    @Test
    public void ttAndKsRewardAdsShowThroughTheirNetworkAndTheAppHearsShowRewardAndClose() {
        TtAdLoader.showRewardVideo(slot(), AdRequestConfig.create(false, rewardListener, null, null, ""));
        KsAdLoader.loadRewardVideo(slot(), AdRequestConfig.create(false, rewardListener, null, null, ""));
        idle();
        assertEquals(2, loaded.size());
        for (Object ad : loaded) {
            UnionRewardVideoAd reward = (UnionRewardVideoAd) ad;
            reward.setAdInteractionListener(rewardEvents);
            reward.show(activity);
            idle();
        }
        assertEquals("tt", ((UnionRewardVideoAd) loaded.get(0)).getAdInfo().source);
        assertEquals("ks", ((UnionRewardVideoAd) loaded.get(1)).getAdInfo().source);
        List<String> once = Arrays.asList("show", "complete", "reward true 1", "close");
        List<String> twice = new ArrayList<>(once);
        twice.addAll(once);
        assertEquals(twice, heard);
    }

    /** The ADX's video plays over the activity for its length, then rewards and closes. */
    @Test
    public void adxRewardShowsForItsLengthThenRewardsAndCloses() {
        AdxLoader.loadRewardVideo(slot(), "adx", rewardListener, null, false);
        idle();
        UnionRewardVideoAd adx = (UnionRewardVideoAd) loaded.get(0);
        adx.setAdInteractionListener(rewardEvents);
        adx.show(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AdxAdServer.VIDEO_SECONDS - 1));
        assertEquals(Arrays.asList("show"), heard);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("show", "complete", "reward true 1", "close"), heard);
    }

    /** A full-screen splash shows in a layer over the activity, which the splash's end removes. */
    @Test
    public void fullScreenSplashShowsInALayerThatItsEndRemoves() {
        GdtAdLoader.loadSplash(slot(), AdRequestConfig.create(false, null, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                heard.add("error " + code);
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                loaded.add(ad);
            }
        }, null, ""));
        idle();
        UnionFullScreenVideoAd splash = (UnionFullScreenVideoAd) loaded.get(0);
        splash.setAdInteractionListener(new UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                heard.add("show");
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                heard.add("close");
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
            }

            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                heard.add("reward " + rewardVerify);
            }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        splash.show(activity);
        assertEquals(views + 1, content.getChildCount());
        idle();
        assertEquals(views, content.getChildCount());
        assertEquals(Arrays.asList("show", "close", "reward true"), heard);
    }

    /** A feed ad that won hears the win through its own network: noah's and a gdt self-render ad's. */
    @Test
    public void feedWinsReachTheWinningNetwork() {
        NoahAdSources.reset();
        NoahBiddingAdapter.initSdk(activity.getApplication(), "noah-key");
        // Noah takes its ads' activity from the ones that come up after its init.
        Robolectric.buildActivity(Activity.class).setup();
        UnionFeedAd.UnionFeedAdListener feedListener = new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                heard.add("error " + code);
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                loaded.addAll(ads);
            }
        };
        NoahBiddingAdapter.loadFeedAd(slot(), feedListener, null, "", false);
        GdtAdLoader.loadSelfRenderFeed(slot(), feedListener, null, "", false);
        KsAdLoader.loadFeedAd(slot(), feedListener, null, "", false);
        idle();
        assertEquals(3, loaded.size());
        NoahBiddingAdapter.notifyBiddingWin(7, loaded.get(0), loaded.get(2));
        GdtAdLoader.reportWin(7, loaded.get(1), loaded.get(2));
        idle();
        List<String> notices = new ArrayList<>();
        for (AdNetworkSettings.Notice notice : AdNetworkSettings.notices()) {
            notices.add(notice.network + " " + notice.kind);
        }
        assertEquals(Arrays.asList("noah win", "gdt win"), notices);
    }

    @Test
    public void gdtDrawVideoBuildsItsView() {
        final List<View> rendered = new ArrayList<>();
        GdtAdLoader.loadDrawVideo(slot(), null, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> ads) {
                loaded.addAll(ads);
            }
        }, "", false);
        idle();
        ((UnionDrawVideoAd) loaded.get(0)).setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            @Override
            public void onAdClick(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                rendered.add(view);
            }
        });
        assertNotNull(rendered.get(0));
    }
}
