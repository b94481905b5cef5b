/*
 * Fetches a remote configuration, turns it into a ConfigEntity and passes it to callers, to the
 * Unity side and to a tracker. getConfigEntity posts an AES-encrypted body of common parameters
 * plus the detected installed packages. It then decrypts the reply and hands the JSON to
 * toSuccess. On network failure it falls back to the JSON last saved in preferences. The static
 * fields configEntity and result hold the parsed and raw config for the whole process, and the
 * static getters reload result from preferences when it is empty.
 */
package com.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.BaseApplication;
import com.android.UnityInteractHelper;
import com.android.appconfig.AppConfigManager;
import com.android.utils.dialog.DialogHelper;
import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.PreferenceUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.adx.sdk.utils.CommonParamsUtils;
import com.unity3d.player.StringFog;
import com.unity3d.player.UnityPlayerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigHelper {
  public static final String URL_CONFIG_TEST = StringFog.decrypt(
      new byte[] {},
      new byte[] {});

  public static final String URL_CONFIG =
      StringFog.decrypt(
          new byte[] {},
          new byte[] {})
          + AppConfigManager.getInstance().getBaseUrl()
          + StringFog.decrypt(
              new byte[] {},
              new byte[] {});

  /**
   * Set only by toSuccess and never cleared here. Once it is non-null, a call to getConfigEntity
   * with a callback is answered from it without a request.
   */
  public static ConfigEntity configEntity;

  /**
   * Last decrypted config JSON, set by handleResponse or lazily reloaded from preferences. The
   * cache-fallback path in onError does not assign it, so after an offline start it stays empty
   * until a getter reloads it.
   */
  public static String result;

  /**
   * Gson builds this through its implicit no-arg constructor, so any key missing from the JSON
   * keeps its initializer. For example, JSON without sm_flag leaves it true, and a missing
   * notice_delay stays 0.
   */
  public static class ConfigEntity implements Serializable {
    public boolean location_flag = false;
    public boolean sm_flag = true;
    public boolean td_flag = true;
    public boolean vv_flag = true;
    public boolean hs_flag = true;
    public boolean ck_flag = false;
    public boolean tly_flag = false;
    public boolean dir_flag = false;
    public boolean req_perm_flag = false;
    public boolean forbid_screen = false;
    public boolean ysdk_flag = false;
    public boolean use_ysdk = false;
    public String notice_content;
    public long notice_delay;
    public long per_dialog_delay;
    public String ocrKey = "";
    public String ocrSecret = "";
  }

  public interface ConfigCallback {
    void onSuccess(ConfigEntity entity);

    void onError(Exception e);
  }

  /**
   * A non-null cached entity short-circuits only when a callback is given; with a null callback a
   * fresh request is still sent. The result arrives asynchronously through the callback, either as
   * onSuccess from toSuccess or as onError.
   */
  public static void getConfigEntity(final UnityPlayerActivity activity, final ConfigCallback callback) {
    if (configEntity != null && callback != null) {
      callback.onSuccess(configEntity);
      return;
    }
    String url = URL_CONFIG;
    LogOut.debug(
        StringFog.decrypt(
            new byte[] {},
            new byte[] {}),
        StringFog.decrypt(
            new byte[] {},
            new byte[] {}));
    LogOut.debug(
        StringFog.decrypt(
            new byte[] {},
            new byte[] {}),
        StringFog.decrypt(
            new byte[] {},
            new byte[] {})
            + url);
    // If building or encrypting the parameters throws, the stack trace is printed and the request
    // still goes out with whatever this object holds, possibly an empty JSON object.
    JSONObject object = new JSONObject();

    try {
      JSONObject safeObj =
          new JSONObject(CommonParamsUtils.getCommonParams(BaseApplication.getContext()));

      // The package names that pass the launch-intent check are attached to the common parameters
      // before the whole object is encrypted.
      JSONArray appInfoArry = new JSONArray(getAppInstalledPag());
      safeObj.put(
          StringFog.decrypt(
              new byte[] {},
              new byte[] {}),
          appInfoArry);

      // 加密
      object.put(
          StringFog.decrypt(
              new byte[] {},
              new byte[] {}),
          AesUtils.encrypt(safeObj.toString()));
    } catch (Exception e) {
      e.printStackTrace();
    }

    RequestBody body =
        RequestBody
            .create(
                MediaType.parse(StringFog.decrypt(new byte[] {}, new byte[] {})),
                object.toString());
    RetrofitHttpManager.post(url).requestBody(body).execute(
        new SimpleCallBack() {
          @Override
          public void onSuccess(Object response) {
            // The response is cast directly to String, so the callback is expected to deliver the
            // raw body text.
            handleResponse((String) response);
          }

          @Override
          public void onError(ApiException e) {
            LogOut.debug(StringFog.decrypt(new byte[] {},
                new byte[] {}), StringFog.decrypt(new byte[] {},
                new byte[] {}) + e.getMessage());

            // 拿不到数据,取缓存
            String cache = PreferenceUtils
                .getString(
                    StringFog.decrypt(new byte[] {},
                        new byte[] {}), "");
            // A cached JSON is one previously saved after a successful parse. If Gson rejects it,
            // the RuntimeException is reported through onError instead of escaping the network
            // callback.
            if (!TextUtils.isEmpty(cache)) {
              LogOut.debug(StringFog.decrypt(new byte[] {},
                  new byte[] {}), StringFog.decrypt(new byte[] {},
                  new byte[] {}) + cache);
              try {
                toSuccess(activity, callback, cache);
              } catch (RuntimeException unreadable) {
                if (callback != null) {
                  callback.onError(unreadable);
                }
              }
            } else {
              LogOut.debug(StringFog.decrypt(new byte[] {},
                  new byte[] {}), StringFog.decrypt(new byte[] {},
                  new byte[] {}) + e.getMessage());
              if (callback != null) {
                callback.onError(e);
              }
            }
          }

          // optString yields an empty string when the key is absent, and that string is still
          // passed to decrypt. Any exception from parsing, decrypting or toSuccess sends an event
          // carrying whatever result holds at that moment, calls onError and skips caching.
          void handleResponse(String responseStr) {
            LogOut.debug(StringFog.decrypt(new byte[] {},
                new byte[] {}), StringFog.decrypt(new byte[] {},
                new byte[] {}) + responseStr);
            try {
              JSONObject object = new JSONObject(responseStr);
              String cipher = object.optString(StringFog.decrypt(new byte[] {}, new byte[] {}));

              // cipher为密文,需解密
              result = AesUtils.decrypt(cipher);
              LogOut
                  .debug(StringFog.decrypt(new byte[] {},
                      new byte[] {}),
                      StringFog.decrypt(
                          new byte[] {},
                          new byte[] {})
                          + result);

              // This runs before the preference write, so a payload that fails to parse or deliver
              // never overwrites the last good cached JSON.
              toSuccess(activity, callback, result);
            } catch (Exception e) {
              LogOut
                  .debug(StringFog.decrypt(new byte[] {},
                      new byte[] {}), StringFog.decrypt(new byte[] {},
                      new byte[] {}) + e.getMessage());
              HashMap<String, String> map = new HashMap<>();
              map
                  .put(
                      StringFog.decrypt(new byte[] {},
                          new byte[] {}), result);
              MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[] {},
                  new byte[] {}), map);

              if (callback != null) {
                callback.onError(e);
              }
              return;
            }

            // Reached only after toSuccess returns normally. The stored value feeds the onError
            // fallback, getConfigResult and isForbidScreen.
            PreferenceUtils
                .putString(
                    StringFog.decrypt(new byte[] {},
                        new byte[] {}), result);
          }
        });
  }

  /**
   * The callback gets the entity first. Then the Unity bridge call is queued on the UI thread, the
   * flags are logged, the raw JSON is reported, and an optional notice dialog is shown. The
   * activity is dereferenced without a check, so it must be non-null.
   */
  private static void toSuccess(UnityPlayerActivity activity, final ConfigCallback callback, String json) {
    configEntity = new Gson().fromJson(json, ConfigEntity.class);

    if (callback != null) {
      callback.onSuccess(configEntity);
    }

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Unity receives the raw JSON string rather than the parsed entity.
        UnityInteractHelper.JavaCallCSharp(StringFog.decrypt(new byte[] {}, new byte[] {}), json);
      }
    });

    LogOut.debug(StringFog.decrypt(new byte[] {},
        new byte[] {}), StringFog.decrypt(new byte[] {},
        new byte[] {}) + configEntity.hs_flag);
    LogOut.debug(StringFog.decrypt(new byte[] {},
        new byte[] {}), StringFog.decrypt(new byte[] {},
        new byte[] {}) + configEntity.sm_flag);
    LogOut.debug(StringFog.decrypt(new byte[] {},
        new byte[] {}), StringFog.decrypt(new byte[] {},
        new byte[] {}) + configEntity.td_flag);
    LogOut.debug(StringFog.decrypt(new byte[] {},
        new byte[] {}), StringFog.decrypt(new byte[] {},
        new byte[] {}) + configEntity.ysdk_flag);

    // 上报配置信息
    HashMap<String, String> map = new HashMap<>();
    map.put(StringFog.decrypt(new byte[] {}, new byte[] {}), json);
    MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[] {}, new byte[] {}), map);

    // The dialog is shown only when notice_content is non-empty, using notice_delay, which
    // defaults to 0 when the JSON omits it.
    if (!TextUtils.isEmpty(configEntity.notice_content))
      DialogHelper.showNoticeContentDialg(activity, configEntity.notice_content, configEntity.notice_delay);
  }

  /**
   * Falls back to the preferences copy only while result is null or empty, and returns an empty
   * string when nothing was ever saved.
   */
  public static String getConfigResult() {
    if (TextUtils.isEmpty(result)) {
      result = PreferenceUtils.getString(StringFog.decrypt(new byte[] {}, new byte[] {}), "");
    }
    return result;
  }

  /**
   * Parses the stored JSON on every call, and any parse error yields false. For example,
   * {"forbid_screen":true} gives true, {} gives the default false, and malformed text also gives
   * false.
   */
  public static boolean isForbidScreen() {
    try {
      if (TextUtils.isEmpty(result)) {
        result = PreferenceUtils.getString(StringFog.decrypt(new byte[] {}, new byte[] {}), "");
      }
      if (!TextUtils.isEmpty(result)) {
        ConfigEntity configEntity = new Gson().fromJson(result, ConfigEntity.class);
        if (configEntity != null) {
          return configEntity.forbid_screen;
        }
      }
    } catch (Exception ignored) {
    }
    return false;
  }

  /**
   * A package counts as installed only if it has a launch intent, so an installed package without
   * a launcher entry reports false.
   */
  private static boolean isAppInstalled(String pag, Context context) {
    if (context == null || TextUtils.isEmpty(pag)) {
      return false;
    }
    PackageManager packageManager = context.getPackageManager();
    if (packageManager == null) {
      return false;
    }
    Intent launchIntent = packageManager.getLaunchIntentForPackage(pag);
    return launchIntent != null;
  }

  /**
   * Keeps the listed names that pass isAppInstalled, in list order, using the application context.
   */
  private static List<String> getAppInstalledPag() {
    List<String> appList = new ArrayList<>();
    List<String> pagList = Arrays.asList(new String[] {});
    for (String packageName : pagList) {
      if (isAppInstalled(packageName, BaseApplication.getContext())) {
        appList.add(packageName);
      }
    }
    return appList;
  }
}
