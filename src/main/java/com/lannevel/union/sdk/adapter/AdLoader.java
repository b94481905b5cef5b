/*
 * Contract for an ad loader: waterfall and direct loads, completion and retry checks, and
 * callbacks for results, failures, rewards and closing.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

public interface AdLoader {
    void onClose();

    boolean isFinished();

    boolean canRetry(int code, String msg);

    void onFailed(String msg);

    void loadAd(String platform, String adUnitId);

    void startLoad(String platform);

    void onReward(List<String> list, UnionRewardVideoAd ad);

    void onResult(Object ad);
}
