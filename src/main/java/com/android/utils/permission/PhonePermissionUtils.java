/*
 * Checks whether the app may post notifications, and handles one runtime permission whose name
 * comes from StringFog.decrypt: requesting it, testing whether it is granted, and reporting
 * denials. Every permission call works against the activity that ActivityManagerUtils reports as
 * current, so these methods need a live foreground activity. A denial report joins the denied
 * names into one string and logs it. It stores a preference flag when that string contains either
 * of two markers, then sends the map as an event through MultiProcessBoxTracker.
 */
package com.android.utils.permission;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.android.utils.ActivityManagerUtils;
import com.android.utils.MultiProcessBoxTracker;
import com.appbox.baseutils.ContextHolder;
import com.appbox.baseutils.LogUtils;
import com.appbox.baseutils.PreferenceUtils;
import com.unity3d.player.StringFog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhonePermissionUtils {
    /**
     * A null context is replaced by ContextHolder's context. If that is null too,
     * checkNotificationPermission answers true, so a missing context counts as notifications
     * enabled.
     */
    public static boolean checkNotifySetting(Context context) {
        if (context == null) { // 尝试获取context
            context = ContextHolder.getContext();
        }
        return checkNotificationPermission(context);
    }

    private static boolean checkNotificationPermission(Context context) {
        if (context != null) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return true;
    }

    /**
     *    申请读取手机状态权限被拒绝失败上报
     *    @param isFinalFailure  是否是最终权限失败，最会一次弹框
     */
    public static void reportPermissionDenied(boolean isFinalFailure, String[] permission) {
        // The two branches differ only in which list they read. A final failure reports the list
        // from findDeniedPermissions, and an earlier failure reports the list from
        // findDeniedPermissionWithoutNeverAskAgain.
        Map<String,String> map = new HashMap<>();
        if (isFinalFailure) {
            List<String> deniedPermissions = MPermissionUtil.findDeniedPermissions(ActivityManagerUtils.getInstance().getCurrentActivity(),permission);
            // A null list ends the call with no event, while an empty list still sends an event
            // whose value is an empty string.
            if (deniedPermissions == null) {
                return;
            }
            StringBuilder deniedMsg = new StringBuilder();
            // Each name is followed by the same separator string, so the joined text also ends
            // with one.
            for (int i = 0; i <deniedPermissions.size() ; i++) {
                deniedMsg.append(deniedPermissions.get(i)).append(StringFog.decrypt(new byte[]{},new byte[]{}));
            }
            map.put(StringFog.decrypt(new byte[]{},new byte[]{}), deniedMsg.toString());
            LogUtils.d(StringFog.decrypt(new byte[]{},new byte[]{}), StringFog.decrypt(new byte[]{},new byte[]{})+deniedMsg.toString());
            // This method only ever sets the flag to true, and nothing here clears it again.
            if(deniedMsg.toString().contains(StringFog.decrypt(new byte[]{},new byte[]{})) ||
                    deniedMsg.toString().contains(StringFog.decrypt(new byte[]{},new byte[]{}))) {
                PreferenceUtils.putBoolean(StringFog.decrypt(new byte[]{},new byte[]{}), true);
            }
            MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{},new byte[]{}), map);
        } else {
            // The same steps as the final branch, applied to denials that are not marked
            // never-ask-again.
            List<String> withOutNeverAskAgain = MPermissionUtil.findDeniedPermissionWithoutNeverAskAgain(ActivityManagerUtils.getInstance().getCurrentActivity(),permission);
            if (withOutNeverAskAgain == null) {
                return;
            }
            StringBuilder deniedMsg = new StringBuilder();
            for (int i = 0; i <withOutNeverAskAgain.size() ; i++) {
                deniedMsg.append(withOutNeverAskAgain.get(i)).append(StringFog.decrypt(new byte[]{},new byte[]{}));
            }
            map.put(StringFog.decrypt(new byte[]{},new byte[]{}), deniedMsg.toString());
            LogUtils.d(StringFog.decrypt(new byte[]{},new byte[]{}), StringFog.decrypt(new byte[]{},new byte[]{})+deniedMsg.toString());
            if(deniedMsg.toString().contains(StringFog.decrypt(new byte[]{},new byte[]{})) ||
                    deniedMsg.toString().contains(StringFog.decrypt(new byte[]{},new byte[]{}))) {
                PreferenceUtils.putBoolean(StringFog.decrypt(new byte[]{},new byte[]{}), true);
            }
            MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{},new byte[]{}), map);
        }
    }

    /**
     * 申请读取手机状态权限
     */
    public static void requestPhoneStatusPermission() {
        LogUtils.d(StringFog.decrypt(new byte[]{},new byte[]{}),StringFog.decrypt(new byte[]{},new byte[]{}));
        // If the lookup lists the permission as never-ask-again, the system would not show a
        // dialog. In that case ActivityManagerUtils.deniedPhoneStatus takes over instead of a new
        // request.
        List<String> neverAskAgainPermissions = MPermissionUtil.findNeverAskAgainPermissions(ActivityManagerUtils.getInstance().getCurrentActivity(), StringFog.decrypt(new byte[]{},new byte[]{}));
        if (neverAskAgainPermissions.size()>0) {
            ActivityManagerUtils.getInstance().deniedPhoneStatus();
        } else {
            MPermission.with(ActivityManagerUtils.getInstance().getCurrentActivity())
                    .addRequestCode(4113)
                    .permissions(StringFog.decrypt(new byte[]{},new byte[]{}))
                    .request();
        }
    }

    public static boolean isPermissionGranted() {
        List<String> deniedPermissions = MPermissionUtil.findDeniedPermissions(ActivityManagerUtils.getInstance().getCurrentActivity(), StringFog.decrypt(new byte[]{},new byte[]{}));
        // Granted means the denied list returned for the current activity is empty.
        return deniedPermissions.size() <= 0;
    }
}
