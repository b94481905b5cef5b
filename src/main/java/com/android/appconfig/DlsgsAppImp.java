/*
 * Supplies one fixed set of app settings through the iAppConfig interface, and keeps no state, so
 * calls can come in any order. Apart from the three URL getters, every getter returns an integer
 * constant, a StringFog.decrypt result, an empty string or null. The three URL getters are the
 * only ones whose result can change at run time, because each appends
 * UnityInteractHelper.getChannelName() when it is called.
 */
package com.android.appconfig;

import android.util.Log;

import com.android.UnityInteractHelper;
import com.unity3d.player.StringFog;

public class DlsgsAppImp implements iAppConfig{

    @Override
    public String getpackageName(){ return StringFog.decrypt(new byte[]{}, new byte[]{}); }

    @Override
    public String getBaseUrl(){ return StringFog.decrypt(new byte[]{}, new byte[]{}); }

    @Override
    public String getWXID(){ return StringFog.decrypt(new byte[]{}, new byte[]{}); }

    @Override
    public String getSlsProject() {
        return StringFog.decrypt(new byte[]{},  new byte[]{});
    }

    @Override
    public String getSlsLogStoreName() {
        return StringFog.decrypt(  new byte[]{} , new byte[]{});
    }

    /**
     * Returns the same value as getRewardSlotId (10282100), and getForceAnswerSlotId equals
     * getFullScreenSlotId; edit each pair together to keep them equal.
     */
    @Override
    public int getAnswerSlotId() {
        return 10282100;
    }

    @Override
    public int getBannerSlotId() {
        return 10288100;
    }

    @Override
    public String getBuglyAppID() {
        return StringFog.decrypt( new byte[]{} , new byte[]{});
    }

    @Override
    public int getForceAnswerSlotId() {
        return 10282102;
    }

    @Override
    public int getFullScreenSlotId() {
        return 10282102;
    }

    /**
     * Returns an empty string rather than null, unlike getSSPSKEY and getZFBAppid, so a null-only
     * check treats it as set.
     */
    @Override
    public String getGDT() {
        return "";
    }

    @Override
    public int getHotSplashSlotId() {
        return 10283101;
    }

    @Override
    public int getImgSlotId() {
        return 10284000;
    }

    @Override
    public String getKSKEY() {
        return "";
    }

    @Override
    public String getMQAppKey() {
        return StringFog.decrypt( new byte[]{} , new byte[]{});    }

    @Override
    public String getMQGroupId() {
        return "";
    }

    @Override
    public String getTalkingDataKey() {
        return StringFog.decrypt(  new byte[]{}, new byte[]{});
    }

    @Override
    public String getTTKEY() {
        return StringFog.decrypt(  new byte[]{}, new byte[]{});
    }

    @Override
    public String getSMKEY(){
        return StringFog.decrypt(  new byte[]{}, new byte[]{});
    }

    /**
     * Returns null, so a caller that uses the result without checking throws NullPointerException.
     */
    @Override
    public String getSSPSKEY(){
        return null;
    }

    @Override
    public int getRewardSlotId() {
        return 10282100;
    }

    @Override
    public int getSplashSlotId() {
        return 10283100;
    }

    @Override
    public String getZFBAppid() {
        return null;
    }

    @Override
    public String getHuoShanSafeSDK() {
        return StringFog.decrypt( new byte[]{}, new byte[]{});
    }

    @Override
    public String getHuoShanSDKLicenseStr() {
        return StringFog.decrypt( new byte[]{} , new byte[]{});
    }

    /**
     * Builds a new string on each call: the decrypted prefix plus the channel name current at that
     * moment.
     */
    @Override
    public String getUrlPrivacy() {
        return StringFog.decrypt( new byte[]{}, new byte[]{}) + UnityInteractHelper.getChannelName();
    }

    @Override
    public String getUrlDeal(){
        // Logs the same concatenation it then returns, reading the channel name twice, so the two
        // strings match only if the channel name holds steady between the reads.
        Log.d(StringFog.decrypt(  new byte[]{}, new byte[]{}), StringFog.decrypt( new byte[]{}, new byte[]{}) +UnityInteractHelper.getChannelName());
        return StringFog.decrypt( new byte[]{}, new byte[]{}) +UnityInteractHelper.getChannelName();
    }

    @Override
    public String getUrlTestDeal() {
        return StringFog.decrypt( new byte[]{} , new byte[]{}) +UnityInteractHelper.getChannelName();
    }

    @Override
    public String getAppName() {
        return StringFog.decrypt(  new byte[]{} , new byte[]{});
    }
}
