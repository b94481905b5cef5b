/*
 * Drives Tencent YSDK guest login and its real-name and anti-addiction checks. init runs once and
 * installs three listeners. The login listener retries network failures through login, reports
 * success to Unity, and may show an anti-addiction dialog. The anti-addiction listener routes
 * limit notices to executeInstruction, which shows a dialog or a web popup. The window-close
 * listener records that the real-name window was closed. Static flags shared across these
 * callbacks make sure only one anti-addiction prompt is shown at a time and cap login retries.
 */
package com.android.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.BaseApplication;
import com.android.UnityInteractHelper;
import com.android.utils.dialog.DialogHelper;
import com.appbox.baseutils.LogUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.unity3d.player.R;
import com.unity3d.player.StringFog;

import java.util.HashMap;

public class YSDKUtils {

    private static final String TAG = StringFog.decrypt(new byte[]{}, new byte[]{});
    /**
     * True while an anti-addiction prompt is on screen; executeInstruction shows nothing new until
     * it is cleared.
     */
    private static boolean mAntiAddictExecuteState = false;
    public static boolean isInit = false;
    /**
     * Set only by the real-name window close listener and never cleared here; it decides whether
     * flag 3101 shows the dialog.
     */
    private static boolean is_close = false;
    /**
     * Counts network-error logins and is never reset here, so at most three such retries happen
     * per process.
     */
    private static int retry = 0;

    private YSDKUtils() {

    }

    /***
     *
     * ysdk 实名认证
     * 初始化
     */
    public static void init() {
        if (isInit) return;

        // The flag is set before YSDKApi.init, so a login called back from inside these listeners
        // does not initialise a second time.
        isInit = true;

        YSDKApi.init();
        YSDKApi.setAntiAddictLogEnable(false);//防沉迷SDK是否开启Log打印
        YSDKApi.setUserListener(new UserListener() {

            // 登录回调
            @Override
            public void OnLoginNotify(UserLoginRet userLoginRet) {
                HashMap<String, String> map = new HashMap<>();
                // The tracker receives a map holding the login result's text and its numeric flag.
                map.put(StringFog.decrypt(new byte[]{}, new byte[]{}), userLoginRet.toString());
                map.put(StringFog.decrypt(new byte[]{}, new byte[]{}), String.valueOf(userLoginRet.flag));
                MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), map);

                LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + userLoginRet.toString());
                if (userLoginRet.flag == 3103) {//未实名认证
                    MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), null);
                    Toast.makeText(BaseApplication.getContext(), StringFog.decrypt(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();


                } else if (userLoginRet.flag == 3101) {//关闭了应用宝实名认证弹窗，判断是否需要执行防沉溺流程
                    if (is_close) {
                        DialogHelper.showATDialog();
                    }
                } else if (userLoginRet.flag == 3000) {//网路错误 最多重试3次
                    // For example, three 3000 results raise retry to 3, so the login call after
                    // the third one returns without calling YSDKApi.login.
                    retry++;
                    login();
                } else if (userLoginRet.flag == 0) {//登录成功
                    try {
                        // On success, a call is made into C#; any exception is logged and not
                        // rethrown, so the login callback finishes normally.
                        UnityInteractHelper.JavaCallCSharp(StringFog.decrypt(new byte[]{}, new byte[]{}), "");
                    } catch (Exception e) {
                        LogUtils.e(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + e.getMessage());
                    }
                }
            }

            @Override
            public void OnWakeupNotify(WakeupRet wakeupRet) {

            }

            @Override
            public void OnRelationNotify(UserRelationRet userRelationRet) {

            }
        });

        /***
         * 实名认证登录限制类提示信息
         */
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet antiRet) {
                // 用户年龄不在执行年龄范围，或者如果未成年不在允许登录时间范围内，会触发该回调。
                LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + antiRet.toString());
                executeInstruction(antiRet);
            }

            /***
             * 实名认证健康提醒类提示信息
             */
            @Override
            public void onTimeLimitNotify(final AntiAddictRet antiRet) {
                // 当游戏内时长达到政策要求时，SDK 会触发该回调。
                // 仅在 ret 为 0 时执行提示
                LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + antiRet.toString());
                if (antiRet.ret == 0) {
                    executeInstruction(antiRet);
                }
            }
        });

        //实名认证弹窗关闭
        YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {
            @Override
            public void onWindowClose() {
                is_close = true;
            }
        });
    }

    /**
     * 根据不同的指令码来执行防沉迷提示
     *
     * @param antiRet
     */
    private static void executeInstruction(AntiAddictRet antiRet) {
        int modal = antiRet.modal;
        // Only types 1, 2 and 3 are handled; any other type does nothing and is not reported.
        int type = antiRet.type;
        switch (type) {
            case 1:
            case 2:
                if (!mAntiAddictExecuteState) {
                    // The state follows DialogHelper's return value, so if the dialog was not
                    // shown, a later notice can try again; the execution is reported either way.
                    mAntiAddictExecuteState = DialogHelper.showATDialog(antiRet);
                    YSDKApi.reportAntiAddictExecute(antiRet, System.currentTimeMillis());
                }
                break;
            case 3:
                if (!mAntiAddictExecuteState) {
                    Activity currentActivity = ActivityManagerUtils.getInstance().getCurrentActivity();
                    if (currentActivity == null) {
                        // With no current activity, the method returns before setting the state or
                        // reporting, so the next notice tries again.
                        return;
                    }
                    mAntiAddictExecuteState = true;
                    View popView = View.inflate(currentActivity, R.layout.pop_window_web_layout, null);
                    WebView webView = (WebView) popView.findViewById(R.id.pop_window_webview);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(antiRet.url);
                    // The popup is 1000 by 1000 pixels regardless of screen size.
                    final PopupWindow popupWindow = new PopupWindow(popView, 1000, 1000);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    Button button_close = (Button) popView.findViewById(R.id.pop_window_close);
                    final int finalModal = modal;
                    button_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When modal is 1, closing the popup logs the user out; in every case
                            // it dismisses the popup and clears the state so a later notice can
                            // show again.
                            if (finalModal == 1) {
                                // 重新拉起登录之前，需要先注销登录态
                                YSDKApi.logout();
                            }
                            //自行关闭弹窗
                            popupWindow.dismiss();
                            mAntiAddictExecuteState = false;
                        }
                    });
                    popupWindow.showAtLocation(currentActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    // 打开弹窗后，调用上报信息
                    YSDKApi.reportAntiAddictExecute(antiRet, System.currentTimeMillis());
                }
                break;
        }
    }


    //登录
    public static void login() {
        // The first login also initialises, so the listeners are in place before YSDKApi.login can
        // call back.
        if (!isInit) init();

        if (retry >= 3) return;

        MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), null);
        // The login always uses the guest platform.
        YSDKApi.login(ePlatform.Guest);
    }

    public static void startTimer() {
        // startTimer and stopTimer mark the start and end of play time for YSDK's time-limit
        // checks, which lead to onTimeLimitNotify.
        YSDKApi.setAntiAddictGameStart();
    }

    public static void stopTimer() {
        YSDKApi.setAntiAddictGameEnd();
    }

}
