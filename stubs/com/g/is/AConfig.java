/*
 * Stand-in for the app-info part of the com.g.is report SDK (the maker's analytics SDK, which can't be had
 * here). It reads the package name, the device id and the client version from the running app itself.
 */
package com.g.is;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.appbox.baseutils.ContextHolder;

public class AConfig {

    public static String getPackageName() {
        return ContextHolder.getContext().getPackageName();
    }

    /** The device id: the phone's Android id, "" when it has none. */
    @SuppressLint("HardwareIds")
    public static String getDeviceID() {
        String id = Settings.Secure.getString(ContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The app's version name ("x.y.z"), "" when it can't be read. */
    public static String getClientVersion() {
        Context context = ContextHolder.getContext();
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
