/*
 * Supplies one fixed set of app configuration values through the iAppConfig methods. String values
 * come from StringFog.decrypt calls, three link getters also append the channel name from
 * UnityInteractHelper, and slot getters return integer constants. No fields or shared state are
 * kept, so each getter builds its value again on every call, and calls may come in any order.
 */
package com.android.appconfig;

import com.android.UnityInteractHelper;
import com.unity3d.player.StringFog;

public class CgbytAppImp implements iAppConfig {
    public String getpackageName() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getBaseUrl() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getWXID() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getSlsProject() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getSlsLogStoreName() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getTalkingDataKey() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getBuglyAppID() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getTTKEY() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getKSKEY() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getGDT() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getMQAppKey() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getSMKEY() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getHuoShanSafeSDK() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getHuoShanSDKLicenseStr() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    /**
     * The channel name is appended after the decrypted prefix on each call, so the result follows
     * whatever UnityInteractHelper.getChannelName returns at that moment; getUrlDeal and
     * getUrlTestDeal build their results the same way.
     */
    public String getUrlPrivacy() {
        return StringFog.decrypt(new byte[]{}, new byte[]{}) + UnityInteractHelper.getChannelName();
    }

    public String getUrlDeal() {
        return StringFog.decrypt(new byte[]{}, new byte[]{})  + UnityInteractHelper.getChannelName();
    }

    public String getUrlTestDeal() {
        return StringFog.decrypt(new byte[]{}, new byte[]{})  + UnityInteractHelper.getChannelName();
    }

    public String getAppName() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getMQGroupId() {
        return "";
    }

    /**
     * Answer and reward slots return the same constant, 11742100, so a caller asking for either
     * gets one slot.
     */
    public int getAnswerSlotId() {
        return 11742100;
    }

    public int getImgSlotId() {
        return 11744000;
    }

    public int getBannerSlotId() {
        return 11748100;
    }

    public int getRewardSlotId() {
        return 11742100;
    }

    public int getSplashSlotId() {
        return 11743100;
    }

    /**
     * Full-screen and forced-answer slots share 11742102.
     */
    public int getFullScreenSlotId() {
        return 11742102;
    }

    public int getInsertSlotId() {
        return 11746100;
    }

    /**
     * Hot splash is the splash slot plus one: 11743100 + 1 = 11743101.
     */
    public int getHotSplashSlotId() {
        return 11743101;
    }

    public int getForceAnswerSlotId() {
        return 11742102;
    }

    /**
     * Returns null rather than a string, so callers must handle null before using the result;
     * getSSPSKEY does the same.
     */
    public String getZFBAppid() {
        return null;
    }

    public String getSSPSKEY() {
        return null;
    }
}
