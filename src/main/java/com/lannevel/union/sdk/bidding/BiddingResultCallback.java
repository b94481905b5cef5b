package com.lannevel.union.sdk.bidding;

import android.util.Log;

import com.baidu.mobads.sdk.api.BiddingListener;

import java.util.HashMap;

/** Hears Baidu's answer to a bidding win or loss notice; the answer is only logged. */
public class BiddingResultCallback implements BiddingListener {

    @Override
    public void onBiddingResult(boolean result, String message, HashMap<String, Object> extra) {
        Log.d("BiddingResultCallback", "ssp bidding result " + result + " " + message);
    }
}
