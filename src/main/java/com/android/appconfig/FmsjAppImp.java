/*
 * Supplies one build's fixed settings through the iAppConfig interface. Most string values are
 * rebuilt on each call by passing two byte arrays to StringFog.decrypt rather than being kept as
 * literals, while the ad slot getters return plain int constants. The class holds no fields, so
 * every getter is independent and can be called in any order, and the three agreement URL getters
 * also append the channel name from UnityInteractHelper.
 */
package com.android.appconfig;

import com.android.UnityInteractHelper;
import com.unity3d.player.StringFog;

public class FmsjAppImp implements iAppConfig {
        //包名
    @Override
    public String getpackageName(){
        // Nothing is cached, so each call repeats the decrypt step and builds a new string.
        return StringFog.decrypt(new byte[]{
        }, new byte[]{
        });
    }
    //baseurl 请求域名
    @Override
    public String getBaseUrl(){
        return StringFog.decrypt(new byte[]{
        }, new byte[]{
        });
    }
    @Override
    public String getMQAppKey(){
        return StringFog.decrypt(new byte[]{

        }, new byte[]{

        });
    }
    //WXID
    @Override
    public String getWXID(){
        return StringFog.decrypt(new byte[]{
        }, new byte[]{
        });
    }

    //slsProject
    @Override
    public String getSlsProject(){
        return StringFog.decrypt(new byte[]{
        }, new byte[]{
        });
    }

    //sls LogStore
    @Override
    public String getSlsLogStoreName(){
        return StringFog.decrypt(new byte[]{
        }, new byte[]{
        });
    }
    /**
     * TalkingData SDK
     */
    @Override
    public String getTalkingDataKey() {
        // Unlike the decrypted getters, this returns an empty string, while getSSPSKEY and
        // getZFBAppid return null, so callers must handle both forms of an absent value.
        return "";
    }

    @Override
    public String getBuglyAppID() {
        return StringFog.decrypt(new byte[]{
        }, new byte[]{
        });
    }

    @Override
    public String getTTKEY() {
        return  StringFog.decrypt(new byte[]{
        }, new byte[]{
        });
    }

    //美洽
    @Override
    public String getMQGroupId() {
        return StringFog.decrypt(new byte[]{
                
        }, new byte[]{

        });
    }

    /**
     * 快手key
     */
    @Override
    public String getKSKEY() {
        return "";
    }
    /**
     * 广点通SDK ID
     */
    @Override
    public String getGDT() {
        return "";
    }
    /**
     * 星图 sspappId
     */
    @Override
    public String getSSPSKEY() {
        return null;
    }

    /**
     * 闪验SDK key
     */
    @Override
    public String getSMKEY() {
        return StringFog.decrypt(new byte[]{
        }, new byte[]{
        });
    }

    //火山SDK
    @Override
    public String getHuoShanSafeSDK() {
        return StringFog.decrypt(new byte[]{
        }, new byte[]{
        });
    }

    /**
     * 火山SDK  license 文件
     */
    @Override
    public String getHuoShanSDKLicenseStr() {
        return StringFog.decrypt(new byte[]{
        }, new byte[]{
        });
    }


    //隐私协议
    @Override
    public String getUrlPrivacy() {
        // The decrypted prefix is joined to the channel name read at call time, so one build
        // yields a different link per channel; if getChannelName returned null, Java string
        // concatenation would append the text "null".
        return StringFog.decrypt(new byte[]{
        }, new byte[]{
        }) + UnityInteractHelper.getChannelName();
    }

    //用户协议
    @Override
    public String getUrlDeal() {
        return StringFog.decrypt(new byte[]{
        }, new byte[]{
        }) + UnityInteractHelper.getChannelName();
    }
    //测试协议
    @Override
    public String getUrlTestDeal() {
        return  StringFog.decrypt(new byte[]{
        }, new byte[]{
        }) + UnityInteractHelper.getChannelName();
    }

    //APP Name
    @Override
    public String getAppName() {
        return StringFog.decrypt(new byte[]{
        }, new byte[]{

        });
    }

    @Override
    public int getAnswerSlotId() {
        // Shares 10622100 with getRewardSlotId, so changing one without the other makes the two
        // request types use different slots.
        return 10622100;
    }

    @Override
    public int getBannerSlotId() {
        return 10628100;
    }

    @Override
    public int getForceAnswerSlotId() {
        // Same value as getFullScreenSlotId (10622102); the two are linked only by this
        // duplication.
        return 10622102;
    }

    @Override
    public int getFullScreenSlotId() {
        return 10622102;
    }

    @Override
    public int getHotSplashSlotId() {
        // Differs from getSplashSlotId (10623100) only in its last digit, so hot and cold splash
        // requests use separate slots.
        return 10623101;
    }

    @Override
    public int getImgSlotId() {
        return 10624000;
    }

    @Override
    public int getInsertSlotId() {
        return 10626100;
    }

    @Override
    public int getRewardSlotId() {
        return 10622100;
    }

    @Override
    public int getSplashSlotId() {
        return 10623100;
    }
    @Override
    public String getZFBAppid() {
        // Returns null rather than an empty string, as getSSPSKEY does.
        return null;
    }

}
