package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.AdRequestConfig;
import com.lannevel.union.sdk.banner2.RewardVideoHolder;
import com.lannevel.union.sdk.preload.AdCacheManager;
import com.lannevel.union.sdk.preload.BiddingPriceCalculator;
import com.lannevel.union.sdk.report.AdReporter;

import standin.OpRewardVideoAd;

/**
 * The "op" network's reward video ads, in the shape of the other network loaders: a preloaded ad
 * goes to config.platformConfig, any other to config.rewardListener; a failure goes on to the
 * platform's next source, or to the listener when there is no platform. The network's SDK can't
 * be had, so its ads come from the stand-in standin.OpRewardVideoAd.
 */
public final class OpBidHandler {

    private static final String OP = "op";

    private OpBidHandler() {
    }

    public static void loadRewardVideo(final UnionAdSlot slot, final AdRequestConfig config) {
        if (config == null) {
            return;
        }
        if (slot == null) {
            if (config.rewardListener != null) {
                config.rewardListener.onError(60001, "op reward video: no slot");
            }
            if (!config.preload) {
                AdReporter.reportLoadError(0L, OP, 60001, "");
            }
            return;
        }
        slot.setAdCount(1);
        // A preload is skipped when the unit already holds a valid cached ad.
        if (config.preload && AdCacheManager.hasValidAdOfAct(slot.getUnitId())) {
            if (config.platformConfig != null && !config.platformConfig.canRetry(60007, slot.getUnitId() + " already cached")) {
                config.platformConfig.startLoad(OP);
            }
            return;
        }
        AdReporter.reportRequest(slot, OP, config.preload);
        final RewardVideoHolder holder = new RewardVideoHolder(OP);
        holder.opRewardAd = new OpRewardVideoAd(slot.getUnitId(), new OpRewardVideoAd.Listener() {
            @Override
            public void onLoad() {
                AdInfo adInfo = AdxLoader.withSlot(AdInfo.create(slot.getSlotId(), slot.getUnitId(), holder.opRewardAd),
                        slot, holder.opRewardAd.getPrice());
                adInfo.requestSlotId = config.slotId;
                holder.setAdInfo(adInfo);
                AdReporter.reportLoaded(adInfo);
                adInfo.fetchCostTime = 0;
                if (!config.preload) {
                    AdReporter.reportFilled(adInfo);
                }
                if (config.platformConfig != null && config.preload) {
                    config.platformConfig.onResult(holder);
                } else if (config.rewardListener != null) {
                    config.rewardListener.onLoad(holder);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!config.preload) {
                    AdReporter.reportLoadError(slot, OP, 60007, code + ":" + message);
                }
                if (config.platformConfig != null) {
                    if (!config.platformConfig.canRetry(code, message)) {
                        config.platformConfig.startLoad(OP);
                    }
                } else if (config.rewardListener != null) {
                    config.rewardListener.onError(code, message);
                }
            }

            @Override
            public void onShow() {
                holder.shown();
            }

            @Override
            public void onClick() {
                holder.clicked();
            }

            @Override
            public void onVideoComplete() {
                holder.completed();
            }

            @Override
            public void onReward() {
                holder.rewarded();
            }

            @Override
            public void onClose() {
                holder.closed();
            }
        });
        holder.opRewardAd.load();
    }

    /**
     * ownAd is the op reward ad that won; the runner-up's price (cpm "1" standing for the slot's
     * lowest cpm, or the calculator's report price) goes to the network in cents, the slot's
     * average cpm when there is no runner-up.
     */
    public static void reportBiddingWin(long slotId, Object ownAd, Object runnerUp) {
        try {
            if (!(ownAd instanceof RewardVideoHolder) || ((RewardVideoHolder) ownAd).opRewardAd == null) {
                return;
            }
            RewardVideoHolder winner = (RewardVideoHolder) ownAd;
            double price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
            if (runnerUp instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) runnerUp).getAdInfo() != null) {
                price = priceOf((UnionRewardVideoAd) runnerUp);
                BiddingReportData reportData = BiddingPriceCalculator.buildXsReportData(OP, winner, (UnionRewardVideoAd) runnerUp);
                if (!TextUtils.isEmpty(reportData.getSource())) {
                    price = reportData.getReportCpm() * 100;
                    ((UnionRewardVideoAd) runnerUp).getAdInfo().reportCpm = "" + price / 100;
                    ((UnionRewardVideoAd) runnerUp).getAdInfo().reportSource = reportData.getSource();
                }
            }
            winner.opRewardAd.sendWinNotice(price);
            AdReporter.reportBidding(OP, slotId, winner.getAdInfo(), runnerUp, "third_bidding_win");
        } catch (Exception e) {
            AdReporter.reportBiddingError(OP, slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * lostAd is the op reward ad that lost to winner; the winner's price goes to the network in
     * cents, the slot's average cpm when no ad won.
     */
    public static void reportBiddingLoss(long slotId, Object winner, Object lostAd) {
        try {
            if (!(lostAd instanceof RewardVideoHolder) || ((RewardVideoHolder) lostAd).opRewardAd == null) {
                return;
            }
            RewardVideoHolder loser = (RewardVideoHolder) lostAd;
            double price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
            AdInfo winnerInfo = null;
            if (winner instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) winner).getAdInfo() != null) {
                winnerInfo = ((UnionRewardVideoAd) winner).getAdInfo();
                price = priceOf((UnionRewardVideoAd) winner);
                BiddingReportData reportData = BiddingPriceCalculator.buildFxsReportData(OP, (UnionRewardVideoAd) winner, loser);
                if (!TextUtils.isEmpty(reportData.getSource())) {
                    price = reportData.getReportCpm() * 100;
                    loser.getAdInfo().reportCpm = "" + price / 100;
                    loser.getAdInfo().reportSource = reportData.getSource();
                }
            }
            loser.opRewardAd.sendLossNotice(price);
            AdReporter.reportBidding(OP, slotId, winnerInfo, loser, "third_bidding_loss");
        } catch (Exception e) {
            AdReporter.reportBiddingError(OP, slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /** The ad's cpm in cents; a cpm of "1" stands for the lowest cpm of the ad's slot, as with the other networks. */
    private static double priceOf(UnionRewardVideoAd ad) {
        AdInfo adInfo = ad.getAdInfo();
        String cpm = "1".equals(adInfo.cpm) ? String.valueOf(AdTool.getAdTool().getAdxManager().getLowestCpm(adInfo.slotId)) : adInfo.cpm;
        return Double.parseDouble(cpm) * 100;
    }
}
