package com.lannevel.adx.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/** The names of the packages installed on the phone, as the ad networks ask for them. */
public class InstalledPackageProvider {

    private static final InstalledPackageProvider INSTANCE = new InstalledPackageProvider();

    public static InstalledPackageProvider getInstance() {
        return INSTANCE;
    }

    public List<String> getInstalledPackageNames(Context context) {
        List<String> names = new ArrayList<>();
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            names.add(packageInfo.packageName);
        }
        return names;
    }
}
