package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.FeedAdHolder;
import com.lannevel.union.sdk.banner2.RewardVideoHolder;
import com.lannevel.union.sdk.banner2.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.report.AdReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the ADX's own ads (LiquidDrawVideoAd, served by the ADX ad server) as reward video, feed
 * and draw video ads, in the shape of the network loaders: results go to the AdLoader of a
 * waterfall or to the listener, failures on to the loader's next source or to the listener.
 */
public final class AdxLoader {

    /** Makes the union ad of one ADX ad. */
    private interface Maker<T> {
        T make(LiquidDrawVideoAd ad, AdInfo adInfo);
    }

    /** Hears the union ads of a load. */
    private interface Loaded<T> {
        void onLoad(List<T> ads);
    }

    /** Hears a load's error. */
    private interface Failed {
        void onError(int code, String message);
    }

    private AdxLoader() {
    }

    /**
     * A preloaded ad goes to loader.onResult. Otherwise the listener gets it, and the loader hears
     * the ADX's answer (no other source to try, and its ad) through onReward and counts the load
     * as done through onClose. A failure goes on through loader.onFailed while canRetry says
     * sources remain, and to the listener when there is no loader.
     *
     * @param source "adx", or "ctest" for the ADX's test entries; it is the ads' network tag
     */
    public static void loadRewardVideo(final UnionAdSlot slot, final String source, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                       final AdLoader loader, final boolean preload) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "adx reward video: no slot");
            }
            AdReporter.reportLoadError(0L, source, 60001, "");
            return;
        }
        AdReporter.reportRequest(slot, source, preload);
        LiquidDrawVideoAd.load(slot.getUnitId(), 1, new LiquidDrawVideoAd.LoadListener() {
            @Override
            public void onLoad(List<LiquidDrawVideoAd> ads) {
                AdInfo adInfo = adInfo(slot, source, ads.get(0));
                RewardVideoHolder holder = new RewardVideoHolder(ads.get(0), adInfo);
                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime = 0;
                if (loader != null && preload) {
                    loader.onResult(holder);
                    return;
                }
                AdReporter.reportFilled(adInfo);
                if (loader != null) {
                    loader.onReward(new ArrayList<String>(), holder);
                }
                if (listener != null) {
                    listener.onLoad(holder);
                }
                if (loader != null) {
                    loader.onClose();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!preload) {
                    AdReporter.reportLoadError(slot, source, 60007, code + ":" + message);
                }
                if (loader != null) {
                    if (!loader.canRetry(code, message)) {
                        loader.onFailed(message);
                    }
                } else if (listener != null) {
                    listener.onError(code, message);
                }
            }
        });
    }

    /** The slot's ad count of ADX ads as feed ads; a failure goes on to the loader's next source while it has one. */
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader loader) {
        loadAds(slot, loader, "feed", (ad, adInfo) -> new FeedAdHolder(ad, adInfo, slot),
                listener == null ? null : listener::onLoad, listener == null ? null : listener::onError);
    }

    /** The slot's ad count of ADX ads as draw video ads; a failure goes on as for feed ads. */
    public static void loadDrawVideoAd(final UnionAdSlot slot, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final AdLoader loader) {
        loadAds(slot, loader, "draw video", (ad, adInfo) -> new UnionDrawVideoAdImpl(ad, adInfo, slot),
                listener == null ? null : listener::onLoad, listener == null ? null : listener::onError);
    }

    /**
     * Loads the slot's ad count of ADX ads, each made into the union ad by maker, and hands the list
     * to loaded. A failure goes on to the loader's next source while it has one, else to failed.
     */
    private static <T> void loadAds(final UnionAdSlot slot, final AdLoader loader, String kind,
                                    final Maker<T> maker,
                                    final Loaded<T> loaded, final Failed failed) {
        if (slot == null) {
            if (failed != null) {
                failed.onError(60001, "adx " + kind + ": no slot");
            }
            AdReporter.reportLoadError(0L, "adx", 60001, "");
            return;
        }
        AdReporter.reportRequest(slot, "adx");
        LiquidDrawVideoAd.load(slot.getUnitId(), Math.max(1, slot.getAdCount()), new LiquidDrawVideoAd.LoadListener() {
            @Override
            public void onLoad(List<LiquidDrawVideoAd> ads) {
                List<T> unionAds = new ArrayList<>();
                for (LiquidDrawVideoAd ad : ads) {
                    AdInfo adInfo = adInfo(slot, "adx", ad);
                    unionAds.add(maker.make(ad, adInfo));
                    AdReporter.reportLoaded(adInfo);
                }
                if (loaded != null) {
                    loaded.onLoad(unionAds);
                }
            }

            @Override
            public void onError(int code, String message) {
                AdReporter.reportLoadError(slot, "adx", 60007, code + ":" + message);
                if (loader != null && !loader.isFinished()) {
                    loader.startLoad("adx");
                } else if (failed != null) {
                    failed.onError(code, message);
                }
            }
        });
    }

    /** The ad's AdInfo, with the slot's fields. */
    private static AdInfo adInfo(UnionAdSlot slot, String source, LiquidDrawVideoAd ad) {
        AdInfo adInfo = withSlot(AdInfo.create(slot.getSlotId(), slot.getUnitId(), ad), slot, ad.getPrice());
        adInfo.source = source;
        return adInfo;
    }

    /**
     * Fills a loaded ad's AdInfo from its slot, as OpBidHandler does for the op network's ads too:
     * the price is the ad's bid (price, in cents) when the slot bids (wf_switch "2"), else the slot's cpm.
     */
    static AdInfo withSlot(AdInfo adInfo, UnionAdSlot slot, int price) {
        if ("2".equals(slot.getWf_switch())) {
            adInfo.ecpm = price;
            adInfo.cpm = String.format("%.2f", price / 100f).replace(",", ".");
        } else {
            adInfo.cpm = slot.getCpm();
        }
        adInfo.appInfo = slot.getAppInfo();
        adInfo.webInfo = slot.getWebInfo();
        adInfo.wfSwitch = slot.getWf_switch();
        adInfo.wfSort = slot.getWf_sort();
        adInfo.validTime = slot.getValid_time();
        adInfo.reqCount = slot.getReq_count();
        adInfo.retryCount = slot.getRty_cn();
        adInfo.isForce = slot.isIs_force();
        adInfo.fetchCostTime = System.currentTimeMillis() - slot.getStartFetchTime();
        return adInfo;
    }
}
