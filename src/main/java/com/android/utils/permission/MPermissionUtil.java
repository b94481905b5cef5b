package com.android.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appbox.baseutils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/** Which of the given permissions are refused, and which of those the system will no longer ask for. */
public class MPermissionUtil {

    private static final String ASKED_KEY = "permission_asked_";

    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity == null
                    || ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** Refused and asked for before, and the system will not show its request again. */
    public static List<String> findNeverAskAgainPermissions(Activity activity, String... permissions) {
        List<String> neverAsk = new ArrayList<>();
        for (String permission : findDeniedPermissions(activity, permissions)) {
            if (isNeverAskAgain(activity, permission)) {
                neverAsk.add(permission);
            }
        }
        return neverAsk;
    }

    /** Refused, and the system will still show its request. */
    public static List<String> findDeniedPermissionWithoutNeverAskAgain(Activity activity, String... permissions) {
        List<String> askable = new ArrayList<>();
        for (String permission : findDeniedPermissions(activity, permissions)) {
            if (!isNeverAskAgain(activity, permission)) {
                askable.add(permission);
            }
        }
        return askable;
    }

    /** Kept when a permission is requested: before the first request, no rationale does not mean "never ask". */
    static void markAsked(String permission) {
        PreferenceUtils.putBoolean(ASKED_KEY + permission, true);
    }

    private static boolean isNeverAskAgain(Activity activity, String permission) {
        return activity != null && PreferenceUtils.getBoolean(ASKED_KEY + permission, false)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
