/* Stand-in for the Baidu (SSP) ad SDK, com.baidu.mobads.sdk.api: told the outcome of a win or loss notice. */
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

public interface BiddingListener {
    void onBiddingResult(boolean result, String message, HashMap<String, Object> params);
}
