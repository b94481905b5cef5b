/*
 * Supplies one fixed set of app configuration values through the iAppConfig interface. Most string
 * settings, such as service keys and IDs, are built by passing two inline byte arrays to
 * StringFog.decrypt and returning its result. The remaining string getters return null, and the ad
 * slot getters return integer literals. No getter keeps state or calls another, so they can be
 * called in any order and give the same value each time.
 */
package com.android.appconfig;

import com.unity3d.player.StringFog;

public class GrillAppImp implements iAppConfig
{
    public String getSlsProject()
    {
        // The first array and the second array go to StringFog.decrypt in that order, and the
        // other decrypting getters below follow the same pattern.
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getpackageName()
    {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getBaseUrl()
    {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }
    public String getWXID()
    {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }
    public String getSlsLogStoreName()
    {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }
    /**
     * Returns null rather than a decrypted name, so callers that build display text from it must
     * handle null.
     */
    public String getAppName(){
        return null;
    }

    public String getTalkingDataKey()
    {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }
    public String getBuglyAppID()
    {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getTTKEY(){
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }
    public String getKSKEY(){
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }
    public String getGDT()
    {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    public String getMQGroupId()
    {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }
    public String getMQAppKey()
    {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }
    public String getSMKEY(){
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }
    /**
     * These six getters all return null here, while HkdjAppImp returns decrypted strings for the
     * URL and HuoShan getters.
     */
    public String getZFBAppid(){
        return null;
    }
    public String getUrlPrivacy(){
        return null;
    }
    public String getUrlDeal(){
        return null;
    }
    public String getUrlTestDeal(){
        return null;
    }
    public String getHuoShanSDKLicenseStr() {
        return null;
    }

    public String getHuoShanSafeSDK() {
        return null;
    }

    public String getSSPSKEY(){
        return null;
    }

    public int getSplashSlotId() {
        return 663100;
    }

    public int getHotSplashSlotId() {
        return 663101;
    }

    /**
     * The reward and answer slots share 662100, so any change to one of these two literals
     * separates the slots.
     */
    public int getRewardSlotId() {
        return 662100;
    }

    public int getAnswerSlotId() {
        return 662100;
    }

    /**
     * The force-answer and full-screen slots also share one value, 662102.
     */
    public int getForceAnswerSlotId() {
        return 662102;
    }

    public int getFullScreenSlotId() {
        return 662102;
    }

    public int getImgSlotId() {
        return 664000;
    }

    public int getBannerSlotId() {
        return 668100;
    }

    public int getInsertSlotId() {
        return 666100;
    }
}
