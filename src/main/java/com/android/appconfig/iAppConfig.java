package com.android.appconfig;

/** One app's settings: its package, server, SDK keys, agreement pages and ad slot ids. */
public interface iAppConfig {

    String getZFBAppid();

    String getpackageName();

    String getBaseUrl();

    String getWXID();

    String getSlsProject();

    String getSlsLogStoreName();

    String getTalkingDataKey();

    String getBuglyAppID();

    String getTTKEY();

    String getKSKEY();

    String getSSPSKEY();

    String getGDT();

    String getMQGroupId();

    String getMQAppKey();

    String getSMKEY();

    int getBannerSlotId();

    int getAnswerSlotId();

    int getForceAnswerSlotId();

    int getImgSlotId();

    int getRewardSlotId();

    int getSplashSlotId();

    int getFullScreenSlotId();

    /** Apps without an interstitial slot have none: 0. */
    default int getInsertSlotId() {
        return 0;
    }

    int getHotSplashSlotId();

    String getHuoShanSafeSDK();

    String getHuoShanSDKLicenseStr();

    String getUrlPrivacy();

    String getUrlDeal();

    String getUrlTestDeal();

    String getAppName();
}
