/*
 * Detects a display notch with vendor-specific checks and adds a dynamic launcher shortcut when an
 * ad-config flag allows it. The notch checks use different methods: reflective calls on named
 * classes, a class loaded through the activity's class loader, and a package-manager feature
 * query. Three of them return false when anything throws. showShortcut returns early unless ads
 * are initialized and the ad manager's flag matches. It then maps is_tf to a drawable and shortcut
 * id for onAddShortcut, which only acts on API 25 and above.
 */
package com.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.lannevel.adx.sdk.AdTool;
import com.unity3d.player.R;
import com.unity3d.player.StringFog;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.util.Collections;

public class Utils {
    /**
     * 判断是否为刘海屏
     */
    public static boolean hasNotchVIVO(Activity activity) {
        try {
            // The class and method are looked up by name; a missing class, a missing method, or a
            // null or non-Boolean result ends in the catch and returns false.
            Class clazz = Class.forName(StringFog.decrypt(new byte[]{}, new byte[]{}));
            Method method = clazz.getMethod(StringFog.decrypt(new byte[]{}, new byte[]{}), int.class);
            return (Boolean) method.invoke(clazz, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断是否为刘海屏
     */
    public static boolean hasNotchXiaoMi(Activity activity){
        try{
            Class clazz = Class.forName(StringFog.decrypt(new byte[]{}, new byte[]{}));
            Method method = clazz.getMethod(StringFog.decrypt(new byte[]{}, new byte[]{}), String.class, int.class);
            // Only a result of exactly 1 counts as a notch; a null result fails when unboxed and
            // is caught, so it also returns false.
            return ((Integer) method.invoke(clazz, StringFog.decrypt(new byte[]{}, new byte[]{}), 0)) == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断是否为刘海屏
     */
    public static boolean hasNotchOPPO(Activity activity){
        // The answer comes straight from the package manager's feature list; unlike the other
        // checks, this one has no catch.
        return activity.getPackageManager().hasSystemFeature(StringFog.decrypt(new byte[]{}, new byte[]{}));
    }

    public static boolean hasNotchHw(Activity activity){
        // Stays false when loading or invoking fails, and the exception is dropped without
        // logging.
        boolean ret = false;
        try{
            ClassLoader cl = activity.getClassLoader();
            Class clazz = cl.loadClass(StringFog.decrypt(new byte[]{}, new byte[]{}));
            Method method = clazz.getMethod(StringFog.decrypt(new byte[]{}, new byte[]{}));
            ret = (boolean)method.invoke(clazz);
        } catch (Exception e) {

        }
        return ret;
    }

    public static void showShortcut(String title,String is_tf,Activity activity)
    {
        try {
            // The && short-circuits, so the ad manager is only reached after isAdInit is true;
            // either failed condition skips the shortcut silently.
            if (!UnityPlayerActivity.isAdInit || !StringFog.decrypt(new byte[]{}, new byte[]{}).equals(AdTool.getAdTool().getAdxManager().getIs_tf()))
                return;
            Log.e(StringFog.decrypt(new byte[]{}, new byte[]{}),StringFog.decrypt(new byte[]{}, new byte[]{})+is_tf);
            // Each branch compares is_tf with a fixed value and picks its own drawable and
            // shortcut id; a value that matches no branch adds nothing.
            if (StringFog.decrypt(new byte[]{83}, new byte[]{99, 111, 109, 46, 115, 99, 114, 101, 115, 116, 111, 114, 109, 46, 104, 105, 116}).equals(is_tf))
                onAddShortcut(title, R.drawable.ic_wx,StringFog.decrypt(new byte[]{10, 11, 50, 89, 11}, new byte[]{99, 111, 109, 46, 115, 99, 114, 101, 115, 116, 111, 114, 109, 46, 104, 105, 116}),activity);
            else if (StringFog.decrypt(new byte[]{82}, new byte[]{99, 111, 109, 46, 115, 99, 114, 101, 115, 116, 111, 114, 109, 46, 104, 105, 116}).equals(is_tf)) {
                onAddShortcut(title, R.drawable.ic_hb, StringFog.decrypt(new byte[]{10, 11, 50, 70, 17}, new byte[]{99, 111, 109, 46, 115, 99, 114, 101, 115, 116, 111, 114, 109, 46, 104, 105, 116}), activity);
            }
            else if (StringFog.decrypt(new byte[]{81}, new byte[]{99, 111, 109, 46, 115, 99, 114, 101, 115, 116, 111, 114, 109, 46, 104, 105, 116}).equals(is_tf)) {
                onAddShortcut(title, R.drawable.ic_xz, StringFog.decrypt(new byte[]{10, 11, 50, 86, 9}, new byte[]{99, 111, 109, 46, 115, 99, 114, 101, 115, 116, 111, 114, 109, 46, 104, 105, 116}), activity);
            }
        }catch (Exception e)
        {
            Log.e(StringFog.decrypt(new byte[]{}, new byte[]{}),StringFog.decrypt(new byte[]{}, new byte[]{})+e.getMessage());
        }
    }

    public static void onAddShortcut(String name,int icon,String key,Activity activity)
    {
        try {
            // 如果是7.1以上的手机则使用ShortcutManager
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N_MR1) {
                // The intent opens UnityPlayerActivity, so tapping the shortcut launches the main
                // Unity activity.
                Intent shortcutInfoIntent = new Intent(StringFog.decrypt(new byte[]{}, new byte[]{}), null, activity, UnityPlayerActivity.class);

                //创建ShortcutInfo
                ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(activity, key)
                        .setShortLabel(name)
                        .setIcon(IconCompat.createWithResource(activity, icon))
                        .setIntent(shortcutInfoIntent)
                        .build();

                //添加动态快捷方式
                ShortcutManagerCompat.addDynamicShortcuts(activity, Collections.singletonList(shortcutInfo));
            }
        }catch (Exception e)
        {
            // Failures from building or adding the shortcut are logged and not rethrown.
            Log.e(StringFog.decrypt(new byte[]{}, new byte[]{}),StringFog.decrypt(new byte[]{}, new byte[]{})+e.getMessage());
        }
    }
}
