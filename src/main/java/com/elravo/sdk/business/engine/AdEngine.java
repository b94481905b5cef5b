/*
 * Loads an ad for a slot: load builds a RequestContext, tries the slot's cache, and otherwise runs
 * the ad-send rules over the slot's ad sources and starts a Round that asks each remaining source.
 * When the last source answers, Round runs the bid filters, caches or sorts the surviving bids,
 * and serves the best one or reports an error. serve stores the served price per slot, and that
 * price sets the next request's estimated price and value level.
 */
package com.elravo.sdk.business.engine;

import android.app.Activity;
import android.content.Context;

import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.cache.AdCacheRouter;
import com.elravo.sdk.business.cache.AdCacheService;
import com.elravo.sdk.business.component.base.ConfigurableRule;
import com.elravo.sdk.business.component.biz.adbidfilter.AdBidFilterComponent;
import com.elravo.sdk.business.component.biz.adbidfilter.BidFilterData;
import com.elravo.sdk.business.component.biz.adsend.AdSendComponent;
import com.elravo.sdk.business.component.biz.adsend.AdSendData;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.config.server.RemoteConfig;
import com.elravo.sdk.business.fetchad.ssp.AdSorter;
import com.elravo.sdk.service.AdContext;
import com.elravo.sdk.service.AdServiceRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import standin.NoahAdSources;

/**
 * Runs the Noah SDK's ad requests. A request is served from the slot's cache when it holds a fitting ad. Else it
 * goes to the slot's ad sources that the ad-send rules allow; the bid filters run over their bids, the bids are
 * cached, and the best is served. Callbacks come on the main thread.
 */
public final class AdEngine {
    public static final int AD_TYPE_REWARD = 1;
    public static final int AD_TYPE_NATIVE = 2;
    public static final int AD_TYPE_SPLASH = 3;

    /**
     * These codes come from the engine itself; ERROR_NO_FILL is only the default of a round, which
     * a failing source's own code replaces.
     */
    public static final int ERROR_NOT_INITIALIZED = 40001;
    public static final int ERROR_NO_AD_SOURCE = 40002;
    public static final int ERROR_NO_FILL = 40003;

    private static final String TAG = "Noah-Engine";
    /**
     * Holds the last served price per slot key, shared by all requests; load reads it and serve
     * writes it, and the two can run on different threads.
     */
    private static final Map<String, Double> lastPriceBySlot = new ConcurrentHashMap<>();

    public interface Callback {
        /** The ad served, best first. */
        void onLoaded(List<AdAdapter> ads);

        void onError(int code, String message);
    }

    private AdEngine() {
    }

    /** context: an activity, or the app (the ad is then for the activity resumed last); requestInfo may be null. */
    public static void load(Context context, String slotKey, int adType, Object requestInfo, Callback callback) {
        AdContext adContext = AdServiceRegistry.getAdContext();
        if (adContext == null) {
            fail(callback, ERROR_NOT_INITIALIZED, "Noah SDK is not initialized");
            return;
        }
        RemoteConfig remoteConfig = adContext.getRemoteConfig();
        // An activity passed in wins; otherwise the ad context's reference is used, and
        // DemandSpecRule reads it before allowing sources that need one.
        WeakReference<Activity> activityRef = context instanceof Activity ? new WeakReference<>((Activity) context) : adContext.getActivityRef();
        // With no last price, the estimate is 0 and valueLevel gives 2.
        Double lastPrice = lastPriceBySlot.get(slotKey);
        RequestContext request = new RequestContext(slotKey, UUID.randomUUID().toString(), activityRef, adType,
                lastPrice == null ? 0 : lastPrice, valueLevel(remoteConfig.getConfig(), slotKey, lastPrice), requestInfo);
        AdCacheService<Object> cache = AdCacheRouter.getService(request);
        // Only one ad is fetched; a hit skips the rules and the sources, and serve still updates
        // the slot's last price.
        List<AdAdapter> cached = cache.fetchAds(request, 1);
        if (!cached.isEmpty()) {
            RunLog.i(TAG, "slot " + slotKey + " served from cache");
            ThreadManager.post(ThreadManager.MAIN, () -> serve(request, cached, callback));
            return;
        }
        // sendData is read back after process: its list then holds only the sources the rules
        // left.
        AdSendData sendData = new AdSendData(remoteConfig.getAdnConfigs(slotKey));
        new AdSendComponent().process(request, sendData, remoteConfig.getConfig());
        if (sendData.adnConfigs.isEmpty()) {
            fail(callback, ERROR_NO_AD_SOURCE, "no ad source for slot " + slotKey);
            return;
        }
        new Round(request, remoteConfig, cache, sendData.adnConfigs, callback).start();
    }

    /**
     * 0, 1 or 2: how much a request of the slot is worth, from the last price it served against its
     * "value_level_1_price" and "value_level_2_price" settings (cents). A slot that served nothing yet counts as 2.
     */
    private static int valueLevel(JSONObject config, String slotKey, Double lastPrice) {
        // Example: with a level-2 price of 300 and a level-1 price of 100, a last price of 300
        // gives 2, 150 gives 1 and 80 gives 0. An unset level-2 price reads as 0, so every price
        // of 0 or more gives 2.
        if (lastPrice == null || lastPrice >= ConfigurableRule.getIntConfig(config, slotKey, "value_level_2_price", 0)) {
            return 2;
        }
        return lastPrice >= ConfigurableRule.getIntConfig(config, slotKey, "value_level_1_price", 0) ? 1 : 0;
    }

    private static void serve(RequestContext request, List<AdAdapter> ads, Callback callback) {
        lastPriceBySlot.put(request.getSlotKey(), ads.get(0).getPrice());
        callback.onLoaded(ads);
    }

    private static void fail(Callback callback, int code, String message) {
        RunLog.i(TAG, "request failed: " + code + " " + message);
        // Posted rather than called, so onError never runs inside the load call itself.
        ThreadManager.post(ThreadManager.MAIN, () -> callback.onError(code, message));
    }

    /** One request's round of asking its ad sources; the sources answer on the main thread. */
    private static final class Round {
        private final RequestContext request;
        private final RemoteConfig remoteConfig;
        private final AdCacheService<Object> cache;
        private final List<AdnConfig> adnConfigs;
        private final Callback callback;
        private final List<AdAdapter> bids = new ArrayList<>();
        private int pending;
        /**
         * Each source error overwrites these, so a round without a surviving bid reports the error
         * of the source that failed last, or no fill when none failed.
         */
        private int errorCode = ERROR_NO_FILL;
        private String errorMessage = "no ad";

        Round(RequestContext request, RemoteConfig remoteConfig, AdCacheService<Object> cache, List<AdnConfig> adnConfigs, Callback callback) {
            this.request = request;
            this.remoteConfig = remoteConfig;
            this.cache = cache;
            this.adnConfigs = adnConfigs;
            this.callback = callback;
        }

        void start() {
            // Setting pending before any load call means that a source answering synchronously
            // cannot bring the count to 0 early.
            pending = adnConfigs.size();
            String slotKey = request.getSlotKey();
            JSONObject slotConfig = remoteConfig.getSlotConfig(slotKey);
            int floorPrice = remoteConfig.getSlotInt(slotKey, "floor_price", 0);
            for (AdnConfig adnConfig : adnConfigs) {
                NoahAdSources.load(adnConfig.getPlacementId(), new NoahAdSources.LoadListener() {
                    @Override
                    public void onLoaded(NoahAdSources.Ad ad) {
                        bids.add(new AdAdapter(request, adnConfig, slotConfig, floorPrice, ad));
                        answered();
                    }

                    @Override
                    public void onError(int code, String message) {
                        RunLog.i(TAG, "adn " + adnConfig.getAdnId() + " of slot " + slotKey + " failed: " + code + " " + message);
                        errorCode = code;
                        errorMessage = message;
                        answered();
                    }
                });
            }
        }

        private void answered() {
            // Only the last answer continues: with 3 sources, the first two calls take pending to
            // 2 and then 1 and return, and the third reaches 0.
            if (--pending > 0) {
                return;
            }
            BidFilterData bidData = new BidFilterData(bids);
            new AdBidFilterComponent().process(request, bidData, remoteConfig.getConfig());
            List<AdAdapter> ads;
            // A cacheable slot stores the filtered bids and fetches the best fitting one back;
            // otherwise the bids are sorted and the first is kept.
            if (cache.canCache(request.getSlotKey())) {
                cache.cacheAds(bidData.bids, 2);
                ads = cache.fetchAds(request, 1);
            } else {
                AdSorter.sort(bidData.bids);
                // The empty check is needed because subList(0, 1) on an empty list throws.
                ads = bidData.bids.isEmpty() ? bidData.bids : bidData.bids.subList(0, 1);
            }
            // The list is empty when every source failed or every bid was dropped or did not fit.
            if (ads.isEmpty()) {
                fail(callback, errorCode, errorMessage);
            } else {
                serve(request, ads, callback);
            }
        }
    }
}
