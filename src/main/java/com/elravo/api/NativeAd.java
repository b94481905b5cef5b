package com.elravo.api;

import android.content.Context;
import android.view.ViewGroup;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdEngine;

import java.util.ArrayList;
import java.util.List;

/** A native (feed) ad. */
public class NativeAd extends NoahAd {
    public interface AdListener {
        void onAdLoaded(List<NativeAd> ads);

        void onAdError(AdError error);

        void onAdShown(NativeAd ad);

        void onAdClicked(NativeAd ad);

        void onAdClosed(NativeAd ad);

        void onAdEvent(NativeAd ad, int event, Object data);

        void onDownloadStatusChanged(NativeAd ad, int status);
    }

    private final AdListener listener;

    private NativeAd(AdAdapter adapter, AdListener listener) {
        super(adapter);
        this.listener = listener;
    }

    /** Loads the unit's ads; the listener hears of them on the main thread. */
    public static void getAd(Context context, String unitId, AdListener listener) {
        AdEngine.load(context, unitId, AdEngine.AD_TYPE_NATIVE, null, callback(adapters -> {
            List<NativeAd> ads = new ArrayList<>();
            for (AdAdapter adapter : adapters) {
                ads.add(new NativeAd(adapter, listener));
            }
            listener.onAdLoaded(ads);
        }, listener::onAdError));
    }

    /** Shows the ad in the container; the listener hears it shown, and closed when the user closes it. */
    public void show(ViewGroup container) {
        adapter.show(container, () -> listener.onAdShown(this), () -> {
        }, () -> listener.onAdClosed(this));
    }

    /** price: the bid that lost to this ad, in cents. */
    public void sendWinNotification(int price) {
        adapter.sendBidResult(true, price);
    }

    /** price: the bid that won over this ad, in cents. */
    public void sendLossNotification(int price, int reason) {
        adapter.sendBidResult(false, price);
    }
}
