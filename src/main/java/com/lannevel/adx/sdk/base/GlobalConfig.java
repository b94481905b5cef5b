package com.lannevel.adx.sdk.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** The device ids and app name the ad networks ask for; an id that can't be read is "". */
public class GlobalConfig {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The OAID, or the Android id while no OAID is known. */
    public static String getDeviceId(Context context) {
        String oaid = getOAID();
        return TextUtils.isEmpty(oaid) ? androidId(context) : oaid;
    }

    /** The OAID that the app has learnt (OAIDUtils stores it). */
    public static String getOAID() {
        return com.appbox.baseutils.GlobalConfig.getInstance().getOaid();
    }

    public static String getAndroidId() {
        return androidId(AdTool.getAdTool().getContext());
    }

    @SuppressLint("HardwareIds")
    private static String androidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /** Needs the phone-state permission; without it "". */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager manager = (TelephonyManager) AdTool.getAdTool().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The Wi-Fi interface's hardware address, as aa:bb:cc:dd:ee:ff. */
    public static String getMac() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if ("wlan0".equals(networkInterface.getName()) && address != null) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : address) {
                        mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return mac.toString();
                }
            }
        } catch (SocketException e) {
            return "";
        }
        return "";
    }
}
