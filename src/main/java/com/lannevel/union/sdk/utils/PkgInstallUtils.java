/*
 * Tracks downloaded ad apps in memory and asks the PackageManager whether a package is installed.
 * Both methods ignore null or empty package names.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lannevel.union.sdk.AdUnionTool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Which ad apps are downloaded, and which are installed on the phone. */
public final class PkgInstallUtils {

    private static final Map<String, Boolean> downloadedPackages = new ConcurrentHashMap<>();

    private PkgInstallUtils() {
    }

    /** Notes whether the package's apk has been downloaded. */
    public static void cacheDownloadInfo(String packageName, boolean downloaded) {
        // Null and empty names are skipped; ConcurrentHashMap would throw on a null key.
        if (!TextUtils.isEmpty(packageName)) {
            downloadedPackages.put(packageName, downloaded);
        }
    }

    public static boolean isAPKInstalled(String packageName) {
        Context context = AdUnionTool.getAdTool().getContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 asks for basic info only; a missing package throws NameNotFoundException,
            // which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
