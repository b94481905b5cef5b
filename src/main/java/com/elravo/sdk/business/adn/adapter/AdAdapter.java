package com.elravo.sdk.business.adn.adapter;

import android.view.ViewGroup;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.engine.RequestContext;

import standin.NoahAdSources;

/** One ad that one ad source (ADN) answered a request with. Two adapters are equal only when they are one object. */
public class AdAdapter {
    private final RequestContext requestContext;
    private final AdnConfig adnInfo;
    private final Object slotConfig;
    private final NoahAdSources.Ad sourceAd;
    private final AdData adData;
    private volatile boolean consumed;
    private volatile boolean destroyed;

    public AdAdapter(RequestContext requestContext, AdnConfig adnInfo, Object slotConfig, double floorPrice, NoahAdSources.Ad sourceAd) {
        this.requestContext = requestContext;
        this.adnInfo = adnInfo;
        this.slotConfig = slotConfig;
        this.sourceAd = sourceAd;
        this.adData = new AdData(sourceAd, floorPrice, requestContext.getRequestInfo(), () -> !destroyed);
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public AdnConfig getAdnInfo() {
        return adnInfo;
    }

    /** The slot's settings in the remote config when the ad was loaded, or null. */
    public Object getSlotConfig() {
        return slotConfig;
    }

    public AdData getAdData() {
        return adData;
    }

    /** The id of the source's answer that brought this ad. */
    public String getSessionId() {
        return sourceAd.id;
    }

    public double getPrice() {
        return adData.getPrice();
    }

    public void onCached() {
        RunLog.d("Noah-Adapter", "cached ad " + adData.getAdId() + " of adn " + adnInfo.getAdnId());
    }

    /** Releases the ad: it can't be shown from then on. */
    public void destroy() {
        destroyed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }

    /** Plays the ad (in the container, when one is given); it counts as consumed from then on. */
    public void show(ViewGroup container, Runnable shown, Runnable completed, Runnable closed) {
        consumed = true;
        sourceAd.show(container, shown, completed, closed);
    }

    /** Tells the source whether the ad won the auction, and the rival price (cents). */
    public void sendBidResult(boolean win, double price) {
        sourceAd.notice(win, price);
    }
}
