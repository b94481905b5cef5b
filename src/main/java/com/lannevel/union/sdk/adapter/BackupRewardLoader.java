/*
 * Runs a reward-video fallback chain: the backup SDK tags configured for the slot are tried one at
 * a time, and every dispatch removes the head of the list. startLoad takes the first entry,
 * onFailed takes the next one after each failure, and loadSdk posts the chosen SDK's loader to the
 * main thread. onReward can replace the list with the bid SDKs, minus the unsupported ones, and
 * store an ad that was already loaded. isFinished and canRetry report when the list has run out,
 * and canRetry then passes the error to the listener.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdRequestConfig;
import com.lannevel.union.sdk.bidding.AdxLoader;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsAdLoader;
import com.lannevel.union.sdk.bidding.OpBidHandler;
import com.lannevel.union.sdk.bidding.TtAdLoader;

import java.util.List;

public final class BackupRewardLoader implements AdLoader {
    /**
     * Ordered SDK tags still to try, taken from the head; its size is the number of fallbacks
     * left, and it is null or empty once nothing remains.
     */
    private List<String> backupList;
    /**
     * Counts the loads this chain has dispatched, one per call to loadSdk.
     */
    private int attemptCount = 0;
    AdRequestConfig state;
    UnionAdSlot adSlot;
    private Handler mainHandler;
    /**
     * Ad supplied by onReward; when a "priority_ad" entry comes up, this ad is delivered directly
     * instead of starting an ADX request.
     */
    UnionRewardVideoAd loadedAd;

    public BackupRewardLoader(UnionAdSlot adSlot, AdRequestConfig state, String slotId) {
        this.state = state;
        this.adSlot = adSlot;
        backupList = AdTool.getAdTool().getAdxManager().getBackupSdkList(slotId);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFailed(String lastError) {
        // With no slot, no listener or no entries left, nothing is dispatched and nobody is
        // notified; error reporting in that case happens in canRetry.
        if (adSlot == null || state.rewardListener == null || backupList == null || backupList.size() == 0) {
            return;
        }
        final String sdkTp = backupList.get(0);
        backupList.remove(0);
        ++attemptCount;
        Object[] params = new Object[]{adSlot.getSlotId(), sdkTp};
        adSlot.setAdCount(1);
        // The error text goes into the slotId position, so loadSdk stores it in state.slotId.
        loadSdk(sdkTp, lastError);
    }

    @Override
    public void loadAd(String s, String slotId) {

    }

    @Override
    public void onResult(Object entryObj) {
        if (state == null || state.rewardListener == null) {
            return;
        }
        // Every result is forwarded straight to the listener; the cast requires the object to be a
        // UnionRewardVideoAd.
        state.rewardListener.onLoad((UnionRewardVideoAd) entryObj);
    }


    @Override
    public void startLoad(String slotId) {
        if (adSlot == null || state.rewardListener == null || backupList == null || backupList.size() == 0) {
            return;
        }
        Object[] params = new Object[]{backupList.size()};

        final String sdkTp;
        sdkTp = backupList.get(0);
        backupList.remove(0);

        // Skips an entry that repeats the SDK named by slotId, but only if another entry remains.
        // Example: ["__sdk__gdt", "__sdk__ks"] with slotId "gdt" drops gdt and loads ks.
        // ["__sdk__gdt"] alone still loads gdt.
        if (("__sdk__gdt".equalsIgnoreCase(sdkTp) && "gdt".equals(slotId) && backupList.size() > 0) ||
                ("__sdk__tt".equalsIgnoreCase(sdkTp) && "tt".equals(slotId) && backupList.size() > 0)
        ) {
            // 重复的sdk
            String temp = backupList.get(0);
            backupList.remove(0);
            adSlot.setAdCount(1);
            ++attemptCount;
            Object[] params2 = new Object[]{adSlot.getSlotId(), temp};
            loadSdk(temp, slotId);
        } else {
            adSlot.setAdCount(1);
            ++attemptCount;
            Object[] params2 = new Object[]{adSlot.getSlotId(), sdkTp};
            loadSdk(sdkTp, slotId);
        }
    }

    /**
     * Points the shared state at this slot and clears preload, then runs the SDK call on the main
     * thread; any tag not matched below goes to the tt loader.
     */
    private void loadSdk(final String sdkTp, final String slotId) {

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        state.slotId = slotId;
        state.preload = false;
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if ("__sdk__gdt".equals(sdkTp)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt", "rw"));
                    adSlot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(adSlot.getSlotId(), "gdt"));
                    GdtAdLoader.loadRewardVideo(adSlot, state);
                } else if ("__sdk__ssp".equals(sdkTp)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp", "rw"));
                    BaiduSspAds.loadRewardVideoAd(adSlot, state);
                } else if ("__sdk__ks".equals(sdkTp)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks", "rw"));
                    KsAdLoader.loadRewardVideo(adSlot, state);
                } else if ("__sdk__op".equals(sdkTp)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "op", "rw"));
                    OpBidHandler.loadRewardVideo(adSlot, state);
                } else if ("priority_ad".equalsIgnoreCase(sdkTp)) {
                    // Passing this loader as the callback routes ADX results and failures back
                    // into onResult and onFailed.
                    if (loadedAd != null) {
                        state.rewardListener.onLoad(loadedAd);
                    } else {
                        AdxLoader.loadRewardVideo(adSlot, "adx", state.rewardListener, BackupRewardLoader.this, false);
                    }
                } else {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "rw"));
                    TtAdLoader.showRewardVideo(adSlot, state);
                }
            }
        });
    }

    @Override
    public void onReward(List<String> bidAdSdks, UnionRewardVideoAd o) {
        if (backupList == null) {
            // With no list yet, the caller's list is kept by reference and is consumed by later
            // startLoad/onFailed calls.
            backupList = bidAdSdks;
        } else {
            // An existing list is refilled in place, so the entries left over from the backup
            // configuration are replaced by the bid list.
            backupList.clear();
            backupList.addAll(bidAdSdks);
        }
        List<String> notSupportSdkList = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
        if (notSupportSdkList != null && notSupportSdkList.size() > 0) {
            if (backupList != null && backupList.size() > 0) {
                // removeAll drops every occurrence of each unsupported tag, so a duplicated tag
                // cannot slip through.
                backupList.removeAll(notSupportSdkList);

                Object[] params = new Object[]{backupList.size()};
            }
        }
        loadedAd = o;
    }

    @Override
    public void onClose() {

    }

    @Override
    public boolean isFinished() {
        // Uses the same conditions as the guard in startLoad, so this is true exactly when the
        // next startLoad or onFailed would do nothing.
        if (adSlot == null || state.rewardListener == null || backupList == null || backupList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean canRetry(int errCode, String errMsg) {
        // Reports the error to the listener only once nothing is left to try; while entries remain
        // it returns false without notifying.
        if (adSlot == null || state.rewardListener == null || backupList == null || backupList.size() == 0) {
            if (state.rewardListener != null) {
                state.rewardListener.onError(errCode, errMsg);
            }
            return true;
        }
        return false;
    }

}
