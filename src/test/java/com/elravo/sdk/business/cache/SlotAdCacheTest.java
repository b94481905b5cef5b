/*
 * Exercises the per-slot ad cache that AdCacheRouter hands out. AdAdapter-wrapped ads are stored
 * with cacheAds and taken back with fetchAds, which removes what it returns. setUp installs a
 * config with a cache size of 2 and two slots with merge_cache_enable, then starts
 * AdServiceRegistry before any cache is used.
 */
package com.elravo.sdk.business.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.engine.RequestContext;
import com.elravo.sdk.service.AdServiceRegistry;

import java.lang.ref.WeakReference;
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

import standin.NoahAdSources;

/** The cache the engine uses for a slot (AdCacheRouter.getService). */
@RunWith(RobolectricTestRunner.class)
public class SlotAdCacheTest {
    /**
     * Given to each RequestContext. One test also builds a context with a null reference to get an
     * ad with no activity.
     */
    private WeakReference<Activity> activityRef;

    @Before
    public void setUp() throws Exception {
        NoahAdSources.setConfig(new JSONObject("{\"max_cache_count\": 2, \"slots\": {\"merged-a\": {\"merge_cache_enable\": 1},"
                + " \"merged-b\": {\"merge_cache_enable\": 1}}}"));
        AdServiceRegistry.init(RuntimeEnvironment.getApplication(), "app-key");
        activityRef = new WeakReference<>(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static RequestContext request(String slotKey, int adType, WeakReference<Activity> activityRef) {
        // The two middle numbers are 0 and then value level 2.
        return new RequestContext(slotKey, "session", activityRef, adType, 0, 2, null);
    }

    private static AdAdapter ad(RequestContext context, int price, double floorPrice) throws Exception {
        // Ids are built from the price: price 300 gives "ad-300" and "asset-300", so ads of
        // different prices never share an asset. A floorPrice above the price makes the ad
        // unservable, as 100 against 150 shows below.
        return new AdAdapter(context, new AdnConfig(new JSONObject()), null, floorPrice,
                new NoahAdSources.Ad("ad-" + price, "asset-" + price, "", "", 1, price));
    }

    private static List<Double> prices(List<AdAdapter> ads) {
        List<Double> prices = new ArrayList<>();
        for (AdAdapter ad : ads) {
            prices.add(ad.getPrice());
        }
        return prices;
    }

    @Test
    public void keepsTheBestAdsOfItsSizeAndServesThemToRequestsOfTheirType() throws Exception {
        RequestContext reward = request("sized", 1, activityRef);
        AdCacheService<Object> cache = AdCacheRouter.getService(reward);
        // Three ads with room for 2: the 100 ad is not kept, and the rest come back highest price
        // first.
        cache.cacheAds(Arrays.asList(ad(reward, 100, 0), ad(reward, 300, 0), ad(reward, 200, 0)), 2);

        // A request of ad type 2 on the same slot gets none of the type 1 ads.
        assertTrue(cache.fetchAds(request("sized", 2, activityRef), null).isEmpty());
        assertEquals(Arrays.asList(300.0, 200.0), prices(cache.fetchAds(reward, null)));
        // The first fetch removed what it returned, so a second fetch is empty.
        assertTrue(cache.fetchAds(reward, null).isEmpty());
        // Slots with merge_cache_enable are routed to one shared cache object.
        assertSame(AdCacheRouter.getServiceForSlot("merged-a"), AdCacheRouter.getServiceForSlot("merged-b"));
    }

    @Test
    public void adsThatCannotBeShownAreNotServed() throws Exception {
        RequestContext reward = request("unfit", 1, activityRef);
        AdCacheService<Object> cache = AdCacheRouter.getService(reward);
        AdAdapter shown = ad(reward, 400, 0);
        // Only the 200 ad is expected back. The 400 ad is shown before the fetch, the 100 ad is
        // under its 150 floor, and the 300 ad belongs to a request with no activity.
        cache.cacheAds(Arrays.asList(shown, ad(reward, 100, 150), ad(request("unfit", 1, null), 300, 0), ad(reward, 200, 0)), 2);
        // Showing the ad with no activity and empty callbacks is enough to keep it from being
        // served again.
        shown.show(null, () -> { }, () -> { }, () -> { });

        assertEquals(Arrays.asList(200.0), prices(cache.fetchAds(reward, null)));
    }
}
