/*
 * Loads a draw video ad by walking an ordered waterfall list of ad source entries, one entry per
 * startLoad call. Each call removes the head entry and copies its sort position, valid time and
 * cpm onto the shared slot. It then posts to the main thread, which dispatches to the gdt, tt or
 * ks loader and hands over this instance along with the listener. loadAd skips the list and loads
 * one named source directly. isFinished reports when the list is used up.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsAdLoader;
import com.lannevel.union.sdk.bidding.TtAdLoader;

import java.util.List;

/**
 * 通过瀑布流来加载Draw视频广告
 */
public final class DrawVideoWaterfall implements AdLoader {

	UnionAdSlot slot;
	UnionDrawVideoAd.UnionDrawVideoAdListener listener;
	private List<AdSetting.Data.As.Wf.So> waterfall;
	private Handler mainHandler;
	boolean preload;

	public DrawVideoWaterfall(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> waterfall, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
		super();
		this.slot = slot;
		this.listener = listener;
		this.waterfall = waterfall;
		this.preload = true;
		mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void startLoad(final String extra) {
		if (slot == null || listener == null || waterfall == null || waterfall.size() == 0) {
			return;
		}

		// The head's source id and unit id are captured before the head is removed, because the
		// posted task runs later.
		final String id = this.waterfall.get(0).getId();
		final String si = this.waterfall.get(0).getSi();

		slot.setWf_sort(this.waterfall.get(0).getPos() + "");
		slot.setWf_switch("1");

		//关键点 设置生效下发时间
		slot.setValid_time(this.waterfall.get(0).getVt());
		slot.setCpm(this.waterfall.get(0).getCpm());
		// Removing here, on the calling thread, means each startLoad call consumes exactly one
		// entry, even when its source id matches no branch below and nothing is loaded.
		this.waterfall.remove(0);
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				slot.setUnitId(si);
				if ("gdt".equals(id)) {
					GdtAdLoader.loadDrawVideo(slot, DrawVideoWaterfall.this, listener, extra, preload);
				} else if ("tt".equals(id)) {
					TtAdLoader.loadDrawVideoAd(slot, DrawVideoWaterfall.this, listener, extra, preload);
				} else if ("ks".equals(id)) {
					// The ks branch passes an empty extra string instead of the caller's extra.
					KsAdLoader.loadDrawAd2(slot, DrawVideoWaterfall.this, listener, "", preload);
				}
			}
		});

	}

	@Override
	public void loadAd(String id, String extra) {
		if (slot == null || listener == null) {
			return;
		}

		// Only the exact ids "__sdk__gdt" and "__sdk__ks" are matched; any other id, including
		// null, takes the tt branch. No loader instance is passed and preload is forced on.
		if ("__sdk__gdt".equals(id)) {
			slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
			slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
			GdtAdLoader.loadDrawVideo(slot, null, listener, "", true);
		} else if ("__sdk__ks".equals(id)) {
			slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
			KsAdLoader.loadDrawAd2(slot, null, listener, "", true);
		} else {
			slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
			TtAdLoader.loadDrawVideoAd(slot, null, listener, extra, true);
		}
	}

	@Override
	public void onClose() {

	}

	@Override
	public void onFailed(String requestId) {

	}

	@Override
	public void onResult(Object obj) {

	}

	@Override
	public void onReward(List<String> associatedAdIdList, UnionRewardVideoAd object) {

	}

	@Override
	public boolean isFinished() {
		// True once the list is empty or any required field is missing, which are the same cases
		// where startLoad does nothing.
		if (slot == null || listener == null || waterfall == null || waterfall.size() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean canRetry(int code, String message) {
		return false;
	}

}
