/* Stand-in for the Baidu (SSP) ad SDK, com.baidu.mobads.sdk.api: loads feed ads; a load answers on the main looper
 * with one ad, or with the error standin.AdNetworkSettings holds for "ssp". */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import standin.StandInAd;

public class BaiduNativeManager {

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int code, String message, NativeResponse ad);

        void onNoAd(int code, String message, NativeResponse ad);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> ads);

        void onNativeFail(int code, String message, ExpressResponse ad);

        void onNoAd(int code, String message, ExpressResponse ad);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    /**
     * The context and unit id are ignored here, whereas the real manager requests ads for that
     * unit id.
     */
    public BaiduNativeManager(Context context, String unitId) {
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        // The request parameters are dropped, and a success always delivers exactly one ad; a
        // failure reaches onNoAd with a null ad.
        StandInAd.load("ssp", (code, message) -> listener.onNoAd(code, message, null),
                () -> listener.onNativeLoad(Collections.singletonList(new NativeResponse())));
    }

    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        StandInAd.load("ssp", (code, message) -> listener.onNoAd(code, message, null),
                () -> listener.onNativeLoad(Collections.singletonList(new ExpressResponse())));
    }
}
