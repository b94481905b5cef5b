package com.lannevel.union.sdk.utils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;

import java.util.HashMap;

/** The ad networks' app downloads: which networks may use them, and the apps not yet installed. */
public final class DownloadUtils {

    private static final String UNINSTALL_PREFIX = "uninstall_";

    private DownloadUtils() {
    }

    /** False when the settings name the network as not supported, which turns its downloads off. */
    public static boolean isSourceAllowed(String source) {
        return !AdTool.getAdTool().getAdxManager().getNotSupportSdkList().contains(source);
    }

    /** Keeps the download details of an app that is downloaded but not installed yet. */
    public static void addUninstallInfo(String packageName, HashMap<String, String> info) {
        SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putHashMap(UNINSTALL_PREFIX + packageName, info);
    }

    /** The kept download details of the app, or null when none were kept. */
    public static HashMap<String, String> getUninstallInfo(String packageName) {
        return SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getHashMap(UNINSTALL_PREFIX + packageName);
    }
}
