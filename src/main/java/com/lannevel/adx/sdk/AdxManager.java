package com.lannevel.adx.sdk;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Answers the mediation code's questions about the ad settings. A slot that the settings don't
 * name has empty lists, no entry (null), zero figures and false switches; a special slot id that
 * isn't set is -1. Every list answered is a new list, so callers may use it up.
 */
public class AdxManager {

    private static final AdSetting.Data.As.Wf NO_SLOT = new AdSetting.Data.As.Wf();

    private final AdSetting.Data data;
    private final AdSetting.Data.As as;
    private final Random random = new Random();

    public AdxManager(AdSetting setting) {
        data = setting.data != null ? setting.data : new AdSetting.Data();
        as = data.as != null ? data.as : new AdSetting.Data.As();
    }

    private AdSetting.Data.As.Wf slot(long slotId) {
        for (AdSetting.Data.As.Wf wf : as.wf) {
            if (wf.sid == slotId) {
                return wf;
            }
        }
        return NO_SLOT;
    }

    public String getIs_tf() {
        return data.is_tf;
    }

    // The slots and their entries

    /** The slots preloaded each round. */
    public List<Long> getSlotIdBuff() {
        return new ArrayList<>(as.slot_id_buff);
    }

    /** The waterfall, in the order the settings give it. */
    public List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        return new ArrayList<>(slot(slotId).so);
    }

    public List<AdSetting.Data.As.Wf.Bso> getBsoList(long slotId) {
        return new ArrayList<>(slot(slotId).bso);
    }

    public List<AdSetting.Data.As.Wf.Bso> getBsoListNew(long slotId) {
        return new ArrayList<>(slot(slotId).nbso);
    }

    public List<AdSetting.Data.As.Wf.Bso> getDsoList(long slotId) {
        return new ArrayList<>(slot(slotId).dso);
    }

    public List<AdSetting.Data.As.Wf.FdWf> getFeedWfJdInfo(long slotId) {
        return new ArrayList<>(slot(slotId).fdwf);
    }

    /** The feed errors set for a network on the slot, or null. */
    public AdSetting.Data.As.Wf.FdWf.Fder getFeedError(String platform, long slotId) {
        for (AdSetting.Data.As.Wf.FdWf fdWf : slot(slotId).fdwf) {
            if (fdWf.id != null && fdWf.id.equals(platform)) {
                return fdWf.fder;
            }
        }
        return null;
    }

    /** The slot's moving entries: network -> (slot id -> entries). */
    public Map<String, Map<Long, List<AdSetting.Data.As.Wf.So>>> getMovingWfSoList(long slotId) {
        Map<String, Map<Long, List<AdSetting.Data.As.Wf.So>>> moving = new HashMap<>();
        for (Map.Entry<String, List<AdSetting.Data.As.Wf.So>> entry : slot(slotId).moving.entrySet()) {
            Map<Long, List<AdSetting.Data.As.Wf.So>> bySlot = new HashMap<>();
            bySlot.put(slotId, new ArrayList<>(entry.getValue()));
            moving.put(entry.getKey(), bySlot);
        }
        return moving;
    }

    public List<AdSetting.Data.As.MovingList> getMovingList() {
        return new ArrayList<>(as.moving_list);
    }

    /** The ad to request now for the slot: its first waterfall entry, or null when it has none. */
    public AdTypeInfo chooseAdTypeInfo(long slotId) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        if (wf.so.isEmpty()) {
            return null;
        }
        AdSetting.Data.As.Wf.So so = wf.so.get(0);
        AdTypeInfo info = new AdTypeInfo();
        info.setUnitId(so.getSi());
        info.setPlacementId(so.getPi());
        info.setSource(so.getId());
        info.setVideoAdType(so.getVat());
        info.setCpm(so.getCpm());
        info.setRpm(so.getRpm());
        info.setWf_sort(so.getPos());
        info.setValid_time(so.getVt());
        info.setSt(so.getSt());
        info.setScreenType(wf.screen_type);
        return info;
    }

    /** The network to request now for the slot: its first waterfall entry's, else its first bidding entry's, else null. */
    public String chooseAdSource(long slotId) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        if (!wf.so.isEmpty()) {
            return wf.so.get(0).getId();
        }
        return wf.bso.isEmpty() ? null : wf.bso.get(0).getId();
    }

    /** The unit of the slot's first waterfall or bidding entry on that network, or null. */
    public String getAdUnitId(long slotId, String source) {
        return getAdUnitId(slotId, source, null);
    }

    /** The same, among the entries of that video ad type ("rw", "fs"...) when one is given. */
    public String getAdUnitId(long slotId, String source, String videoAdType) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        for (AdSetting.Data.As.Wf.So so : wf.so) {
            if (so.getId().equals(source) && (videoAdType == null || videoAdType.equalsIgnoreCase(so.getVat()))) {
                return so.getSi();
            }
        }
        for (AdSetting.Data.As.Wf.Bso bso : wf.bso) {
            if (bso.getId().equals(source) && (videoAdType == null || videoAdType.equalsIgnoreCase(bso.getVat()))) {
                return bso.getSi();
            }
        }
        return null;
    }

    /** The slot type of the slot's first waterfall entry on that network, else the slot's own. */
    public int getSlotType(long slotId, String source) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        for (AdSetting.Data.As.Wf.So so : wf.so) {
            if (so.getId().equals(source)) {
                return so.getSt();
            }
        }
        return wf.st;
    }

    /** A waterfall entry, of any slot, on a network other than the one given, picked at random; null if none. */
    public AdSetting.Data.As.Wf.So chooseRandSource(String excludeSource) {
        Map<String, AdSetting.Data.As.Wf.So> bySource = new LinkedHashMap<>();
        for (AdSetting.Data.As.Wf wf : as.wf) {
            for (AdSetting.Data.As.Wf.So so : wf.so) {
                if (!so.getId().equals(excludeSource) && !bySource.containsKey(so.getId())) {
                    bySource.put(so.getId(), so);
                }
            }
        }
        if (bySource.isEmpty()) {
            return null;
        }
        return new ArrayList<>(bySource.values()).get(random.nextInt(bySource.size()));
    }

    /** The SDKs to try, in order, after the source given failed. */
    public List<String> getBackupSdkList(String source) {
        List<String> sdks = as.backup_sdk.get(source);
        return sdks == null ? new ArrayList<String>() : new ArrayList<>(sdks);
    }

    public List<String> getNotSupportSdkList() {
        return new ArrayList<>(as.not_support_sdk);
    }

    // Special slot ids: -1 when not set

    public long getFeedDialogSlotId() {
        return as.feed_dialog_slot_id;
    }

    public long getBiddingSlotId() {
        return as.bidding_slot_id;
    }

    public long getOtherAdSlotId() {
        return as.other_slot_id;
    }

    public long getHighestSlotId() {
        return as.highest_slot_id;
    }

    public long getFullBiddingSlotId() {
        return as.full_bidding_slot_id;
    }

    public long getFeedBiddingSlotId() {
        return as.feed_bidding_slot_id;
    }

    public long getSplashBiddingSlotId() {
        return as.splash_bidding_slot_id;
    }

    public long getDrawBiddingSlotId() {
        return as.draw_bidding_slot_id;
    }

    // A slot's figures and switches

    public int getWfSlotType(long slotId) {
        return slot(slotId).st;
    }

    public double getAvgCpm(long slotId) {
        return slot(slotId).avg_cpm;
    }

    public int getLowestCpm(long slotId) {
        return slot(slotId).lowest_cpm;
    }

    public double getNoRwdCacheCpm(long slotId) {
        return slot(slotId).no_rwd_cache_cpm;
    }

    public double getFeedRewardMultiple(long slotId) {
        return slot(slotId).feed_reward_multiple;
    }

    public double removeErrorFeedProbability(long slotId) {
        return slot(slotId).remove_error_feed_probability;
    }

    public boolean wfIsBf(long slotId) {
        return slot(slotId).bf;
    }

    public boolean isFullScene(long slotId) {
        return slot(slotId).full_scene;
    }

    public int getRetryCount(long slotId) {
        return slot(slotId).retry_count;
    }

    public int get06RetryCount(long slotId) {
        return slot(slotId).retry_count_06;
    }

    /** ms */
    public long getRetryDelayTime(long slotId) {
        return slot(slotId).retry_delay_time;
    }

    public int getCacheSize(long slotId) {
        return slot(slotId).cache_size;
    }

    public int getVivoMultiCacheSize(long slotId) {
        return slot(slotId).vivo_multi_cache_size;
    }

    public int getFetchCount(long slotId) {
        return slot(slotId).fetch_count;
    }

    public int getWfReqCount(long slotId) {
        return slot(slotId).wf_req_count;
    }

    // App-wide figures and switches

    public boolean isWaterfullEnable() {
        return as.waterfall_enable;
    }

    public boolean isBiddingJD() {
        return as.bidding_jd;
    }

    public boolean isGetHighCpmReward() {
        return as.high_cpm_reward;
    }

    public boolean isGetHighCpmInsert() {
        return as.high_cpm_insert;
    }

    public boolean isDropSwitch() {
        return as.drop_switch;
    }

    public boolean isForbidPerm() {
        return as.forbid_perm;
    }

    public long getHmpc() {
        return as.hmpc;
    }

    public int getBiddingCacheSize() {
        return as.bidding_cache_size;
    }

    public int getNewBiddingCacheSize() {
        return as.new_bidding_cache_size;
    }

    public int getInterBiddingCacheSize() {
        return as.inter_bidding_cache_size;
    }

    public int getBannerBiddingCacheSize() {
        return as.banner_bidding_cache_size;
    }

    public int getFeedBiddingCacheSize() {
        return as.feed_bidding_cache_size;
    }

    public int getShowCount() {
        return as.show_count;
    }

    public int getLcnCount() {
        return as.lcn;
    }

    public double getLrqc() {
        return as.lrqc;
    }

    public int getMaxScore() {
        return as.max_score;
    }

    /** ms */
    public long getSplashTimeout() {
        return as.splash_timeout;
    }

    /** ms */
    public long getInstalledStatusTime() {
        return as.installed_status_time;
    }

    /** null when not set */
    public AdSetting.Data.As.Brc getBiddingRequestControl() {
        return as.brc;
    }

    /** The network's bidding price report settings, or null. */
    public AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String platform) {
        return as.bdr.get(platform);
    }

    /** The slot's error report rules, or null. */
    public AdSetting.Data.As.Ermr getReportErrorMsg(String adSlotId) {
        return as.ermr.get(adSlotId);
    }

    /** The replacements for unit si, or null. */
    public AdSetting.Data.As.DropReplaceID getDropReplaceID(String si) {
        for (AdSetting.Data.As.DropReplaceID dropReplaceID : as.drop_replace) {
            if (dropReplaceID.getSi() != null && dropReplaceID.getSi().equals(si)) {
                return dropReplaceID;
            }
        }
        return null;
    }
}
