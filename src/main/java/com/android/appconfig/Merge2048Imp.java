/*
 * Supplies one fixed set of values through iAppConfig: package and app name, a base URL, keys for
 * logging, analytics and ad SDKs, agreement URLs and int ad slot ids. Most string getters call
 * StringFog.decrypt on two byte arrays each time they run, and no result is stored in a field. A
 * few getters return null or an empty literal instead. The class holds no fields, so getters need
 * no setup and no call order.
 */
package com.android.appconfig;

import com.android.UnityInteractHelper;
import com.unity3d.player.StringFog;

public class Merge2048Imp implements iAppConfig {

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

    /**
     * Returns null, not an empty string, so a caller must null-check before calling any method on
     * the result.
     */
    @Override
    public String getSSPSKEY() {
        return null;
    }

    @Override
    public String getGDT() {
        // 广点通adid
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getKSKEY() {
        // 快手id
        return StringFog.decrypt(new byte[]{}, new byte[]{});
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
     * An empty literal, unlike the null from getSSPSKEY and getZFBAppid, so an isEmpty check
     * covers this getter but a null check alone lets it through.
     */
    @Override
    public String getMQGroupId() {
        return "";
    }

    @Override
    public String getZFBAppid() {
        // 支付宝
        return null;
    }

    /**
     * Joins a StringFog prefix with UnityInteractHelper.getChannelName(), so the URL differs per
     * channel; if the channel name were null, Java string concatenation would append the text
     * null.
     */
    @Override
    public String getUrlPrivacy() {
        return StringFog.decrypt(new byte[]{}, new byte[]{}) + UnityInteractHelper.getChannelName();
    }

    /**
     * Built the same way as getUrlPrivacy: a StringFog prefix with the channel name added at the
     * end.
     */
    @Override
    public String getUrlDeal() {
        return StringFog.decrypt(new byte[]{}, new byte[]{}) + UnityInteractHelper.getChannelName();
    }

    @Override
    public String getUrlTestDeal() {
        return StringFog.decrypt(new byte[]{}, new byte[]{}) + UnityInteractHelper.getChannelName();
    }

    @Override
    public String getAppName() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public int getImgSlotId() {
        return 7004000;
    }

    /**
     * Cold and hot splash ids differ only in the last digit, 7003100 and 7003101, so swapping them
     * still compiles and returns a plausible id.
     */
    @Override
    public int getSplashSlotId() {
        return 7003100;
    }

    @Override
    public int getHotSplashSlotId() {
        return 7003101;
    }

    /**
     * Shares 7002100 with getRewardSlotId, but the two are separate literals, so changing one does
     * not change the other and both must be edited to stay equal.
     */
    @Override
    public int getAnswerSlotId() {
        return 7002100;
    }

    @Override
    public int getForceAnswerSlotId() {
        // Same literal, 7002102, as getFullScreenSlotId; keep them in step when editing.
        return 7002102;
    }

    @Override
    public int getInsertSlotId() {
        return 7006100;
    }

    @Override
    public int getFullScreenSlotId() {
        return 7002102;
    }

    @Override
    public int getRewardSlotId() {
        return 7002100;
    }

    @Override
    public int getBannerSlotId() {
        return 7008100;
    }

}
