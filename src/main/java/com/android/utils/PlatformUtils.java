/*
 * Checks whether a package is installed on the device in two different ways, starts another app
 * through its launch intent, and builds a JSON string from a result code and a map. Every method
 * is static and keeps no state between calls. The string constants are set from StringFog.decrypt
 * when the class loads.
 */
package com.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.unity3d.player.StringFog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlatformUtils {
    public static final String PACKAGE_WECHAT = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String PACKAGE_MOBILE_QQ = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String PACKAGE_QZONE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String PACKAGE_SINA = StringFog.decrypt(new byte[]{}, new byte[]{});

    /**
     * 检测某个应用是否安装
     */
    public static boolean isInstallApp(Context context, String packageName){
        // Walks the whole list from getInstalledPackages(0) and compares each packageName exactly.
        // Any exception is swallowed, so the method returns false, including the one thrown when a
        // null packageName reaches equals on a non-empty list.
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if(pinfo != null){
                for(int i =0 ; i < pinfo.size();i++){
                    if(packageName.equals(pinfo.get(i).packageName)){
                        return true;
                    }
                }
            }
        }catch (Exception e){}
        return false;
    }

    /**
     * 判断app是否安装
     */
    public static boolean isInstalled(Context context, String packageName){
        // A null context, or a null or empty packageName, gives false without asking the
        // PackageManager at all.
        if(context != null && !TextUtils.isEmpty(packageName)){
            try{
                // getPackageInfo returns normally only for a known package, and
                // NameNotFoundException is the not-installed case. Any other runtime exception is
                // not caught here and reaches the caller.
                context.getPackageManager().getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
                return true;
            }catch (PackageManager.NameNotFoundException e){
                return false;
            }
        }else{
            return false;
        }
    }
    /**
     * 启动app
     * @param activity
     * @param packageName 包名
     */
    public static void startApp(Activity activity,String packageName) {
        try {
            // A null activity is only logged, and nothing is started.
            if (activity == null) {
                LogOut.e(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
            } else {
                // getLaunchIntentForPackage returns null when the package has no launcher entry,
                // and then nothing happens.
                Intent i = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                if(i != null){
                    // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task instead of on
                    // top of the caller's.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts code under the caller's key as a number, then each listed field of map with some
     * substrings replaced, then code again as a string under a second fixed key. If key equals
     * that second key, JSONObject.put replaces the number with the string. On any exception the
     * result is code wrapped between two fixed strings, built without JSONObject.
     */
    public static String convertMapToFormattedJson(int code, Map<String, String> map, String key) {
        try {
            JSONObject jsonObject = new JSONObject();
            // 添加 code
            jsonObject.put(key, code);

            // 要处理的字段
            String[] fields = {};

            // 遍历字段并处理
            if (map != null) {
                for (String field : fields) {
                    Object value = map.get(field);
                    // A field missing from map is left out of the JSON instead of being written as
                    // null.
                    if (value != null) {
                        // The replacements run in this order, so each later replace sees the
                        // output of the ones before it.
                        String processedValue = value.toString()
                                .replace(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}))
                                .replace(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}))
                                .replace("\n", StringFog.decrypt(new byte[]{}, new byte[]{}))  // 换行符
                                .replace("\r", StringFog.decrypt(new byte[]{}, new byte[]{}))  // 回车符
                                .replace("\t", StringFog.decrypt(new byte[]{}, new byte[]{}));  // Tab
                        jsonObject.put(field, processedValue);
                    }
                }
            }

            // 以字符串形式再写入 code
            jsonObject.put(StringFog.decrypt(new byte[]{}, new byte[]{}), String.valueOf(code));

            return jsonObject.toString();
        } catch (Exception e) {
            return StringFog.decrypt(new byte[]{}, new byte[]{}) + code + StringFog.decrypt(new byte[]{}, new byte[]{});
        }
    }

}
