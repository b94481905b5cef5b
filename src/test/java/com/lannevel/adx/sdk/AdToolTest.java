package com.lannevel.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.appconfig.AppConfigManager;
import com.lannevel.adx.sdk.entity.AdSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdToolTest {

    /** At ad-SDK init the shipped settings are read: every slot the app's config names has a waterfall and bidding entries. */
    @Test
    public void initReadsTheShippedSettings() {
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication());
        AdxManager manager = AdTool.getAdTool().getAdxManager();
        AppConfigManager config = AppConfigManager.getInstance();

        List<Integer> slotIds = Arrays.asList(config.getRewardSlotId(), config.getFullScreenSlotId(),
                config.getSplashSlotId(), config.getHotSplashSlotId(), config.getInsertSlotId(),
                config.getImgSlotId(), config.getBannerSlotId());
        for (int slotId : slotIds) {
            List<AdSetting.Data.As.Wf.So> waterfall = manager.getWfSoList(slotId);
            assertFalse("waterfall of " + slotId, waterfall.isEmpty());
            assertFalse("bidding of " + slotId, manager.getBsoList(slotId).isEmpty());
            assertEquals(waterfall.get(0).getSi(), manager.chooseAdTypeInfo(slotId).getUnitId());
        }
        assertEquals("fs", manager.chooseAdTypeInfo(config.getFullScreenSlotId()).getVideoAdType());
        assertTrue(manager.getSlotIdBuff().contains((long) config.getRewardSlotId()));
        assertTrue(manager.isWaterfullEnable());
        assertEquals("", manager.getIs_tf());
        assertEquals(RuntimeEnvironment.getApplication(), AdTool.getAdTool().getContext());
    }
}
