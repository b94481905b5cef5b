/*
 * Checks AdxManager's lookups over an AdSetting that Gson parses from a single-quoted JSON string.
 * Slot 100 has two so entries, one bso entry and a fdwf rule; slot 200 has an empty so list and
 * one bso entry. Top-level fields cover slot_id_buff, bidding_slot_id, backup_sdk and
 * drop_replace. The second test also checks that lists handed out are copies, which callers may
 * change freely.
 */
package com.lannevel.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdxManagerTest {

    private static final String JSON = "{'data': {'is_tf': '1', 'as': {"
            + "'slot_id_buff': [100], 'bidding_slot_id': 300, 'waterfall_enable': true, 'splash_timeout': 3000,"
            + "'backup_sdk': {'tt': ['__sdk__gdt', 'priority_ad']},"
            + "'drop_replace': [{'si': 'gdt-100', 'sil': ['gdt-101'], 'dpCnt': 3}],"
            + "'wf': ["
            + " {'sid': 100, 'st': 2, 'screen_type': 1, 'avg_cpm': 12.5, 'lowest_cpm': 4, 'retry_count': 3, 'cache_size': 2,"
            + "  'so': [{'id': 'tt', 'si': 'tt-100', 'pi': 'tt-p', 'vat': 'fs', 'cpm': '30', 'rpm': '2', 'pos': 0, 'vt': 60000, 'st': 5},"
            + "         {'id': 'gdt', 'si': 'gdt-100', 'vat': 'rw', 'cpm': '20', 'pos': 1, 'vt': 60000}],"
            + "  'bso': [{'id': 'ks', 'si': 'ks-bid', 'vat': 'rw', 'vt': 30000}],"
            + "  'fdwf': [{'id': 'gdt', 'fder': {'er_cd': ['6000']}}]},"
            + " {'sid': 200, 'so': [], 'bso': [{'id': 'smb', 'si': 'smb-bid', 'vt': 30000}]}"
            + "]}}}";

    /**
     * JUnit builds a new test instance for each method, so each test gets its own manager.
     */
    private final AdxManager manager = new AdxManager(new Gson().fromJson(JSON, AdSetting.class));

    @Test
    public void slotWithWaterfallAndBiddingAnswersFromItsEntries() {
        List<AdSetting.Data.As.Wf.So> waterfall = manager.getWfSoList(100);
        assertEquals(2, waterfall.size());
        assertEquals("tt", waterfall.get(0).getId());
        assertEquals("20", waterfall.get(1).getCpm());
        assertEquals("ks-bid", manager.getBsoList(100).get(0).getSi());

        // The "tt" entry at pos 0 is chosen. Its st of 5 comes from the entry and its screen type
        // of 1 from the slot.
        AdTypeInfo info = manager.chooseAdTypeInfo(100);
        assertEquals("tt", info.getSource());
        assertEquals("tt-100", info.getUnitId());
        assertEquals("tt-p", info.getPlacementId());
        assertEquals("fs", info.getVideoAdType());
        assertEquals(60000, info.getValid_time());
        assertEquals(5, info.getSt());
        assertEquals(1, info.getScreenType());
        assertEquals("tt", manager.chooseAdSource(100));

        // a unit by network, by network and video ad type, and from the bidding entries
        assertEquals("gdt-100", manager.getAdUnitId(100, "gdt"));
        // "tt" appears only with vat "fs", so asking for "rw" gives null. "ks" with "rw" is found
        // among the bso entries.
        assertNull(manager.getAdUnitId(100, "tt", "rw"));
        assertEquals("ks-bid", manager.getAdUnitId(100, "ks", "rw"));
        // "tt" keeps its own st of 5. The "ks" bso entry has none, and 2 is the slot's st.
        assertEquals(5, manager.getSlotType(100, "tt"));
        assertEquals(2, manager.getSlotType(100, "ks"));

        assertEquals(12.5, manager.getAvgCpm(100), 0);
        assertEquals(4, manager.getLowestCpm(100));
        assertEquals(3, manager.getRetryCount(100));
        assertEquals(Arrays.asList(100L), manager.getSlotIdBuff());
        assertEquals(300, manager.getBiddingSlotId());
        assertEquals("6000", manager.getFeedError("gdt", 100).getEr_cd().get(0));
        // Only "gdt" has a fdwf rule on slot 100.
        assertNull(manager.getFeedError("tt", 100));
        assertEquals(3, manager.getDropReplaceID("gdt-100").getDpCnt());
        assertEquals(Arrays.asList("__sdk__gdt", "priority_ad"), manager.getBackupSdkList("tt"));
        assertEquals("1", manager.getIs_tf());
    }

    @Test
    public void emptyWaterfallFallsBackToBiddingAndAnswersAreCopies() {
        assertTrue(manager.getWfSoList(200).isEmpty());
        // No so entries means no AdTypeInfo, yet chooseAdSource still answers with the bso network
        // "smb".
        assertNull(manager.chooseAdTypeInfo(200));
        assertEquals("smb", manager.chooseAdSource(200));
        assertEquals("smb-bid", manager.getAdUnitId(200, "smb"));

        // loaders use up the lists they are given; the settings keep theirs
        manager.getWfSoList(100).clear();
        manager.getBackupSdkList("tt").remove(0);
        assertEquals(2, manager.getWfSoList(100).size());
        assertEquals(2, manager.getBackupSdkList("tt").size());

        // a random network other than the one excluded
        for (int i = 0; i < 10; i++) {
            assertEquals("gdt", manager.chooseRandSource("tt").getId());
        }
    }
}
