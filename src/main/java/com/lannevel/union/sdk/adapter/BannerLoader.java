/*
 * Loads banner ads for one slot, either directly from a named network via loadAd or by taking
 * entries off the head of a waterfall list via startLoad. Each waterfall step copies the head
 * entry's position, valid time and cpm into the shared slot and removes the entry. It then hands
 * the slot to the gdt or tt banner loader from a task on a thread pool fetched by slot id.
 * isFinished reports true once the list is null or empty, so repeated startLoad calls walk the
 * waterfall one entry at a time.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.TtAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class BannerLoader implements AdLoader {
    UnionAdSlot slot;

    UnionBannerAd.UnionBannerAdListener listener;

    /**
     * Consumed from index 0 by startLoad; each call removes one entry, so a list of two entries
     * supports two waterfall requests.
     */
    List<AdSetting.Data.As.Wf.So> waterfall;

    boolean retry;

    private Handler mainHandler;

    /** A direct load with no waterfall: only loadAd requests, and startLoad does nothing. */
    public BannerLoader(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        this(slot, null, listener);
    }

    public BannerLoader(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> waterfall, UnionBannerAd.UnionBannerAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.waterfall = waterfall;
        // Passed to the network loaders on waterfall requests; the direct loads in loadAd pass a
        // literal true instead.
        this.retry = true;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onClose() {
    }

    @Override
    public boolean isFinished() {
        if (slot == null || listener == null || waterfall == null || 0 == waterfall.size())
            return true;
        return false;
    }

    @Override
    public boolean canRetry(int code, String msg) {
        return false;
    }

    @Override
    public void onFailed(String error) {

    }

    @Override
    public void loadAd(String sdk, String adUnitId) {
        if (slot == null || listener == null) {
            return;
        }

        slot.setAdCount(1);
        // Only the exact string "__sdk__gdt" selects gdt; any other value, including null, falls
        // through to tt.
        if ("__sdk__gdt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // The direct gdt load passes null as the loader and an empty platform string, so this
            // object is not handed to the gdt loader.
            GdtAdLoader.loadBanner(slot, listener, null, "", true);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadBannerAd(slot, listener, null, adUnitId, true);
        }
    }


    @Override
    public void startLoad(final String adUnitId) {
        if (slot == null || listener == null || waterfall == null || 0 == waterfall.size())
            return;
        ExecutorService executorService = ExecutorServiceFactory.getThreadPool(slot.getSlotId(), 1);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // The head entry is read and removed inside the task, so the request uses
                // whichever entry is first when the task actually runs.
                String id = waterfall.get(0).getId();
                String unitId = waterfall.get(0).getSi();
                slot.setAdCount(1);
                slot.setWf_sort(waterfall.get(0).getPos() + "");
                slot.setWf_switch("1");
                slot.setValid_time(waterfall.get(0).getVt());
                slot.setCpm(waterfall.get(0).getCpm());
                waterfall.remove(0);

                BannerLoader adLoader = BannerLoader.this;
                String platform = adUnitId;
                slot.setUnitId(unitId);
                if ("gdt".equals(id)) {
                    GdtAdLoader.loadBanner(adLoader.slot, adLoader.listener, adLoader, platform, adLoader.retry);
                } else {
                    // Any network other than gdt is loaded through tt
                    TtAdLoader.loadBannerAd(adLoader.slot, adLoader.listener, adLoader, platform, adLoader.retry);
                }
            }
        });
    }


    @Override
    public void onResult(Object ad) {

    }


    @Override
    public void onReward(List<String> options, UnionRewardVideoAd ad) {

    }
}
