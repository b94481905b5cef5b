package com.elravo.api;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdEngine;

import java.util.List;
import java.util.function.Consumer;

/** What the SDK's ads share: the engine's ad behind them, its price and the auction notices. */
abstract class NoahAd {
    final AdAdapter adapter;

    NoahAd(AdAdapter adapter) {
        this.adapter = adapter;
    }

    /** The ad's bid, in cents. */
    public double getPrice() {
        return adapter.getPrice();
    }

    /** win: whether the ad won the app's auction; price: its own price; the list holds the rival bids. */
    public void sendNotification(boolean win, int price, int reason, BiddingInfoList biddingInfoList) {
        adapter.sendBidResult(win, biddingInfoList != null ? biddingInfoList.getTopPrice(price) : price);
    }

    /** An engine callback that hands the loaded ads, or the error, on. */
    static AdEngine.Callback callback(Consumer<List<AdAdapter>> loaded, Consumer<AdError> failed) {
        return new AdEngine.Callback() {
            @Override
            public void onLoaded(List<AdAdapter> ads) {
                loaded.accept(ads);
            }

            @Override
            public void onError(int code, String message) {
                failed.accept(new AdError(code, message));
            }
        };
    }
}
