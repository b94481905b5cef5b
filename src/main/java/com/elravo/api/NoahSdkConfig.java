/*
 * Holds the app key, which NoahSdk.init hands to the service registry, and an optional provider of
 * phone details. Both are set on Builder before build.
 */
package com.elravo.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.List;

public final class NoahSdkConfig {
    /** What the app lets the SDK know of the phone, in place of reading it itself. */
    public interface NoahOuterSettings {
        /**
         * Hands the SDK the IMEI in place of a TelephonyManager read.
         */
        String getImei(TelephonyManager telephonyManager);

        /**
         * The same for one SIM slot, like TelephonyManager's slot-indexed getters.
         */
        String getImei(TelephonyManager telephonyManager, int slotId);

        String getDeviceId(TelephonyManager telephonyManager);

        String getDeviceId(TelephonyManager telephonyManager, int slotId);

        String getMacAddress(WifiInfo wifiInfo);

        /**
         * The interface's MAC address as raw bytes, in the form
         * NetworkInterface.getHardwareAddress returns.
         */
        byte[] getHardwareAddress(NetworkInterface networkInterface);

        /**
         * flags are PackageManager flags, as getInstalledPackages takes them.
         */
        List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flags);

        String getOAID();

        String getOAID2();
    }

    private final String appKey;
    private final NoahOuterSettings outerSettings;

    /**
     * The values are read once, at build, so builder calls after build leave this config
     * unchanged.
     */
    private NoahSdkConfig(Builder builder) {
        appKey = builder.appKey;
        outerSettings = builder.outerSettings;
    }

    public String getAppKey() {
        return appKey;
    }

    public static final class Builder {
        private String appKey;
        private NoahOuterSettings outerSettings;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setOuterSettings(NoahOuterSettings outerSettings) {
            this.outerSettings = outerSettings;
            return this;
        }

        /**
         * Nothing is checked here: an unset app key stays null and reaches init as it is.
         */
        public NoahSdkConfig build() {
            return new NoahSdkConfig(this);
        }
    }
}
