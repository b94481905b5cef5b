/*
 * Runs AdBidFilterComponent once over a list of bids with all six bid filter rules switched on. It
 * then checks both the bids left in BidFilterData and the records each rule writes into the
 * request's stat info as adn_id and code. Each bid is an AdAdapter over a NoahAdSources.Ad; its
 * adn id, asset id, title, template and price are picked so that it trips one rule. The last bid
 * trips none.
 */
package com.elravo.sdk.business.component.biz.adbidfilter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.cache.AdCacheRouter;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.engine.RequestContext;
import com.elravo.sdk.service.AdServiceRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.NoahAdSources;

@RunWith(RobolectricTestRunner.class)
public class BidFiltersTest {
    private RequestContext context;

    /**
     * The adapter's own floor is 0, so only the config's floor_price of 100 is in play. The ad id
     * joins adn id and asset id, so each bid's id is distinct.
     */
    private AdAdapter bid(int adnId, String assetId, String title, int template, int price) throws Exception {
        NoahAdSources.Ad ad = new NoahAdSources.Ad("ad-" + adnId + "-" + assetId, assetId, title, "", template, price);
        return new AdAdapter(context, new AdnConfig(new JSONObject().put("adn_id", adnId)), null, 0, ad);
    }

    @Test
    public void eachFilterDropsTheBidsItsSettingsName() throws Exception {
        JSONObject config = new JSONObject("{\"ad_bid_filter_trigger\": [\"floor_price_t\", \"negative_feedback_t\", \"duplicate_loaded_t\","
                + " \"adn_black_list_t\", \"template_filter_t\", \"audit_filter_t\"], \"floor_price\": 100,"
                + " \"negative_feedback_asset\": [\"disliked\"], \"bid_adn_black_list\": [4], \"template_filter\": [1, 3],"
                + " \"audit_words\": [\"casino\"]}");
        NoahAdSources.setConfig(config);
        AdServiceRegistry.init(RuntimeEnvironment.getApplication(), "app-key");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new RequestContext("bid-slot", "session", new WeakReference<>(activity), 1, 0, 2, null);
        List<AdAdapter> cached = new ArrayList<>();
        // An ad already cached with asset "cached" makes a later bid with that asset count as a
        // duplicate of a loaded ad.
        cached.add(bid(9, "cached", "", 1, 500));
        AdCacheRouter.getService(context).cacheAds(cached, 2);

        List<AdAdapter> bids = new ArrayList<>();
        // 99 is under floor_price 100. The kept bid at exactly 100 passes, so a bid equal to the
        // floor is not dropped.
        bids.add(bid(1, "cheap", "", 1, 99));
        bids.add(bid(2, "disliked", "", 1, 200));
        // Both bids share asset "twice". The expected survivor is the first, at 200, while the 300
        // one is dropped with code 2002.
        bids.add(bid(3, "twice", "", 1, 200));
        bids.add(bid(3, "twice", "", 1, 300));
        bids.add(bid(4, "black", "", 1, 200));
        // Template 2 is not in template_filter [1, 3].
        bids.add(bid(5, "template", "", 2, 200));
        // Dropped for the audit word "casino" in its title, although template 3 is allowed.
        bids.add(bid(6, "audit", "Big casino win", 3, 200));
        bids.add(bid(7, "cached", "", 1, 200));
        AdAdapter kept = bid(8, "fine", "Fine", 3, 100);
        bids.add(kept);
        BidFilterData data = new BidFilterData(bids);
        new AdBidFilterComponent().process(context, data, config);

        assertEquals(List.of(bids.get(2), kept), data.bids);
        List<String> dropped = new ArrayList<>();
        // Records are read rule by rule in this fixed order. Duplicates 3 and 7 therefore appear
        // together under 2002, ahead of the black-listed 4:2003.
        for (String rule : new String[]{"floor_price_t", "negative_feedback_t", "duplicate_loaded_t", "adn_black_list_t", "template_filter_t", "audit_filter_t"}) {
            JSONArray items = context.getStatInfo().get(rule);
            for (int i = 0; i < items.length(); i++) {
                dropped.add(items.getJSONObject(i).getInt("adn_id") + ":" + items.getJSONObject(i).getInt("code"));
            }
        }
        // Codes run from 2000 to 2005 in the order the rules are listed in the trigger.
        assertEquals(List.of("1:2000", "2:2001", "3:2002", "7:2002", "4:2003", "5:2004", "6:2005"), dropped);
    }
}
