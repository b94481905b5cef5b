/*
 * Loads a feed ad through an ordered waterfall of ad source entries, consuming one entry per
 * startLoad call. The work runs as a task on the thread pool obtained for the slot's id. The task
 * sets the ad count to 1, copies the head entry's position, valid time, cpm and unit id onto the
 * shared slot, and removes the head. It then sets the source's app id and calls the matching
 * loader with this instance. loadAd loads one named source directly without touching the list, and
 * isFinished reports an empty list.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsAdLoader;
import com.lannevel.union.sdk.bidding.NoahBiddingAdapter;
import com.lannevel.union.sdk.bidding.TtAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

/**
 * 通过瀑布流来加载信息流广告
 */
public final class FeedWaterfall implements AdLoader {

	UnionAdSlot slot;
	UnionFeedAd.UnionFeedAdListener listener;
	List<AdSetting.Data.As.Wf.So> waterfall;
	private Handler mainHandler;
	boolean preload;

	public FeedWaterfall(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> waterfall, UnionFeedAd.UnionFeedAdListener listener) {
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

		ExecutorServiceFactory.getThreadPool(this.slot.getSlotId(), 1).submit(new Runnable() {
			@Override
			public void run() {
				// The head is read and removed inside the task, not when startLoad is called, so
				// the emptiness check above and the removal run on different threads.
				final String id = waterfall.get(0).getId();
				final String si = waterfall.get(0).getSi();

				slot.setAdCount(1);
				slot.setWf_sort(waterfall.get(0).getPos() + "");
				slot.setWf_switch("1");

				//关键点 设置生效下发时间
				slot.setValid_time(waterfall.get(0).getVt());
				slot.setCpm(waterfall.get(0).getCpm());
				// An id that matches none of the branches below still loses its entry and loads
				// nothing.
				waterfall.remove(0);

				slot.setUnitId(si);

				if ("gdt".equals(id)) {
					slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
					// Slot type 1 picks the self-render loader and every other type uses the
					// express loader; the ssp branch below follows the same rule.
					if (slot.getSlotType() == 1) {
						GdtAdLoader.loadSelfRenderFeed(slot, listener, FeedWaterfall.this, extra, preload);
					} else {
						GdtAdLoader.loadFeed(slot, listener, FeedWaterfall.this, extra, preload);
					}
				} else if ("tt".equals(id)) {
					slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
					// tt, ks and noah receive an empty extra string, while gdt and ssp receive the
					// caller's extra.
					TtAdLoader.loadFeedAd(slot, listener, FeedWaterfall.this, "", preload);
				} else if ("ks".equals(id)) {
					slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
					KsAdLoader.loadFeedAd(slot, listener, FeedWaterfall.this, "", preload);
				} else if ("ssp".equals(id)) {
					slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
					if (slot.getSlotType() == 1)
						BaiduSspAds.loadFeedAd(slot, listener, FeedWaterfall.this, extra, preload);
					else
						BaiduSspAds.loadExpressFeedAd(slot, listener, FeedWaterfall.this, extra, preload);
				} else if ("noah".equals(id)) {
					slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
					NoahBiddingAdapter.loadFeedAd(slot, listener, FeedWaterfall.this, "", preload);
				}
			}
		});
	}

	@Override
	public void loadAd(final String id, final String extra) {
		if (slot == null || listener == null) {
			return;
		}

		slot.setAdCount(1);

		// The matched ids are "__sdk__gdt" and "__sdk__ssp"; anything else falls through to tt,
		// the only branch here that forwards extra. The unit id comes from the adx manager's
		// mapping for this slot and source, and no loader instance is passed.
		if ("__sdk__gdt".equals(id)) {
			slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
			slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
			//渲染模式
			if (slot.getSlotType() == 1) {
				GdtAdLoader.loadSelfRenderFeed(slot, listener, null, "", true);
			} else {
				GdtAdLoader.loadFeed(slot, listener, null, "", true);
			}
		} else if ("__sdk__ssp".equals(id)) {
			slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
			if (slot.getSlotType() == 1)
				BaiduSspAds.loadFeedAd(slot, listener, null, "", true);
			else
				BaiduSspAds.loadExpressFeedAd(slot, listener, null, "", true);
		} else {
			slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
			TtAdLoader.loadFeedAd(slot, listener, null, extra, true);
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
		// Reports finished when the list is empty or a required field is missing.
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
