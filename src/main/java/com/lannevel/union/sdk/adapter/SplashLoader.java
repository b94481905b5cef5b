/*
 * Loads splash ads for a slot with a timeout, either directly from gdt, ks or tt via loadAd or by
 * walking a waterfall list via startLoad. Each startLoad copies the head entry's position, valid
 * time and cpm into the shared slot and removes the entry. It then posts a task that sets the unit
 * and app id and calls the splash loader for the entry's network, passing this object as the
 * loader. isFinished turns true once the list is null or empty.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsAdLoader;
import com.lannevel.union.sdk.bidding.NoahBiddingAdapter;
import com.lannevel.union.sdk.bidding.SigmobAdHelper;
import com.lannevel.union.sdk.bidding.TtAdLoader;

import java.util.List;

public final class SplashLoader implements AdLoader {
    UnionAdSlot slot;
    /**
     * Passed on to the gdt, tt, noah, ssp and smb splash loaders; the ks loader takes no timeout.
     */
    long timeout;
    UnionSplashAd.UnionSplashAdListener listener;
    private List<AdSetting.Data.As.Wf.So> waterfall;
    private Handler mainHandler;
    /**
     * Set to true by the constructor and passed to every network loader call in this class.
     */
    boolean retry;

    public SplashLoader(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> waterfall, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.slot = slot;
        this.listener = listener;
        this.waterfall = waterfall;
        this.retry = true;
        this.timeout = timeout;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onClose() {

    }

    @Override
    public boolean isFinished() {
        // A null slot or listener also counts as finished, matching the guard at the top of
        // startLoad.
        return slot == null || listener == null || waterfall == null || 0 == waterfall.size();
    }

    @Override
    public boolean canRetry(int code, String msg) {
        return false;
    }

    @Override
    public void onFailed(String msg) {

    }

    @Override
    public void loadAd(String sdk, String adUnitId) {
        if (slot == null || listener == null) {
            return;
        }

        slot.setAdCount(1);
        // Direct loads pass null as the loader, and unlike the waterfall path they set an app id
        // only for gdt.
        if ("__sdk__gdt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdLoader.loadZoomOutSplash(slot, listener, null, adUnitId, timeout, retry);
        } else if ("__sdk__ks".equals(sdk)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            KsAdLoader.loadSplashAd(slot, listener, null, adUnitId, retry);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadSplashAdWithListener(slot, listener, null, adUnitId, timeout, retry);
        }
    }

    @Override
    public void startLoad(final String adUnitId) {
        if (slot == null || listener == null || waterfall == null || 0 == waterfall.size())
            return;

        // id and unitId are captured before the entry is removed because the posted task runs
        // later, when index 0 may already hold the next entry.
        final String id = waterfall.get(0).getId();
        final String unitId = waterfall.get(0).getSi();

        slot.setAdCount(1);
        slot.setWf_sort(waterfall.get(0).getPos() + "");
        slot.setWf_switch("1");
        slot.setValid_time(waterfall.get(0).getVt());
        slot.setCpm(waterfall.get(0).getCpm());
        // Example: with entries gdt at position 2 and ks at position 5, the first call sets
        // wf_sort "2" and requests gdt, the second sets "5" and requests ks, and isFinished then
        // returns true.
        waterfall.remove(0);

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        // Splash ads are requested on the main thread
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                slot.setUnitId(unitId);
                // An id matching none of these names requests nothing, though its entry has
                // already been removed from the waterfall.
                if ("gdt".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtAdLoader.loadZoomOutSplash(SplashLoader.this.slot, listener, SplashLoader.this, adUnitId, timeout, retry);
                } else if ("tt".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtAdLoader.loadSplashAdWithListener(SplashLoader.this.slot, listener, SplashLoader.this, adUnitId, timeout, retry);
                } else if ("ks".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdLoader.loadSplashAd(SplashLoader.this.slot, listener, SplashLoader.this, adUnitId, retry);
                } else if ("noah".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahBiddingAdapter.loadSplashAd(SplashLoader.this.slot, listener, SplashLoader.this, adUnitId, timeout, retry);
                } else if ("ssp".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    BaiduSspAds.loadSplashAd(SplashLoader.this.slot, listener, SplashLoader.this, adUnitId, timeout, retry);
                } else if ("smb".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                    SigmobAdHelper.loadSplashAdWithListener(SplashLoader.this.slot, listener, SplashLoader.this, adUnitId, timeout, retry);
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
