package com.android;

import com.BaseApplication;
import com.appbox.baseutils.ChannelUtils;
import com.unity3d.player.UnityPlayer;

/** Where the game's C# side and the Java side meet. The game sets the static fields. */
public class UnityInteractHelper {

    /** The game object on the C# side that receives the calls from Java. */
    public static final String UNITY_OBJECT = "UnityInteractHelper";

    public static String mUserId = "";
    public static String mUserInfo = "";
    public static String mKefuInfo = "";
    /** When the user last opened the privacy policy or the user agreement (ms). */
    public static long mEnterAgreementTime;

    public static String getChannelName() {
        return ChannelUtils.getChannel(BaseApplication.getContext());
    }

    public static void JavaCallCSharp(String methodName, String param) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, methodName, param);
    }

    public static void setEnterAgreementTime() {
        mEnterAgreementTime = System.currentTimeMillis();
    }
}
