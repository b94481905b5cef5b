package com.elravo.sdk.business.adn.adapter;

import java.util.HashMap;
import java.util.Map;

import standin.NoahAdSources;

/** What an ad source said about one ad, and what the SDK notes on it (put). Prices are in cents. */
public class AdData {
    /** Whether the ad can still be shown. */
    public interface Validity {
        boolean isValid();
    }

    private final NoahAdSources.Ad sourceAd;
    private final double floorPrice;
    private final Object cacheExtra;
    private final Validity validity;
    private final long createTime = System.currentTimeMillis();
    private final Map<Integer, Object> notes = new HashMap<>();
    private volatile boolean fromReuse;

    AdData(NoahAdSources.Ad sourceAd, double floorPrice, Object cacheExtra, Validity validity) {
        this.sourceAd = sourceAd;
        this.floorPrice = floorPrice;
        this.cacheExtra = cacheExtra;
        this.validity = validity;
    }

    public String getAdId() {
        return sourceAd.id;
    }

    /** The creative's id: the same creative may come in several ads. */
    public String getAssetId() {
        return sourceAd.assetId;
    }

    public String getTitle() {
        return sourceAd.title;
    }

    public String getDescription() {
        return sourceAd.description;
    }

    /** The creative's render template. */
    public int getTemplate() {
        return sourceAd.template;
    }

    public double getPrice() {
        return sourceAd.price;
    }

    /** The slot's floor price when the ad was loaded. */
    public double getFloorPrice() {
        return floorPrice;
    }

    /** How long after its load the ad may be shown, in ms. */
    public long getExpireDuration() {
        return sourceAd.validMillis;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** The request info of the request that loaded the ad (or null), kept with its cache record. */
    public Object getCacheExtra() {
        return cacheExtra;
    }

    public Validity getValidity() {
        return validity;
    }

    /** True once the ad sits in a reuse cache. */
    public boolean isFromReuse() {
        return fromReuse;
    }

    public void setFromReuse(boolean fromReuse) {
        this.fromReuse = fromReuse;
    }

    public void put(int key, Object value) {
        synchronized (notes) {
            notes.put(key, value);
        }
    }
}
