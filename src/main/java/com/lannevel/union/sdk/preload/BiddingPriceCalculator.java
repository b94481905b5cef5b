/*
 * Computes the CPM and source to report for a bid from a current and a next reward-video ad. Each
 * builder looks up a rate in the slot's tier config from the ADX manager, combines the two CPMs,
 * truncates to two decimals, then, unless the relevant ad's wfSwitch is "2", either reports a raw
 * CPM or rounds to a coarse step with a bound check.
 */
package com.lannevel.union.sdk.preload;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 竞价价格计算工具类
 * 
 * <p><b>计算方式：</b></p>
 * <ul>
 *   <li>夺旗损（fxs）：reportCpm = currentCpm * (1 + rate)</li>
 *   <li>让旗损（xs）：reportCpm = currentCpm * rate + nextCpm * (1 - rate)</li>
 * </ul>
 */
public final class BiddingPriceCalculator {
    /**
     * 获取夺旗损（fxs）比例
     *
     * @param cpm CPM价格
     * @param adSlotId 广告位ID
     * @return 夺旗损比例
     */
    private static double getFxsRate(double cpm, String adSlotId){
        // Scans the tiers in list order and takes the fxs of the first match, where a tier matches
        // when cpm is at least mincpm and below maxcpm; with no config, no tiers or no match the
        // rate stays 0.
        double rate = 0;
        AdSetting.Data.As.Bdr mBdr = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(adSlotId);
        if (mBdr != null && mBdr.getBxs() != null && mBdr.getBxs().size() > 0){
            for (int i = 0; i < mBdr.getBxs().size();i++){
                // A maxcpm of 0 marks a tier with no upper bound, e.g. mincpm 500 matches any cpm
                // from 500 up.
                if (mBdr.getBxs().get(i).getMaxcpm() == 0){
                    if (cpm >= mBdr.getBxs().get(i).getMincpm()){
                        rate = mBdr.getBxs().get(i).getFxs();
                        break;
                    }
                }else {
                    if (cpm >= mBdr.getBxs().get(i).getMincpm() && cpm < mBdr.getBxs().get(i).getMaxcpm()){
                        rate = mBdr.getBxs().get(i).getFxs();
                        break;
                    }
                }
            }
        }
        return rate;
    }

    /**
     * 计算夺旗损上报数据
     *
     * @param slotsId 广告位ID
     * @param currentAd 当前广告
     * @param nextAd 下一个广告
     * @return 竞价上报数据，包含上报CPM和上报来源
     */
    public static BiddingReportData buildFxsReportData(String slotsId, UnionRewardVideoAd currentAd, UnionRewardVideoAd nextAd) {
        BiddingReportData data = new BiddingReportData();
        if (currentAd == null || nextAd == null) {
            return data;
        }
        try {
            double currentCpm = Double.parseDouble(currentAd.getAdInfo().cpm);
            double nextCpm = Double.parseDouble(nextAd.getAdInfo().cpm);
            String reportSource = currentAd.getAdInfo().source;
            // The tier is chosen by the next ad's CPM, while the rate marks up the current ad's
            // CPM.
            double rate = getFxsRate(nextCpm, slotsId);
            double reportCpm = currentCpm * (1 + rate);
            // Example: currentCpm 100 with rate 0.1 gives 110.00; RoundingMode.DOWN cuts extra
            // decimals, so 110.567 would become 110.56.
            reportCpm = BigDecimal.valueOf(reportCpm).setScale(2, RoundingMode.DOWN).doubleValue();
            // 类型为 "2" 时不再调整上报价格
            if (!"2".equals(currentAd.getAdInfo().wfSwitch)) {
                // When the current ad's source is this slot and the next ad is not isBxd, the raw
                // currentCpm is reported without markup.
                if (slotsId.equals(reportSource) && !nextAd.getAdInfo().isBxd){
                    reportCpm = currentCpm;
                }else{
                    // 大于1000取整百分，小于1000 取整 个位数取当前 个位数值向下最进一个5的整数
                    if (reportCpm >= 1000){
                        // The int cast truncates, so 1234.56 becomes 1200.
                        reportCpm = (int)reportCpm / 100 * 100;
                    }else{
                        // Below 1000 the value drops to the nearest lower multiple of 5: 117.9 has
                        // units digit 7 and gives 115, while 112.3 gives 110.
                        if(((int)reportCpm % 10)/5 == 0){
                            reportCpm = (int)reportCpm / 10 * 10;
                        }else{
                            reportCpm = (int)reportCpm / 10 * 10 + 5;
                        }
                    }
                    // Rounding can fall below the current price, e.g. currentCpm 103 with rate 0
                    // rounds to 100; the unrounded currentCpm * (1 + rate), here 103, is then
                    // reported instead.
                    if (reportCpm < currentCpm){
                        reportCpm = currentCpm * (1 + rate);
                    }
                }
            }
            AdSetting.Data.As.Bdr mBdr = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(slotsId);
            double randNum = Math.random() * 100;
            // Math.random() * 100 lies in [0, 100), so swe acts as a percentage: with swe 30,
            // about 30% of reports where the next ad is isBxd and shares the current ad's source
            // take a source from chooseRandSource.
            if (nextAd.getAdInfo().isBxd && reportSource.equals(nextAd.getAdInfo().source) && null != mBdr &&  mBdr.getSwe() >= randNum){
                reportSource = AdTool.getAdTool().getAdxManager().chooseRandSource(reportSource).getId();
            }
            data.setReportCpm(reportCpm);
            data.setSource(reportSource);
        } catch (Exception e) {
            // 计算失败时返回未填充的上报数据
        }
        // If either ad is null or anything in the try throws, such as an unparsable cpm string,
        // neither CPM nor source is set on the returned object.
        return data;
    }

    /**
     * 获取让旗损（xs）比例
     *
     * @param cpm CPM价格
     * @param adSlotId 广告位ID
     * @return 让旗损比例
     */
    private static double getXsRate(double cpm, String adSlotId){
        // Same first-match tier scan as the fxs lookup, but returning the xs value.
        double rate = 0;
        AdSetting.Data.As.Bdr mBdr = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(adSlotId);
        if (mBdr != null && mBdr.getBxs() != null && mBdr.getBxs().size() > 0){
            for (int i = 0; i < mBdr.getBxs().size();i++){
                if (mBdr.getBxs().get(i).getMaxcpm() == 0){
                    if (cpm >= mBdr.getBxs().get(i).getMincpm()){
                        rate = mBdr.getBxs().get(i).getXs();
                        break;
                    }
                }else {
                    if (cpm >= mBdr.getBxs().get(i).getMincpm() && cpm < mBdr.getBxs().get(i).getMaxcpm()){
                        rate = mBdr.getBxs().get(i).getXs();
                        break;
                    }
                }
            }
        }
        return rate;
    }
    /**
     * 计算让旗损上报数据
     *
     * @param slotsId 广告位ID
     * @param currentAd 当前广告
     * @param nextAd 下一个广告
     * @return 竞价上报数据，包含上报CPM和上报来源
     */
    public static BiddingReportData buildXsReportData(String slotsId, UnionRewardVideoAd currentAd, UnionRewardVideoAd nextAd) {
        BiddingReportData data = new BiddingReportData();
        if (currentAd == null || nextAd == null) {
            return data;
        }
        try {
            double currentCpm = Double.parseDouble(currentAd.getAdInfo().cpm);
            double nextCpm = Double.parseDouble(nextAd.getAdInfo().cpm);
            String reportSource = nextAd.getAdInfo().source;
            // Here the tier is chosen by the current ad's CPM, and the reported source is the next
            // ad's.
            double rate = getXsRate(currentCpm, slotsId);
            // Weighted blend: currentCpm 100, nextCpm 80 and rate 0.3 give 30 + 56 = 86, which the
            // rounding below turns into 85.
            double reportCpm = currentCpm*rate + nextCpm*(1 - rate);
            reportCpm = BigDecimal.valueOf(reportCpm).setScale(2, RoundingMode.DOWN).doubleValue();
            // 类型为 "2" 时不再调整上报价格
            if (!"2".equals(nextAd.getAdInfo().wfSwitch)) {
                // If the next ad's source is this slot, its raw CPM is reported.
                if (slotsId.equals(nextAd.getAdInfo().source)){
                    reportCpm = nextCpm;
                }else{
                    // 大于1000取整百分，小于1000 取整 个位数取当前 个位数值向下最进一个5的整数
                    if (reportCpm >= 1000){
                        reportCpm = (int)reportCpm / 100 * 100;
                    }else{
                        if(((int)reportCpm % 10)/5 == 0){
                            reportCpm = (int)reportCpm / 10 * 10;
                        }else{
                            reportCpm = (int)reportCpm / 10 * 10 + 5;
                        }
                    }
                    // A rounded price above the current ad's CPM is replaced by the next ad's raw
                    // CPM; in the 85 example with currentCpm 100 it stays 85.
                    if (reportCpm > currentCpm){
                        reportCpm = nextCpm;
                    }
                }
            }
            data.setReportCpm(reportCpm);
            data.setSource(reportSource);
        } catch (Exception e) {
            // 计算失败时返回未填充的上报数据
        }
        return data;
    }
}
