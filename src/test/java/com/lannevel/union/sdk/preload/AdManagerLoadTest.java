package com.lannevel.union.sdk.preload;

import static com.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.banner.BannerWaterfallLoader;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsAdLoader;
import com.lannevel.union.sdk.bidding.TtAdLoader;
import com.lannevel.union.sdk.helper.AdHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.AdNetworkSettings;

/** Each ad type's preload, through AdManagerImpl with the shipped ad settings, fills its caches from the stand-in networks. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerLoadTest {

    // slots of the shipped res/raw/ad_setting.json
    static final long REWARD = 12352100L, FULL_SCREEN = 12352102L, SPLASH = 12353100L, INTERSTITIAL = 12356100L,
            FEED = 12354000L, BANNER = 12358100L;

    private final AdManagerImpl manager = AdManagerImpl.getInstance();

    /** A started ad SDK, as the app starts it, with empty caches. */
    static void startAdSdk() {
        AdNetworkSettings.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTool.getAdTool().init(activity);
        AdUnionTool.getAdTool().init(activity, null, false);
        TtAdLoader.init(activity, "tt-app", false, null);
        GdtAdLoader.initSdk(activity, "gdt-app");
        KsAdLoader.initSdk(activity, "ks-app", false);
        BaiduSspAds.initBaiduSdk(activity, "ssp-app", false);
        for (Map<?, ?> cache : new Map<?, ?>[]{AdManagerImpl.rewardVideoCache, AdManagerImpl.rewardVideoOtherCache,
                AdManagerImpl.rewardVideoBidCache, AdManagerImpl.rewardVideoWfCache, AdManagerImpl.fullScreenVideoCache,
                AdManagerImpl.fullScreenVideoBidCache, AdManagerImpl.fullScreenVideoWfCache, AdManagerImpl.interactionAdCache,
                AdManagerImpl.interactionPreloadCache, AdManagerImpl.splashAdCache, AdManagerImpl.splashLoadedCache,
                AdManagerImpl.feedAdCache, AdManagerImpl.feedLoadedCache, AdManagerImpl.drawVideoCache,
                AdManagerImpl.slotLoadingMap, AdManagerImpl.slotRetryCountMap, BannerWaterfallLoader.adsBySlot,
                BannerWaterfallLoader.bsoAdsBySlot}) {
            cache.clear();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        startAdSdk();
    }

    private static UnionAdSlot slot(long slotId) {
        return new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();
    }

    /** The networks of the ads cached for the slot, best first. */
    private static String sources(Map<Long, ? extends List<?>> cache, long slotId) {
        List<?> ads = cache.get(slotId);
        StringBuilder sources = new StringBuilder();
        for (Object ad : ads == null ? Collections.emptyList() : ads) {
            sources.append(sources.length() == 0 ? "" : ",").append(AdHelper.getAdInfo(ad).source);
        }
        return sources.toString();
    }

    @Test
    public void rewardVideoWaterfallAndBidsAreCached() throws InterruptedException {
        manager.preLoadWfVideoAd(0, Collections.singletonList(REWARD), false);
        waitUntil(() -> sources(AdManagerImpl.rewardVideoCache, REWARD).startsWith("tt")
                && sources(AdManagerImpl.rewardVideoOtherCache, REWARD).length() == "gdt,ks".length());
    }

    @Test
    public void fullScreenVideoWaterfallAndBidIsCached() throws InterruptedException {
        manager.preLoadWfVideoAd(0, Collections.singletonList(FULL_SCREEN), false);
        waitUntil(() -> sources(AdManagerImpl.fullScreenVideoCache, FULL_SCREEN).startsWith("tt")
                && sources(AdManagerImpl.fullScreenVideoBidCache, FULL_SCREEN).equals("gdt"));
    }

    @Test
    public void interstitialWaterfallAndBidAreCached() throws InterruptedException {
        manager.preloadInteractionAdWf(slot(INTERSTITIAL));
        waitUntil(() -> sources(AdManagerImpl.interactionAdCache, INTERSTITIAL).startsWith("tt")
                && sources(AdManagerImpl.interactionPreloadCache, INTERSTITIAL).equals("gdt"));
    }

    @Test
    public void splashWaterfallAndBidAreCached() throws InterruptedException {
        manager.preloadSplashAdWf(slot(SPLASH), 3000);
        waitUntil(() -> sources(AdManagerImpl.splashAdCache, SPLASH).equals("tt")
                && sources(AdManagerImpl.splashLoadedCache, SPLASH).equals("ks"));
    }

    @Test
    public void feedWaterfallAndBidAreCached() throws InterruptedException {
        manager.preloadFeedWf(slot(FEED));
        waitUntil(() -> sources(AdManagerImpl.feedAdCache, FEED).startsWith("tt")
                && sources(AdManagerImpl.feedLoadedCache, FEED).equals("gdt"));
    }

    @Test
    public void bannerWaterfallAndBidAreCached() throws InterruptedException {
        manager.preloadBannerWf(slot(BANNER));
        waitUntil(() -> sources(BannerWaterfallLoader.adsBySlot, BANNER).startsWith("tt")
                && sources(BannerWaterfallLoader.bsoAdsBySlot, BANNER).equals("gdt"));
    }

    /** Draw video has no slot of its own in the shipped settings: it preloads from the feed slot's waterfall. */
    @Test
    public void drawVideoWaterfallIsCached() throws InterruptedException {
        manager.preloadDrawAdWf(slot(FEED));
        waitUntil(() -> sources(AdManagerImpl.drawVideoCache, FEED).equals("tt"));
        assertEquals(1, AdManagerImpl.drawVideoCache.get(FEED).size());
    }
}
