/*
 * Tracks per-id counts in static maps and, once a slot's count reaches the threshold in its drop
 * config, swaps that slot to a replacement id from the config. incrementCount raises a count,
 * resolveId reads it and picks the id to use, and resetCount zeroes it. persistCounts moves both
 * maps into SharedPreferences as JSON and clears them in memory. loadCounts pulls them back,
 * reports the stored text as an event and blanks the stored value. While the drop switch is off,
 * counts are neither stored, loaded nor changed, and resolveId returns the slot id unchanged.
 */
package com.lannevel.union.sdk.preload;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class DropTracker {
    /**
     * Count per id; keys are original slot ids or replacement ids, because resolveId reads and
     * resets the count of whichever id is current.
     */
    public static Map<String, Integer> dropCounts = new HashMap<>();
    private static String dropMsgKey = "drop_msg_key";
    private static String dropUnityKey = "drop_unity_key";
    /**
     * Set by persistCounts once data has moved to storage and cleared by loadCounts; while set,
     * resolveId reloads the maps before reading them.
     */
    private static boolean loaded = false;
    /**
     * Per id, its 1-based position in the config's sil list, or 0 when absent; written only by
     * resolveId.
     */
    public static Map<String, Integer> replaceIndex = new HashMap();
    /**
     * Original slot id mapped to the replacement id it currently resolves to.
     */
    public static Map<String, String> replaceIds = new HashMap();


    public static void persistCounts() {
        try {
            if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                return;
            }
            // Returning here ends the whole method, so the replacement-id block below is not saved
            // either.
            if (dropCounts.size() == 0) {
                return;
            }
            // Entries already in storage are merged into the map first, so the write below keeps
            // ids saved by an earlier call.
            String oldDropInfo = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropMsgKey, "");
            if (!TextUtils.isEmpty(oldDropInfo)) {
                JSONObject jsonObject = new JSONObject(oldDropInfo);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Integer c = jsonObject.getInt(key);
                    dropCounts.put(key, c);
                }
            }
            String json = new JSONObject(dropCounts).toString();
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropMsgKey, json);
            // After clearing, storage holds the only copy until loadCounts reads it back.
            dropCounts.clear();
        } catch (Exception e) {
        }

        try {
            if (replaceIds.size() == 0) {
                return;
            }
            String oldDropInfo = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropUnityKey, "");
            if (!TextUtils.isEmpty(oldDropInfo)) {
                JSONObject jsonObject = new JSONObject(oldDropInfo);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String c = jsonObject.optString(key);
                    replaceIds.put(key, c);
                }
            }

            String json = new JSONObject(replaceIds).toString();
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropUnityKey, json);
            replaceIds.clear();
        } catch (Exception e) {

        }
        // Marks the data as stored, so the next resolveId reloads it before reading.
        loaded = true;
    }

    public static void resetCount(String slotId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
            return;
        }
        if (TextUtils.isEmpty(slotId)) {
            return;
        }
        // Only an id already counted is zeroed; an unknown id is not added.
        if (dropCounts.containsKey(slotId)) {
            dropCounts.put(slotId, 0);
        }

    }

    public static String resolveId(String slotId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
            return slotId;
        }
        AdSetting.Data.As.DropReplaceID dropReplaceID = AdTool.getAdTool().getAdxManager().getDropReplaceID(slotId);
        if (dropReplaceID == null) {
            return slotId;
        }
        if (loaded) {
            loadCounts();
        }
        // Counting continues on the replacement last handed out for this slot, if there is one.
        String rid = "";
        if (replaceIds.containsKey(slotId)) {
            rid = replaceIds.get(slotId);
        } else {
            rid = slotId;
        }
        // count is the would-be next drop, the stored count plus one, and it is not written back.
        // With getDpCnt 3, two incrementCount calls give 3 here and trigger a switch.
        int count = 0;
        if (dropCounts.containsKey(rid)) {
            count = dropCounts.get(rid);
        }
        count += 1;

        AdSetting.Data.As.DropReplaceID firstDrService = AdTool.getAdTool().getAdxManager().getDropReplaceID(slotId);
        boolean needReplace = firstDrService != null && count >= firstDrService.getDpCnt();
        if (needReplace) {
            // Sets replaceIndex[rid] to rid's position in sil plus one, or to 0 when rid is not in
            // sil (an empty sil too).
            replaceIndex.put(rid, 0);
            for (int i = 0; i < dropReplaceID.getSil().size(); i++) {
                if (!TextUtils.isEmpty(rid)) {
                    if (!rid.equals(dropReplaceID.getSil().get(i))) {
                        replaceIndex.put(rid, 0);
                    } else if (rid.equals(dropReplaceID.getSil().get(i))) {
                        replaceIndex.put(rid, i + 1);
                        break;
                    }
                }
            }

            // Walk with sil [A, B, C] and si S: a slot X not in sil gets index 0 and moves to A; A
            // (index 1) moves to B; B (index 2) moves to sil[2] = C; C (index 3, equal to the
            // size) moves to S; S is not in sil, so the next switch returns to A. An empty sil
            // gives index 0, which equals the size and yields si.
            if (replaceIndex.get(rid) == 0 && dropReplaceID.getSil().size() > 0) {
                rid = dropReplaceID.getSil().get(0);
                replaceIds.put(slotId, rid);
            } else if (replaceIndex.get(rid) == 1 && dropReplaceID.getSil().size() > 1) {
                rid = dropReplaceID.getSil().get(1);
                replaceIds.put(slotId, rid);
            } else if (replaceIndex.get(rid) >= 2 && dropReplaceID.getSil().size() > replaceIndex.get(rid)) {
                rid = dropReplaceID.getSil().get(replaceIndex.get(rid));
                replaceIds.put(slotId, rid);
            } else if (replaceIndex.get(rid) == dropReplaceID.getSil().size()) {
                rid = dropReplaceID.getSi();
                replaceIds.put(slotId, rid);
            } else {
                // no replacement applies: fall back to the original slot id
                rid = slotId;
            }
            // The newly chosen id starts from zero, so it must collect its own drops before the
            // next switch.
            dropCounts.put(rid, 0);
            return rid;
        } else {
            return rid;
        }


    }

    /**
     * Reports the stored replacement map as an ad_drop_info event, copies it into replaceIds and
     * blanks the stored value. A parse error leaves the stored text in place.
     */
    private static void loadUnityInfo() {
        try {
            if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                return;
            }
            String oldDropInfo = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropUnityKey, "");
            if (TextUtils.isEmpty(oldDropInfo)) {
                return;
            }
            try {
                HashMap<String, String> param = new HashMap<>();
                String info = oldDropInfo;
                param.put("dropInfo", info);
                ReportHandler.onEvent("ad_drop_info", param);
            } catch (Exception e) {

            }
            JSONObject jsonObject = new JSONObject(oldDropInfo);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String c = jsonObject.optString(key);
                replaceIds.put(key, c);
            }
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropUnityKey, "");

        } catch (Exception e) {

        }
    }

    /**
     * Counterpart of persistCounts: copies stored counts into dropCounts, reports the stored text
     * as ad_drop_count_info and blanks the stored value, then does the same for replacement ids.
     * getInt throws on a non-integer value, which skips the blanking and leaves the stored counts
     * for a later call.
     */
    public static void loadCounts() {
        try {
            if (AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                String oldDropInfo = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropMsgKey, "");
                if (!TextUtils.isEmpty(oldDropInfo)) {
                    try {
                        HashMap<String, String> param = new HashMap<>();
                        String info = oldDropInfo;
                        param.put("dropCountInfo", info);
                        ReportHandler.onEvent("ad_drop_count_info", param);
                    } catch (Exception e) {

                    }
                    JSONObject jsonObject = new JSONObject(oldDropInfo);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Integer c = jsonObject.getInt(key);
                        dropCounts.put(key, c);
                    }
                    SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropMsgKey, "");
                }
            }

        } catch (Exception e) {

        }
        loadUnityInfo();
        // Cleared whether or not anything was read, so resolveId stops reloading.
        loaded = false;
    }

    public static void incrementCount(String slotId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
            return;
        }
        if (TextUtils.isEmpty(slotId)) {
            return;
        }
        // Stored counts are merged in before incrementing, so a count saved by persistCounts
        // carries on instead of restarting at 1.
        loadCounts();
        int count = 0;
        if (dropCounts.containsKey(slotId)) {
            count = dropCounts.get(slotId);
        }
        dropCounts.put(slotId, count + 1);
    }

}
