package com.android.utils.permission;

import android.app.Activity;
import android.os.Build;

import java.util.List;

/**
 * Asks the system for permissions on behalf of an activity; the activity hears the answer in its
 * onRequestPermissionsResult under the request code given here.
 */
public class MPermission {

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Requests the permissions not yet granted; nothing happens when all are granted, there is no activity, or
     * the system grants at install time (before Android 6).
     */
    public void request() {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> denied = MPermissionUtil.findDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            return;
        }
        for (String permission : denied) {
            MPermissionUtil.markAsked(permission);
        }
        activity.requestPermissions(denied.toArray(new String[0]), requestCode);
    }
}
