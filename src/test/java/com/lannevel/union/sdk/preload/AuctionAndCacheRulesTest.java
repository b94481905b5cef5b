package com.lannevel.union.sdk.preload;

import static com.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.AdNetworkSettings;

/** The auction over cached reward ads, and the caches' upkeep and best-cpm answers. */
@RunWith(RobolectricTestRunner.class)
public class AuctionAndCacheRulesTest {

    private final AdManagerImpl manager = AdManagerImpl.getInstance();
    private final List<UnionRewardVideoAd> shown = new ArrayList<>();

    private final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
        @Override
        public void onError(int code, String msg) {
        }

        @Override
        public void onLoad(UnionRewardVideoAd ad) {
            shown.add(ad);
        }
    };

    @Before
    public void setUp() throws ReflectiveOperationException {
        AdManagerLoadTest.startAdSdk();
    }

    /** Preloads the shipped reward slot: its waterfall's tt ad (cpm 30) and the gdt and ks bids at the prices given. */
    private void preloadReward(int gdtCents, int ksCents) throws InterruptedException {
        AdNetworkSettings.setPrice("gdt", gdtCents);
        AdNetworkSettings.setPrice("ks", ksCents);
        manager.preLoadWfVideoAd(0, Collections.singletonList(AdManagerLoadTest.REWARD), false);
        waitUntil(() -> AdManagerImpl.rewardVideoCache.containsKey(AdManagerLoadTest.REWARD)
                && AdManagerImpl.rewardVideoOtherCache.containsKey(AdManagerLoadTest.REWARD)
                && AdManagerImpl.rewardVideoOtherCache.get(AdManagerLoadTest.REWARD).size() == 2);
        manager.loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(AdManagerLoadTest.REWARD).setAdCount(1).build(), rewardListener, null);
        waitUntil(() -> shown.size() == 1);
    }

    private static List<String> notices() {
        List<String> notices = new ArrayList<>();
        for (AdNetworkSettings.Notice notice : AdNetworkSettings.notices()) {
            if (!"price".equals(notice.kind)) {
                notices.add(notice.network + " " + notice.kind);
            }
        }
        Collections.sort(notices);
        return notices;
    }

    @Test
    public void theHighestBidWinsAndEachNetworkHearsItsResult() throws InterruptedException {
        preloadReward(5000, 4000);
        UnionRewardVideoAd winner = shown.get(0);
        assertEquals("gdt", winner.getAdInfo().source);
        assertEquals(Arrays.asList("gdt win", "ks loss"), notices());
        assertFalse(AdManagerImpl.rewardVideoOtherCache.get(AdManagerLoadTest.REWARD).contains(winner));
    }

    @Test
    public void aWaterfallAdAboveTheBidsWinsAndEveryBidHearsItsLoss() throws InterruptedException {
        preloadReward(1000, 500);
        UnionRewardVideoAd winner = shown.get(0);
        assertEquals("tt", winner.getAdInfo().source);
        assertEquals(Arrays.asList("gdt loss", "ks loss"), notices());
        assertFalse(AdManagerImpl.rewardVideoCache.get(AdManagerLoadTest.REWARD).contains(winner));
    }

    /** Settings of one slot, 100, read through the same code as the shipped ones. */
    private static void settings() throws ReflectiveOperationException {
        String json = "{'data': {'as': {'slot_id_buff': [100], 'waterfall_enable': true, 'high_cpm_reward': true,"
                + " 'high_cpm_insert': true, 'wf': [{'sid': 100, 'feed_reward_multiple': 1.5, 'no_rwd_cache_cpm': 20}]}}}";
        Field manager = AdTool.class.getDeclaredField("adxManager");
        manager.setAccessible(true);
        manager.set(AdTool.getAdTool(), new AdxManager(new Gson().fromJson(json, AdSetting.class)));
    }

    @Test
    public void theBestCpmQueriesAnswerFromTheValidCachedAds() throws ReflectiveOperationException {
        settings();
        AdManagerImpl.rewardVideoCache.put(100L, list(ad(UnionRewardVideoAd.class, "12", true)));
        AdManagerImpl.rewardVideoOtherCache.put(100L, list(ad(UnionRewardVideoAd.class, "40", false), ad(UnionRewardVideoAd.class, "25", true)));
        assertEquals(25, manager.getHCpmFromCacheReward(100), 0);
        assertEquals(1, AdManagerImpl.rewardVideoOtherCache.get(100L).size());

        AdManagerImpl.interactionAdCache.put(100L, list(ad(UnionInteractionAd.class, "8", true)));
        AdManagerImpl.interactionPreloadCache.put(100L, list(ad(UnionInteractionAd.class, "15", true)));
        assertEquals(15, manager.getHCpmFromCacheInsert(100), 0);

        // feed is ready when its best cpm times 1.5 reaches the best reward cpm (25)
        AdManagerImpl.feedAdCache.put(100L, list(ad(UnionFeedAd.class, "20", true)));
        assertTrue(manager.isReady(100));
        AdManagerImpl.feedAdCache.put(100L, list(ad(UnionFeedAd.class, "15", true)));
        assertFalse(manager.isReady(100));
    }

    @Test
    public void expiredAdsArePrunedAndToldApartFromAnEmptyCache() throws ReflectiveOperationException {
        settings();
        AdManagerImpl.rewardVideoCache.put(100L, list(ad(UnionRewardVideoAd.class, "12", false)));
        AdManagerImpl.interactionPreloadCache.put(100L, list(ad(UnionInteractionAd.class, "15", false)));
        assertEquals(-2, manager.getHCpmFromCacheReward(100), 0);
        assertEquals(-2, manager.getHCpmFromCacheInsert(100), 0);
        assertTrue(AdManagerImpl.rewardVideoCache.get(100L).isEmpty());
        assertTrue(AdManagerImpl.interactionPreloadCache.get(100L).isEmpty());
        assertEquals(-1, manager.getHCpmFromCacheReward(100), 0);
        assertEquals(-1, manager.getHCpmFromCacheInsert(100), 0);
    }

    @SafeVarargs
    private static <T> List<T> list(T... ads) {
        return new ArrayList<>(Arrays.asList(ads));
    }

    /** A cached ad of the given Union*Ad type with its cpm, still valid or expired. */
    private static <T> T ad(Class<T> type, String cpm, boolean valid) {
        AdInfo adInfo = new AdInfo();
        adInfo.cpm = cpm;
        adInfo.source = "tt";
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getAdInfo":
                    return adInfo;
                case "getCpm":
                    return cpm;
                case "isValid":
                    return valid;
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return null;
            }
        }));
    }
}
