/*
 * Implements iAppConfig with a second set of values for the same getters: string settings,
 * agreement URLs and ad slot ids. Most strings come from StringFog.decrypt on two byte arrays at
 * each call. The URL getters add UnityInteractHelper.getChannelName() at the end. Slot ids are int
 * literals between 8572100 and 8578100. No fields are kept, so no call order is required.
 */
package com.android.appconfig;

import com.android.UnityInteractHelper;
import com.unity3d.player.StringFog;

public class MrfcAppImp implements iAppConfig {

    @Override
    public String getpackageName() {
        // 包名
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getBaseUrl() {
        // 接口地址
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getWXID() {
        // 微信
        return StringFog.decrypt(new byte[]{}, new byte[]{});

    }


    @Override
    public String getSlsProject() {
        // 日志服务
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getSlsLogStoreName() {
        // 日志服务
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getTalkingDataKey() {
        // TalkingDataKey
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getBuglyAppID() {
        // Bugly
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getTTKEY() {
        // 头条
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }
    @Override
    public String getSMKEY() {
        // 穿山甲主键
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }
    @Override
    public String getSSPSKEY() {
        return null;
    }
    /**
     * Empty literal rather than a StringFog value or null, so a null check alone passes this value
     * through; only an isEmpty check catches it.
     */
    @Override
    public String getGDT() {
        // 广点通adid
        return "";
    }


    /**
     * Also an empty literal, so the same isEmpty check as for getGDT applies.
     */
    @Override
    public String getKSKEY() {
        // 快手id
        return "";
    }

    @Override
    public String getHuoShanSafeSDK() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getHuoShanSDKLicenseStr() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getMQAppKey() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});

    }
    /**
     * Here the group id comes from StringFog, while Merge2048Imp returns an empty literal for this
     * getter.
     */
    @Override
    public String getMQGroupId() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});

    }
    /**
     * Returns null, so callers must null-check before using the result.
     */
    @Override
    public String getZFBAppid() {
        // 支付宝
        return null;

    }



    /**
     * The channel name follows the StringFog prefix, so the URL varies by channel; a null channel
     * name would become the text null.
     */
    @Override
    public String getUrlPrivacy() {
        return StringFog.decrypt(new byte[]{}, new byte[]{}) +  UnityInteractHelper.getChannelName();
    }

    @Override
    public String getUrlDeal() {
        return StringFog.decrypt(new byte[]{}, new byte[]{}) +  UnityInteractHelper.getChannelName();

    }

    @Override
    public String getUrlTestDeal() {
        return StringFog.decrypt(new byte[]{}, new byte[]{}) +  UnityInteractHelper.getChannelName();
    }

    @Override
    public String getAppName() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    /**
     * The hot splash id is this value plus one: 8573100 and 8573101.
     */
    @Override
    public int getSplashSlotId() {
        return 8573100;
    }

    @Override
    public int getHotSplashSlotId() {
        return 8573101;
    }

    @Override
    public int getAnswerSlotId() {
        return 8572100;
    }

    /**
     * Same 8572102 as getFullScreenSlotId, and getRewardSlotId repeats 8572100 from
     * getAnswerSlotId; edit each pair together to keep them equal.
     */
    @Override
    public int getForceAnswerSlotId() {
        return 8572102;
    }

    @Override
    public int getInsertSlotId() {
        return 8576100;
    }

    @Override
    public int getFullScreenSlotId() {
        return 8572102;
    }

    @Override
    public int getRewardSlotId() {
        return 8572100;
    }
    
    @Override
    public int getBannerSlotId() {
        return 8578100;
    }
    /**
     * Placed after getBannerSlotId here but first among the slot getters in Merge2048Imp; member
     * order has no effect on which value a getter returns.
     */
    @Override
    public int getImgSlotId() {
        return 8574000;
    }
}
