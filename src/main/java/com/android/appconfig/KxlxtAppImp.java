/*
 * Supplies this app's fixed configuration through the iAppConfig interface. Text settings are
 * produced by StringFog.decrypt calls on inline byte arrays, two settings return null, and the
 * three agreement URLs append the channel name from UnityInteractHelper. Ad slot identifiers are
 * plain integer constants. The class holds no fields and every call recomputes its value, so the
 * getters can be called in any order.
 */
package com.android.appconfig;

import com.android.UnityInteractHelper;
import com.unity3d.player.StringFog;

public class KxlxtAppImp implements iAppConfig {
    @Override
    public String getpackageName() {
        // Decryption runs again on every call rather than being cached, so a caller that reads
        // this often may keep its own copy.
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getBaseUrl() {
        return  StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getWXID() {
        return  StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getZFBAppid() {
        // Returns null instead of a string, so callers have to check for null before using the
        // value.
        return null;
    }

    @Override
    public String getSlsProject() {
        return  StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getSlsLogStoreName() {
        return  StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getTalkingDataKey() {
        return  StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getBuglyAppID() {
        return  StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getTTKEY() {
        return  StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getKSKEY() {
        return  StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getGDT() {
        return  StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getMQGroupId() {
        return  StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getMQAppKey() {
        return  StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getSMKEY() {
        return  StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getSSPSKEY() {
        // Like getZFBAppid, this yields null and needs a null check at the call site.
        return null;
    }

    @Override
    public String getHuoShanSafeSDK() {
        return  StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getHuoShanSDKLicenseStr() {
        return  StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getUrlPrivacy() {
        // The channel name is joined with plain string concatenation and no separator, so any
        // delimiter must already end the decrypted prefix; a null channel name would be appended
        // as the text "null".
        return  StringFog.decrypt(new byte[]{}, new byte[]{}) + UnityInteractHelper.getChannelName();
    }

    @Override
    public String getUrlDeal() {
        // Built the same way as getUrlPrivacy, a decrypted prefix plus the channel name, with the
        // same concatenation rules.
        return  StringFog.decrypt(new byte[]{}, new byte[]{}) + UnityInteractHelper.getChannelName();
    }

    @Override
    public String getUrlTestDeal() {
        // Follows the same prefix-plus-channel pattern as the other two URL getters.
        return  StringFog.decrypt(new byte[]{}, new byte[]{}) + UnityInteractHelper.getChannelName();
    }

    @Override
    public String getAppName() {
        return   StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    /**
     * Returns the same number as getRewardSlotId, so both placements point at one slot, and
     * editing one constant leaves the other unchanged.
     */
    @Override
    public int getAnswerSlotId() {
        //每日答题广告位 id - 6782100
        return 6782100;
    }

    /**
     * Shares its value with getFullScreenSlotId; keep the two in step if the slot changes.
     */
    @Override
    public int getForceAnswerSlotId() {
        //每日强制答题广告位 id - 6782102
        return 6782102;
    }

    @Override
    public int getInsertSlotId() {
        //答后插屏广告位 id - 6786100
        return 6786100;
    }

    @Override
    public int getBannerSlotId() {
        //banner 广告位 id - 6788100
        return 6788100;
    }

    @Override
    public int getSplashSlotId() {
        //开屏广告位 id - 6783100
        return  6783100;
    }

    @Override
    public int getHotSplashSlotId() {
        //            热启动开屏广告位 id - 6783101
        return 6783101;
    }

    @Override
    public int getImgSlotId() {
        //            图片广告位 id - 6784000
        return 6784000;
    }

    @Override
    public int getFullScreenSlotId() {
        //强制答题页全屏广告位ID - 6782102
        return 6782102;
    }

    @Override
    public int getRewardSlotId() {
        //直接领取奖励广告位 id - 6782100
        return 6782100;
    }
}
