/*
 * Picks and starts the network loader for one waterfall entry, and builds the slot id lists for a
 * bidding preload. The four dispatch methods share the same slot setup and differ in which loader
 * method each source reaches; every source they do not name goes to TtAdLoader.
 * preloadBiddingSlots maps the request's slot to a primary id, adds the configured bidding slot
 * ids, refreshes WaterfallUtils' scores and indexes, and only then asks AdManagerImpl to preload.
 */
package com.lannevel.union.sdk.preload;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.banner2.AdRequestConfig;
import com.lannevel.union.sdk.bidding.AdxLoader;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsAdLoader;
import com.lannevel.union.sdk.bidding.NoahBiddingAdapter;
import com.lannevel.union.sdk.bidding.OpBidHandler;
import com.lannevel.union.sdk.bidding.SigmobAdHelper;
import com.lannevel.union.sdk.bidding.TtAdLoader;
import com.lannevel.union.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes one waterfall entry to the loader for its source. Each dispatch method copies the entry's
 * price, order and validity onto the slot and stamps the start time before calling the loader, so
 * these are already on the slot when the load begins. The unit asked is the entry's, or the one
 * DropTracker puts in its place after too many drops.
 */
public final class AdSlotLoader {

    /**
     * Source names are compared case-insensitively. Only this method copies the placement id, and
     * it leaves is_fs as the caller set it; VideoPreloader sets "0" before calling it for non-fs
     * entries.
     */
    public static void dispatchAd(UnionAdSlot slot, AdRequestConfig config, AdTypeInfo dso) {
        String id = dso.getSource();
        // Every branch except adx and ctest writes si onto the slot, so for those two sources the
        // slot keeps whatever unit id it already had.
        String si = DropTracker.resolveId(dso.getUnitId());
        slot.setPlacementId(dso.getPlacementId());
        slot.setCpm(dso.getCpm());
        // wf_sort is stored as a string; appending "" turns, for example, 3 into "3".
        slot.setWf_sort(dso.getWf_sort() + "");
        slot.setValid_time(dso.getValid_time());
        slot.setStartFetchTime(System.currentTimeMillis());
        if ("adx".equalsIgnoreCase(id)
                || "ctest".equalsIgnoreCase(id)) {
            // Only the adx and ctest sources take the rpm, and AdxLoader receives the source
            // string plus the config's reward listener, platform config and preload flag one by
            // one rather than the config itself.
            slot.setRpm(dso.getRpm());
            AdxLoader.loadRewardVideo(slot, id, config.rewardListener, config.platformConfig, config.preload);
        } else if ("gdt".equalsIgnoreCase(id)) {
            //广点通
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(si);
            GdtAdLoader.loadRewardVideo(slot, config);
        } else if ("ssp".equalsIgnoreCase(id)) {
            //百度
            slot.setUnitId(si);
            BaiduSspAds.loadRewardVideoAd(slot, config);
        } else if ("ks".equalsIgnoreCase(id)) {
            slot.setUnitId(si);
            KsAdLoader.loadRewardVideo(slot, config);
        } else if ("op".equalsIgnoreCase(id)) {
            slot.setUnitId(si);
            OpBidHandler.loadRewardVideo(slot, config);
        }else if("noah".equalsIgnoreCase(id)){
            slot.setUnitId(si);
            NoahBiddingAdapter.loadRewardVideoAd(slot,config);
        }else if("smb".equalsIgnoreCase(id)){
            slot.setUnitId(si);
            SigmobAdHelper.loadRewardVideoAd(slot,config);
        } else {
            //头条，其他渠道也走此处
            slot.setUnitId(si);
            TtAdLoader.showRewardVideo(slot, config);
        }
    }

    /**
     * Full-screen dispatch sets is_fs to "1" itself; it names gdt, ssp, ks and smb, so op, noah
     * and adx entries go to TtAdLoader along with unknown sources.
     */
    public static void dispatchFsAd(UnionAdSlot slot, AdRequestConfig config, AdTypeInfo dso) {
        String id = dso.getSource();
        String si = DropTracker.resolveId(dso.getUnitId());
        slot.setCpm(dso.getCpm());
        slot.setWf_sort(dso.getWf_sort() + "");
        slot.setValid_time(dso.getValid_time());
        slot.setIs_fs("1");
        slot.setStartFetchTime(System.currentTimeMillis());

        //广点通
        if ("gdt".equalsIgnoreCase(id)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(si);
            GdtAdLoader.loadInterstitial(slot, config);
        } else if ("ssp".equalsIgnoreCase(id)) {
            //百度
            slot.setUnitId(si);
            BaiduSspAds.loadInterstitialAd(slot, config);
        } else if ("ks".equalsIgnoreCase(id)) {
            //快手
            slot.setUnitId(si);
            KsAdLoader.loadFullScreenVideo(slot, config);
        }else if("smb".equalsIgnoreCase(id)){
            //sigmob
            slot.setUnitId(si);
            SigmobAdHelper.loadInterstitialAd(slot,config);
        } else {
            //头条，其他渠道也走此处
            slot.setUnitId(si);
            TtAdLoader.loadFullScreenVideoAd2(slot, config);
        }
    }

    /**
     * Express dispatch names only gdt, ssp and ks; smb and every other source fall through to
     * TtAdLoader.
     */
    public static void dispatchExpressAd(UnionAdSlot slot, AdRequestConfig config, AdTypeInfo dso) {
        String id = dso.getSource();
        String si = DropTracker.resolveId(dso.getUnitId());
        slot.setCpm(dso.getCpm());
        slot.setWf_sort(dso.getWf_sort() + "");
        slot.setValid_time(dso.getValid_time());
        slot.setIs_fs("1");
        slot.setStartFetchTime(System.currentTimeMillis());
        // The express width is the screen width in dp minus 20, so a 360 dp screen gives 340; it
        // is set before any branch, so every loader sees it.
        slot.setExpressViewWidth(UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) - 20);

        if ("gdt".equalsIgnoreCase(id)) {
            //广点通
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(si);
            GdtAdLoader.loadTemplateFeed(slot, config);
        } else if ("ssp".equalsIgnoreCase(id)) {
            //百度
            slot.setUnitId(si);
            BaiduSspAds.loadExpressFullScreenAd(slot, config);
        } else if ("ks".equalsIgnoreCase(id)) {
            //快手
            slot.setUnitId(si);
            KsAdLoader.loadExpressFeed(slot, config);
        } else {
            //头条，其他渠道也走此处
            slot.setUnitId(si);
            TtAdLoader.loadExpressFeedAd(slot, config);
        }
    }

    /**
     * This method names gdt, ssp, ks and smb and sends the rest to TtAdLoader, reaching each
     * loader's splash method.
     */
    public static void dispatchAdWithLog(UnionAdSlot slot, AdRequestConfig config, AdTypeInfo dso) {
        String id = dso.getSource();
        String si = DropTracker.resolveId(dso.getUnitId());
        slot.setCpm(dso.getCpm());
        slot.setWf_sort(dso.getWf_sort() + "");
        slot.setValid_time(dso.getValid_time());
        slot.setIs_fs("1");
        slot.setStartFetchTime(System.currentTimeMillis());

        Object[] infos = new Object[]{slot.getSlotId(), id, si};

        if ("gdt".equalsIgnoreCase(id)) {
            //广点通
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(si);
            GdtAdLoader.loadSplash(slot, config);
        } else if ("ssp".equalsIgnoreCase(id)) {
            //百度
            slot.setUnitId(si);
            BaiduSspAds.loadExpressSplashAd(slot, config);
        } else if ("ks".equalsIgnoreCase(id)) {
            //快手
            slot.setUnitId(si);
            KsAdLoader.loadFullScreenSplash(slot, config);
        }else if("smb".equalsIgnoreCase(id)){
            //sigmob
            slot.setUnitId(si);
            SigmobAdHelper.loadSplashAd(slot,config);
        } else {
            //头条，其他渠道也走此处
            slot.setUnitId(si);
            TtAdLoader.loadSplashAd(slot, config);
        }
    }

    /**
     * Builds two id lists: biddingIds, which is passed to preLoadWfVideoAd, and slotIds, whose
     * indexes WaterfallUtils updates. Ids of zero or less count as unset and are skipped.
     */
    public static void preloadBiddingSlots(AdInfo adInfo) {
        try {
            List<Long> biddingIds = new ArrayList<>();
            List<Long> slotIds = new ArrayList<>();
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long fsBiddingSlotId = AdTool.getAdTool().getAdxManager().getFullBiddingSlotId();
            long expressBiddingSlotId = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId();
            long splashBiddingSlotId = AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId();

            // When the request arrived on one of the six bidding slots and carries a positive
            // original slot id, the original becomes the primary id; a slotId equal to full-screen
            // bidding id 5 with originalSlotId 9 puts 9 first, not 5.
            if ((biddingSlotId == adInfo.slotId
                    || highestSlotId == adInfo.slotId
                    || otherAdSlotId == adInfo.slotId
                    || expressBiddingSlotId == adInfo.slotId
                    || fsBiddingSlotId == adInfo.slotId
                    || splashBiddingSlotId == adInfo.slotId)
                    && adInfo.originalSlotId > 0) {
                biddingIds.add(adInfo.originalSlotId);
                slotIds.add(adInfo.originalSlotId);
            } else {
                biddingIds.add(adInfo.slotId);
                slotIds.add(adInfo.slotId);
            }

            // Full-screen and express ids go into both lists, bidding, highest and other ids only
            // into slotIds, and splash only into biddingIds. With primary 9, fs 5, express 7,
            // bidding 3, highest 0, other 4 and splash 0, this gives biddingIds [9,5,7] and
            // slotIds [9,5,7,3,4]. No duplicate check is made, so a primary equal to one of these
            // ids appears twice.
            if (fsBiddingSlotId > 0) {
                biddingIds.add(fsBiddingSlotId);
                slotIds.add(fsBiddingSlotId);
            }
            if (expressBiddingSlotId > 0) {
                biddingIds.add(expressBiddingSlotId);
                slotIds.add(expressBiddingSlotId);
            }
            if (biddingSlotId > 0) {
                slotIds.add(biddingSlotId);
            }
            if (highestSlotId > 0) {
                slotIds.add(highestSlotId);
            }
            if (otherAdSlotId > 0) {
                slotIds.add(otherAdSlotId);
            }
            if (splashBiddingSlotId > 0) {
                biddingIds.add(splashBiddingSlotId);
            }
            // The score from the shown cpms, then the indexes that use it, are updated before the
            // preload starts.
            WaterfallUtils.updateSortScore();
            WaterfallUtils.updateSlotIndexes(slotIds);

            // Any exception from the id lookups, the WaterfallUtils updates or the preload itself
            // is caught and ends the method.
            AdManagerImpl.getInstance().preLoadWfVideoAd(0, biddingIds, true);
        } catch (Exception e) {
            Object[] infos = new Object[]{e.getMessage()};
        }
    }
}
