/*
 * Keeps a per-source queue of fallback SDK tags and loads one full-screen video per failure.
 * onFailed passes the failed SDK name to startLoad, which pops the next tag; loadSdk then posts
 * the network call to the main thread with the shared AdRequestConfig. A loaded ad reaches
 * state.fullScreenListener through onResult. canRetry reports the final error once the queue is
 * empty.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdRequestConfig;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsAdLoader;
import com.lannevel.union.sdk.bidding.TtAdLoader;

import java.util.List;

/**
 * The full-screen counterpart of BackupRewardLoader: walks the ADX manager's fallback SDK list for
 * a direct full-screen load after the primary load fails. Results go straight to the listener.
 */
public final class FullScreenLoader implements AdLoader {
    /**
     * Consumed from the head by startLoad. When it is empty or null, no fallback is left.
     */
    private List<String> backupList;
    AdRequestConfig state;
    UnionAdSlot adSlot;
    private Handler mainHandler;

    public FullScreenLoader(UnionAdSlot adSlot, AdRequestConfig state, String source) {
        this.state = state;
        this.adSlot = adSlot;
        // The returned list itself serves as the queue and shrinks as startLoad removes entries.
        backupList = AdTool.getAdTool().getAdxManager().getBackupSdkList(source);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFailed(String lastError) {
        // The failure text is taken as the name of the SDK that failed, so startLoad can skip that
        // SDK's entry.
        startLoad(lastError);
    }

    @Override
    public void loadAd(String sdk, String adUnitId) {
    }

    @Override
    public void onResult(Object ad) {
        if (state == null || state.fullScreenListener == null) {
            return;
        }
        // The ad must be a UnionFullScreenVideoAd, or the cast throws ClassCastException.
        state.fullScreenListener.onLoad((UnionFullScreenVideoAd) ad);
    }

    /**
     * Loads the next SDK of the list; failedSdk names the SDK that just failed, and its own entry
     * is skipped when another one is left.
     */
    @Override
    public void startLoad(String failedSdk) {
        if (isFinished()) {
            return;
        }
        String sdk = backupList.remove(0);
        // Example: with the queue ["__sdk__tt", "__sdk__gdt"] and failedSdk "tt", tt is skipped
        // and gdt is loaded, leaving the queue empty. With only ["__sdk__tt"] left, tt is loaded
        // again.
        if (sdk.equalsIgnoreCase("__sdk__" + failedSdk) && backupList.size() > 0) {
            sdk = backupList.remove(0);
        }
        adSlot.setAdCount(1);
        loadSdk(sdk);
    }

    private void loadSdk(final String sdk) {
        // Set on the calling thread before the post, so whichever branch runs makes a non-preload
        // request.
        state.preload = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if ("__sdk__gdt".equals(sdk)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt", "fs"));
                    GdtAdLoader.loadInterstitial(adSlot, state);
                } else if ("__sdk__ssp".equals(sdk)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp", "fs"));
                    BaiduSspAds.loadInterstitialAd(adSlot, state);
                } else if ("__sdk__ks".equals(sdk)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks", "fs"));
                    KsAdLoader.loadFullScreenVideo(adSlot, state);
                } else {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "fs"));
                    TtAdLoader.loadFullScreenVideoAd2(adSlot, state);
                }
            }
        });
    }

    @Override
    public void onReward(List<String> list, UnionRewardVideoAd ad) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public boolean isFinished() {
        // An empty queue is the usual way this turns true. The other checks cover a missing slot
        // or listener.
        return adSlot == null || state.fullScreenListener == null || backupList == null || backupList.size() == 0;
    }

    /** With the list used up, the listener hears the error and true is returned. */
    @Override
    public boolean canRetry(int errCode, String errMsg) {
        if (isFinished()) {
            if (state.fullScreenListener != null) {
                state.fullScreenListener.onError(errCode, errMsg);
            }
            return true;
        }
        return false;
    }
}
