package com.android.appconfig;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigManagerTest {

    /** Only the app this build is for (lsfb) is kept, and every getter answers from it. */
    @Test
    public void answersFromTheActiveAppConfig() {
        AppConfigManager config = AppConfigManager.getInstance();
        LsfbAppImp lsfb = new LsfbAppImp();

        assertEquals(1, AppConfigManager.apps.size());
        assertEquals(12353100, config.getSplashSlotId());
        assertEquals(lsfb.getRewardSlotId(), config.getRewardSlotId());
        assertEquals(lsfb.getInsertSlotId(), config.getInsertSlotId());
        assertEquals("official", config.getUrlPrivacy());
    }
}
