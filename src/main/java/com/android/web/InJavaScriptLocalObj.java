/*
 * Exposes @JavascriptInterface methods that a page loaded in a WebView calls as a native bridge.
 * It holds the hosting activity weakly and the WebView strongly. Calls arrive on the WebView's
 * bridge thread, so methods that touch the WebView or finish the activity post their work to the
 * UI thread first. Some methods just store page-set flags and texts in public fields. Others read
 * shared strings from UnityInteractHelper, sign or encrypt data with AesUtils, copy to the
 * clipboard, show toasts, report events, or navigate back through the WebView history.
 */
package com.android.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.UnityInteractHelper;
import com.android.utils.MQUtils;
import com.android.utils.ReportUtils;
import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.ContextHolder;
import com.appbox.baseutils.LogUtils;
import com.g.is.AConfig;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InJavaScriptLocalObj {

    private static final String TAG = "InJavaScriptLocalObj";
    public static final String JUMP_HOME_FROM_X5 = "jump_home_from_x5";

    public static final int IMAGE_CAPTURE = 100;
    public static final int IMAGE_LOCATION = 101;
    public static final int IMAGE_CROP = 102;

    private Vibrator mVibrator;

    /**
     * Held weakly so the bridge does not keep a finished activity alive. Every constructor sets
     * it, but get() can return null once the activity has been collected.
     */
    private WeakReference<Activity> normalActivity;

    private WebView mWebview;
    /**
     * These public flags and texts are written only by the page through the bridge setters below,
     * and this class stores them without acting on them.
     */
    public boolean hasResumePauseListener = false;  //h5是否配置了监听,回到前后台的listener
    public boolean isInterceptorBack = false; //是否拦截返回键事件
    public boolean isShowBackDialog = false;
    public String title ;
    public String msg;
    public boolean needNotifyWebViewForUserInfoChange = false; //是否通知H5用户信息变化

    /**
     * With this constructor mWebview stays null, so backPage does nothing and canBack always
     * returns false.
     */
    public InJavaScriptLocalObj(Activity ac) {
        normalActivity = new WeakReference<Activity>(ac);
    }
    public InJavaScriptLocalObj(Activity ac,WebView webView) {
        normalActivity = new WeakReference<Activity>(ac);
        this.mWebview = webView;
    }
    private String scene_from;
    public InJavaScriptLocalObj(Activity ac,WebView webView,String scene_from) {
        normalActivity = new WeakReference<Activity>(ac);
        this.mWebview = webView;
        this.scene_from = scene_from;
    }
    @JavascriptInterface
    public String getClientInfo() {
        try {
            // Returns whatever value the shared UnityInteractHelper field holds at call time,
            // unchanged.
            return UnityInteractHelper.mUserInfo;
        } catch (Exception e) {
            return "error";
        }
    }

    @JavascriptInterface
    public int getClientVersion() {
        // Strips every dot and parses the rest, so "1.2.3" becomes 123. A missing or non-numeric
        // version ends in the catch and returns -1.
        int clientVersion = -1;
        try {
            String clientVersionStr = AConfig.getClientVersion();
            String[] split = clientVersionStr.split("[.]");
            clientVersionStr = "";
            for(int i=0; i<split.length; i++) {
                clientVersionStr = clientVersionStr + split[i];
            }
            clientVersion = Integer.valueOf(clientVersionStr);
            return clientVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientVersion;
    }

    @JavascriptInterface
    public void openRewardVideoAd(String adCodeId, int width, String extraInfo) {
    }

    @JavascriptInterface
    public void logout() {
    }

    @JavascriptInterface
    public void updateAccount() {
    }

    @JavascriptInterface
    public void openRewardVideoAd1(String adCodeId) {
        if(normalActivity == null) {
            return;
        }
    }

    @JavascriptInterface
    public void openRewardVideoAd2(String adCodeId) {
    }

    @JavascriptInterface
    public void exitApp() {
        // Ends the whole process at once, without finishing or pausing any activity first.
        System.exit(0);
    }


    @JavascriptInterface
    public void startMQ(String userName, String avatar) {
        if(normalActivity == null) {
            return;
        }
    }

    @JavascriptInterface
    public void startMQ(String userName) {
        if(normalActivity == null) {
            return;
        }
    }

    @JavascriptInterface
    public String getSignData(String nonceStr, String et, String appKey) {

        // The page's three arguments go straight to AesUtils.sign, and its result is returned
        // unchanged.
        return AesUtils.sign(nonceStr, et, appKey);
    }

    @JavascriptInterface
    public String getNonceStr() {

        // Returns a fresh random UUID on every call.
        return UUID.randomUUID().toString();
    }

    @JavascriptInterface
    public String getEt() {
        // Epoch seconds plus five minutes: at 1700000000 s it returns "1700000300".
        return (System.currentTimeMillis() / 1000 + 5 * 60) + "";
    }

    @JavascriptInterface
    public String getAesEncrypData(String originData) {
        String encrypData = AesUtils.encrypt(originData);
        LogUtils.d("getAesencrypData", "encrypt=" + encrypData);
        return encrypData;
    }

    @JavascriptInterface
    public String getAesDncrypData(String hexData) {
        String decrypData = AesUtils.decrypt(hexData);
        LogUtils.d("getAesDncrypData", "decrypt=" + decrypData);
        return decrypData;
    }


    /**
     * 根据生日计算年龄
     */
    private static int getAgeByBirth(String birthString) {
        int age = 0;
        try {
            Date birthDay = new SimpleDateFormat("yyyy-MM-dd").parse(birthString);
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            Calendar birthCal = Calendar.getInstance();
            birthCal.setTime(birthDay);
            if (!birthCal.after(cal)) { //出生日期晚于当前时间时返回0
                int yearNow = cal.get(Calendar.YEAR);  //当前年份
                int dayOfYearNow = cal.get(Calendar.DAY_OF_YEAR); //当前日期
                int yearBirth = birthCal.get(Calendar.YEAR);
                int dayOfYearBirth = birthCal.get(Calendar.DAY_OF_YEAR);
                age = yearNow - yearBirth;
                if (dayOfYearNow > dayOfYearBirth) {
                    age++;
                }
            }
        } catch (Exception e) {
        }
        return age;
    }

    @JavascriptInterface
    @Deprecated
    public void launchWeixinGZH(String goldCode) {
        // Uses the application context from ContextHolder, so FLAG_ACTIVITY_NEW_TASK below is
        // required to start an activity. If the named component is not installed, startActivity
        // throws and nothing here catches it.
        ClipboardManager myClipboard = (ClipboardManager) ContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        myClipboard.setText(goldCode);
        Intent wxIntent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
        wxIntent.setAction(Intent.ACTION_MAIN);
        wxIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        wxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        wxIntent.setComponent(cmp);
        ContextHolder.getContext().startActivity(wxIntent);
    }


    @JavascriptInterface
    public void goToPage(String jsonObject) {
        LogUtils.e("goToPage json="+jsonObject);
        // Null or empty input returns before any parsing.
        if(TextUtils.isEmpty(jsonObject)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonObject);
            final String page = json.optString("page");
            json.optBoolean("need_login");
            // The page branch runs on the UI thread only while the activity is still reachable;
            // otherwise nothing happens.
            Activity activity = normalActivity.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if("wallet_balance".equals(page)) {
                        }else if("with_draw_page".equals(page)){
                        }else if("go_login".equals(page)){
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jumpToMQ() {
        if(normalActivity == null) {
            return;
        }
        String userName = "";
        String userAvatar = "";
        String gender = "";
        try {
            // Missing or invalid JSON leaves the three values empty, and the service screen still
            // starts with them.
            JSONObject kefuObj = new JSONObject(UnityInteractHelper.mKefuInfo);
            userName = kefuObj.optString("nikeName");
            userAvatar = kefuObj.optString("avatarImg");
            gender = kefuObj.optString("gender");
        } catch (Exception e) {
        }

        MQUtils.startMQ("", userName, userAvatar, gender);
        // The click event is reported after the start call, with no parameters.
        ReportUtils.onEvent("b_click_customer_service", null);
    }

    @JavascriptInterface
    public void closePage(){
        if (normalActivity != null) {
            Activity activity = normalActivity.get();
            // Finishes the activity only if it is still reachable; otherwise the call does
            // nothing.
            if(activity != null) {
                activity.finish();
            }
        }
    }
    @JavascriptInterface
    public void backPage(){
        LogUtils.e("backPage");
        if (normalActivity == null) {
            LogUtils.e("backPage normalActivity null");
            return;
        }
        Activity activity = normalActivity.get();
        if(activity!= null) {
            // WebView history must be read and changed on the UI thread, so the check runs there.
            // With no page to return to, it falls back to closePage and finishes the activity. A
            // null WebView makes the whole call a no-op.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mWebview != null) {
                        if(mWebview.canGoBack()) {
                            mWebview.goBack();
                        } else {
                            closePage();
                        }
                    }
                }
            });
        }
    }
    @JavascriptInterface
    public boolean canBack(){
        if(mWebview != null) {
            // The page calls in on the bridge's thread, and a WebView answers on the UI thread only.
            FutureTask<Boolean> canGoBack = new FutureTask<>(mWebview::canGoBack);
            new Handler(Looper.getMainLooper()).post(canGoBack);
            try {
                // get() blocks the bridge thread until the main looper has run the task. An
                // interrupt, or an exception from canGoBack, returns false.
                return canGoBack.get();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @JavascriptInterface
    public void setOnRewardAdListener() {
        LogUtils.d(TAG, "setOnRewardAdListener");

    }

    @JavascriptInterface
    public void setResumePauseListener(int open){
        LogUtils.d(TAG,"setResumePauseListener listener="+open);
        // Any nonzero value turns the flag on: 0 gives false, while 1 or -1 give true.
        hasResumePauseListener = open== 0?false:true;
    }

    public static String buildTryCatchJS(String js) {
        LogUtils.d(TAG, "buildTryCatchInjectJS js=" + js);
        // Wraps the script so that an error is reported with console.warn instead of escaping. For
        // example, "a()" becomes "javascript:try{a()}catch(e){console.warn(e)}".
        String resultJS = "javascript:" + "try{" + js + "}catch(e){console.warn(e)}";
        return resultJS;
    }
    /**
     * 原生调用js
     */
    private void webViewLoadJs(final String js) {
        LogUtils.d(TAG, "" + js);
        if(normalActivity == null) {
            return;
        }
        Activity activity = normalActivity.get();
        if(activity!= null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebview != null) {
                        String jsString = buildTryCatchJS(js);
                        LogUtils.d(TAG, "" + js);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mWebview.evaluateJavascript(jsString, new ValueCallback() {
                                @Override
                                public void onReceiveValue(Object responseJson) {
                                    LogUtils.d(TAG, "webviewLoadJs responseJson =" + responseJson);
                                }
                            });
                        } else {
                            mWebview.loadUrl(jsString);
                        }
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void statistics(String json){
        LogUtils.d(TAG, "statistics json=" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing event_name gives an empty event id. Invalid JSON is caught, and then
            // nothing is reported.
            String eventId = jsonObject.optString("event_name");
            jsonObject.optBoolean("need_td_upload");
            JSONObject param = jsonObject.optJSONObject("param");
            HashMap<String, String> map = new HashMap<>();
            if (param != null) {
                Iterator it = param.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    // Every param value is read with getString, so {"n":1} is reported as "1". A
                    // missing param object reports an empty map.
                    String value = param.getString(key);
                    map.put(key, value);
                }
            }
            ReportUtils.onEvent(eventId, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the last toast shown, so that the next call can cancel it.
     */
    private Toast toast;
    @JavascriptInterface
    public void showToast(String msg,boolean islong){
        try {
            // Cancelling the previous toast keeps only the latest message on screen when the page
            // calls repeatedly. Any exception is swallowed, and then no toast is shown.
            if (toast != null) {
                toast.cancel();
            }
            if (islong) {
                toast = Toast.makeText(normalActivity.get(), msg, Toast.LENGTH_LONG);
            } else {
                toast = Toast.makeText(normalActivity.get(), msg, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            // ignore
        }
    }

    @JavascriptInterface
    public void setBackVisible(boolean isVisible) {
        if(normalActivity == null) {
            return;
        }
    }
    @JavascriptInterface
    public void setInterceptorBack(boolean open){
        LogUtils.d(TAG,"setInterceptorBack listener="+open);
        isInterceptorBack = open;
    }

    @JavascriptInterface
    public void copyDataToClipboard(String text) {
        // Without an application context the method returns before touching the clipboard.
        // Otherwise the text is stored as a plain-text clip labelled "text".
        if (null == ContextHolder.getContext()) {
            return;
        }
        try {
            LogUtils.d(TAG, "copyDataToClipboard:" + text);
            ClipboardManager myClipboard = (ClipboardManager) ContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("text", text);
            myClipboard.setPrimaryClip(myClip);
        } catch (Exception e) {
            // ignore
        }
    }

    @JavascriptInterface
    public void setShowBackDialog(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Missing fields reset to false and empty strings. JSON that fails to parse leaves the
            // previous values in place.
            isShowBackDialog = jsonObject.optBoolean("isShow",false);
            title = jsonObject.optString("title","");
            msg = jsonObject.optString("msg","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void registerUserInfoListener() {
        LogUtils.d(TAG, "registerUserInfoListener");
        // This flag is only stored here, and the page clears it again through
        // unRegisterUserInfoListener.
        needNotifyWebViewForUserInfoChange= true;
    }

    @JavascriptInterface
    public void unRegisterUserInfoListener() {
        LogUtils.d(TAG, "registerUserInfoListener");
        needNotifyWebViewForUserInfoChange = false;
    }

}
