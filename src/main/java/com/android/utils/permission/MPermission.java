package com.android.utils.permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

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

    /** Requests the permissions not yet granted; nothing happens when all are granted or there is no activity. */
    public void request() {
        if (activity == null) {
            return;
        }
        List<String> denied = MPermissionUtil.findDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            return;
        }
        for (String permission : denied) {
            MPermissionUtil.markAsked(permission);
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
    }
}
