/*
 * Implements iAppConfig for another app variant with the same structure as the sibling config:
 * each string getter calls StringFog.decrypt and keeps no cache, and each ad slot getter returns a
 * fixed int. No fields are kept, so there is no shared state and no required call order. The
 * privacy and agreement URLs are formed by appending UnityInteractHelper.getChannelName() to
 * decrypted text, so one build yields a different URL for each channel.
 */
package com.android.appconfig;

import com.android.UnityInteractHelper;
import com.unity3d.player.StringFog;

public class KsntgAppImp implements iAppConfig {


    @Override
    public String getpackageName() {
        // The value is decrypted again on every call; nothing is stored between calls.
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getBaseUrl() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getWXID() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});

    }

    @Override
    public String getSlsProject() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getSlsLogStoreName() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getTalkingDataKey() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getBuglyAppID() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getTTKEY() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getKSKEY() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getGDT() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getMQAppKey() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }


    @Override
    public String getSMKEY() {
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
    public String getUrlPrivacy() {
        // The channel name is read when the method is called, so the URL reflects the channel
        // current at that moment; a null channel would be appended as "null".
        return StringFog.decrypt(new byte[]{}, new byte[]{}) + UnityInteractHelper.getChannelName();
    }

    @Override
    public String getUrlDeal() {
        return StringFog.decrypt(new byte[]{}, new byte[]{}) + UnityInteractHelper.getChannelName();
    }

    @Override
    public String getUrlTestDeal() {

        // Uses the same suffix scheme as getUrlDeal.
        return StringFog.decrypt(new byte[]{}, new byte[]{}) + UnityInteractHelper.getChannelName();
    }

    @Override
    public String getAppName() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }


    @Override
    public String getZFBAppid() {
        // Returns null; any caller needs a null check.
        return null;
    }

    @Override
    public int getAnswerSlotId() {
        // Returns the same value as getRewardSlotId.
        return 11112100; //答题广告
    }

    @Override
    public int getBannerSlotId() {
        return 11118100; //Banner广告
    }

    @Override
    public int getForceAnswerSlotId() {
        // Returns the same value as getFullScreenSlotId; each method must be edited separately.
        return 11112102; //强制答题广告
    }

    @Override
    public int getFullScreenSlotId() {
        return 11112102; //全屏广告
    }

    @Override
    public int getHotSplashSlotId() {
        return 11113101; //热启动广告
    }

    @Override
    public int getImgSlotId() {
        return 11114000; //瀑布流广告
    }

    @Override
    public int getInsertSlotId() {
        return 11116100; //插屏广告
    }

    @Override
    public String getMQGroupId() {
        // Returns an empty string rather than null, unlike getZFBAppid and getSSPSKEY.
        return "";
    }

    @Override
    public int getRewardSlotId() {
        // Returns the same value as getAnswerSlotId.
        return 11112100;
    }

    @Override
    public int getSplashSlotId() {
        return 11113100; //启动广告
    }

    @Override
    public String getSSPSKEY() {
        // Returns null, so callers must check before use.
        return null;
    }
}
