/*
 * Checks three of the SDK's rules on Robolectric's application, with the union ad tool initialised
 * before each test: the order the cpm comparators give, DailyCounter's daily cap and how it starts
 * again when the stored day changes, and the network tag, ids and key that the AdInfo factories
 * give. The ads that are sorted are dynamic proxies made by ad(). Each one answers getAdInfo with
 * an AdInfo that holds only a cpm, so the comparators have nothing to go on but that cpm string.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.DailyCounter;
import com.lannevel.union.sdk.utils.FullComparatorSort;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashAdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnionSdkRulesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test runs after this init. The app field is also kept for the preferences file and
        // the ad constructors used below.
        AdUnionTool.getAdTool().init(app, null, false);
    }

    @Test
    public void comparatorsPutTheBestCpmFirstAndUnreadableCpmLast() {
        // A waterfall source entry parsed by Gson goes in the same list as the ads, so the test
        // shows that ComparatorSort orders both kinds by cpm. This entry's 5 sits between the ads'
        // 12.5 and 8 and the unreadable one.
        Object so = new Gson().fromJson("{\"id\":\"tt\",\"cpm\":\"5\"}", AdSetting.Data.As.Wf.So.class);
        Object best = ad(UnionRewardVideoAd.class, "12.5");
        // A cpm that is not a number is expected to sort after every readable cpm, even after the
        // source entry's 5.
        Object unreadable = ad(UnionSplashAd.class, "n/a");
        Object middle = ad(UnionFeedAd.class, "8");
        List<Object> mixed = new ArrayList<>(Arrays.asList(so, unreadable, middle, best));
        mixed.sort(new ComparatorSort());
        // The sort is descending by value: 12.5, then 8, then 5, then "n/a" last.
        assertEquals(Arrays.asList(best, middle, so, unreadable), mixed);

        UnionFullScreenVideoAd low = ad(UnionFullScreenVideoAd.class, "3");
        UnionFullScreenVideoAd high = ad(UnionFullScreenVideoAd.class, "10");
        List<UnionFullScreenVideoAd> fullScreen = new ArrayList<>(Arrays.asList(low, high));
        // FullComparatorSort takes only full-screen ads and uses the same descending rule: given 3
        // and 10, it puts 10 first.
        fullScreen.sort(new FullComparatorSort());
        assertEquals(Arrays.asList(high, low), fullScreen);
    }

    @Test
    public void dailyCounterStopsAtTheDailyLimitAndStartsAgainNextDay() {
        DailyCounter counter = DailyCounter.getInstance();
        // In each of the MAX_SHOWS_PER_DAY rounds, a show must still be allowed before it is
        // counted. After the last increase the cap is reached.
        for (int i = 0; i < DailyCounter.MAX_SHOWS_PER_DAY; i++) {
            assertTrue(counter.getCanShowAd());
            counter.increase();
        }
        assertFalse(counter.getCanShowAd());

        // An old day is written straight into the counter's preferences file, so the stored count
        // belongs to a past day. getTodayCount then reads 0 and shows are allowed again, without
        // waiting for the real date to change.
        app.getSharedPreferences("union_daily_counter", Context.MODE_PRIVATE).edit().putString("day", "19700101").commit();
        assertEquals(0, counter.getTodayCount());
        assertTrue(counter.getCanShowAd());
    }

    @Test
    public void adInfoFactoriesTagTheNetworkAndGiveEachAdItsOwnKey() {
        AdInfo gdt = AdInfo.create(7L, "unit-g", new SplashAD(app, "unit-g", null, 0));
        AdInfo smb = AdInfo.create(7L, "unit-s", new WindSplashAD(new WindSplashAdRequest("unit-s", null, null), null));
        // This ad repeats gdt's network and unit id, but with another slot and a new SplashAD. The
        // assertion only requires that its adKey differs.
        AdInfo gdtAgain = AdInfo.create(8L, "unit-g", new SplashAD(app, "unit-g", null, 0));
        // The source tag follows the class of the wrapped ad: a SplashAD gives gdt, and a
        // WindSplashAD gives smb.
        assertEquals("gdt", gdt.source);
        assertEquals("smb", smb.source);
        assertEquals(7L, gdt.slotId);
        assertEquals("unit-s", smb.unitId);
        assertNotEquals(gdt.adKey, gdtAgain.adKey);
    }

    /** An ad of the given Union*Ad type whose AdInfo carries the cpm. */
    private static <T> T ad(Class<T> type, String cpm) {
        AdInfo adInfo = new AdInfo();
        adInfo.cpm = cpm;
        // Only getAdInfo and equals are answered. equals compares identity, so assertEquals on the
        // sorted lists matches each proxy to itself.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> "getAdInfo".equals(method.getName()) ? adInfo
                        : "equals".equals(method.getName()) ? (Object) (proxy == args[0]) : null));
    }
}
