/*
 * Static helpers that build, fill and show the app's dialogs from layout resources: permission
 * prompts, a game notice, a two-button confirm, anti-addiction notices, the privacy consent dialog
 * and a full-screen web page. Each method inflates its layout, sets texts, wires click listeners
 * to dismiss and call back, then shows the dialog and usually returns it. The privacy dialog's
 * inline links go through showPrivacyContentDialog, which reports an event and opens a
 * WebViewDialog. Both anti-addiction dialogs can end the app by sending the local
 * ACTION_FORCED_EXIT broadcast. The only shared state is the static dialog used by
 * showPermissionDesDialog; every other method builds a new Dialog on each call.
 */
package com.android.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.BaseApplication;
import com.android.UnityInteractHelper;
import com.android.appconfig.AppConfigManager;
import com.android.utils.ActivityManagerUtils;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.ReportUtils;
import com.android.utils.appsize.MarketJumpUtils;
import com.android.web.WebViewDialog;
import com.appbox.baseutils.PreferenceUtils;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.unity3d.player.R;
import com.unity3d.player.StringFog;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class DialogHelper {

    /** The local broadcast that tells the app to end (the anti-addiction dialog's button); the launcher hears it. */
    public static final String ACTION_FORCED_EXIT = StringFog.decrypt(new byte[]{}, new byte[]{});

    /**
     * Remembers the last permission-description dialog so showPermissionDesDialog can hand back
     * the one still on screen instead of stacking another; every other method declares a local
     * dialog that shadows this field.
     */
    private static Dialog dialog;

    /**
     * Passes null tips, so the layout's default message stays in place.
     */
    public static Dialog showPermissionTipsDialog(final Context context) {
        return showPermissionTipsDialog(context, null);
    }

    /**
     * The dialog is not cancelable, so the back key and outside taps do nothing; only the two
     * buttons close it. The OK button sends the user to the app's permission page through
     * MarketJumpUtils before dismissing, and close just dismisses.
     */
    public static Dialog showPermissionTipsDialog(final Context context, String tips) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_permission_never_ask);
        dialog.setCancelable(false);
        TextView tv_permisstion_content = (TextView) dialog.findViewById(R.id.tv_permisstion_content);
        TextView btn_close = (TextView) dialog.findViewById(R.id.btn_close);
        TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
        // 修改提示语
        if (!TextUtils.isEmpty(tips)) tv_permisstion_content.setText(tips);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketJumpUtils.jumpAppPermissionPage(context);
                dialog.dismiss();
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 给游戏公告摘要用的弹窗
     */
    public static void showNoticeContentDialg(UnityPlayerActivity activity, String content, long countDown) {
        // Window size is set after setContentView to MATCH_PARENT both ways so the notice covers
        // the whole screen.
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_notice_content_dialog);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        dialog.setCancelable(false);
        // Returning true consumes every key, back included; together with setCancelable(false) the
        // notice closes only by the timer or the exit icon.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        ImageView dialog_exist = dialog.findViewById(R.id.dialog_exist);
        TextView tv_notice = dialog.findViewById(R.id.tv_notice);
        tv_notice.setText(content);
        // countDown is in seconds: 5 hides the exit icon and schedules a dismiss after 5 * 1000 =
        // 5000 ms on the icon's handler.
        if (countDown > 0) {
            dialog_exist.setVisibility(View.GONE);
            dialog_exist.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Activity.isDestroyed exists only from API 17, so the destroyed check
                        // runs there; on older versions the dismiss runs unchecked and the catch
                        // absorbs any failure.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (activity != null && !activity.isDestroyed()) {
                                dialog.dismiss();
                            }
                        } else {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                }

            }, countDown * 1000);
        } else {
            // With countDown of zero or less, tapping the icon finishes the activity and then ends
            // the whole process with System.exit(0), not just the dialog.
            dialog_exist.setVisibility(View.VISIBLE);
            dialog_exist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (activity != null && !activity.isDestroyed()) {
                                activity.finish();
                            }
                        } else {
                            activity.finish();
                        }
                        System.exit(0);
                    } catch (Exception e) {
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Builds a cancelable confirm dialog. Empty content or desc hides that view, and icon_id -1 or
     * 0 hides the icon. Each button calls dismiss() before its callback, and clickListener may be
     * null. Closing with back fires only dismissListener, never a button callback.
     */
    public static Dialog showLeftAndRightBtnDialog(final Context context,
                                                   String content, String desc,
                                                   String leftBtnText, String rightBtnText,
                                                   int icon_id,
                                                   DialogInterface.OnDismissListener dismissListener,
                                                   final DialogBtnClickListener clickListener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_left_and_right_btn);
        TextView contentTV = (TextView) dialog.findViewById(R.id.content_text);
        TextView leftBtn = (TextView) dialog.findViewById(R.id.btn_left);
        TextView rightBtn = (TextView) dialog.findViewById(R.id.btn_right);
        if (TextUtils.isEmpty(content)) {
            contentTV.setVisibility(View.GONE);
        } else {
            contentTV.setVisibility(View.VISIBLE);
            contentTV.setText(content);
        }
        leftBtn.setText(leftBtnText);
        rightBtn.setText(rightBtnText);

        TextView descTV = dialog.findViewById(R.id.desc);
        if (TextUtils.isEmpty(desc)) {
            descTV.setVisibility(View.GONE);
        } else {
            descTV.setVisibility(View.VISIBLE);
            descTV.setText(desc);
        }

        ImageView iconIV = dialog.findViewById(R.id.icon);
        // Example: icon_id 0 hides the ImageView, while a real drawable id such as R.drawable.x
        // shows it.
        if (icon_id == -1 || icon_id == 0) {
            iconIV.setVisibility(View.GONE);
        } else {
            iconIV.setVisibility(View.VISIBLE);
            iconIV.setImageResource(icon_id);
        }

        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.clickLeftBtn();
                }
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.clickRightBtn();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * One callback per button, each called after that button has already called dismiss().
     */
    public interface DialogBtnClickListener {
        void clickLeftBtn();

        void clickRightBtn();
    }

    /**
     * Needs a current activity from ActivityManagerUtils and returns false without one, true once
     * shown. Title and content come from ret. The button always dismisses, and only for ret.type
     * == 2 it also logs a tracker event and sends ACTION_FORCED_EXIT through the application
     * context; other types just close.
     */
    public static boolean showATDialog(final AntiAddictRet ret) {
        Activity activity = ActivityManagerUtils.getInstance().getCurrentActivity();
        if (activity == null) return false;
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_anti);
        dialog.setCancelable(false);
        TextView tv_title = dialog.findViewById(R.id.title);
        tv_title.setText(ret.title);
        TextView tv_desc = dialog.findViewById(R.id.tv_desc);
        tv_desc.setText(ret.content);
        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ret.type == 2) {
                    MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), null);
                    Intent intent = new Intent(ACTION_FORCED_EXIT);
                    LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
                }
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Same layout and flow, but the texts are fixed decrypted strings and the button always logs
     * and sends the exit broadcast, whatever the reason.
     */
    public static boolean showATDialog() {
        Activity activity = ActivityManagerUtils.getInstance().getCurrentActivity();
        if (activity == null) return false;
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_anti);
        dialog.setCancelable(false);
        TextView tv_title = dialog.findViewById(R.id.title);
        tv_title.setText(StringFog.decrypt(new byte[]{}, new byte[]{}));
        TextView tv_desc = dialog.findViewById(R.id.tv_desc);
        tv_desc.setText(StringFog.decrypt(new byte[]{}, new byte[]{}));
        dialog.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), null);
                Intent intent = new Intent(ACTION_FORCED_EXIT);
                LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Null title and text keep the layout's own wording.
     */
    public static Dialog showPermissionDesDialog(Context context) {
        return showPermissionDesDialog(context, null, null);
    }

    /**
     * While the static dialog is showing, it is returned unchanged and the new title and text are
     * ignored. Otherwise a new one is stored, sized full width and content height, and pinned to
     * the top. It is not cancelable and gets no listeners here, so the caller closes it through
     * the returned reference.
     */
    public static Dialog showPermissionDesDialog(Context context, String title, String permission_des) {
        if (dialog != null && dialog.isShowing()) {
            return dialog;
        }
        dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_permission_desc);
        dialog.setCancelable(false);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
        win.setGravity(Gravity.TOP);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) tv_title.setText(title);
        TextView tv_permission_content = dialog.findViewById(R.id.tv_permission_content);
        if (!TextUtils.isEmpty(permission_des)) tv_permission_content.setText(permission_des);
        if (dialog != null && !dialog.isShowing()) dialog.show();
        return dialog;
    }


    /**
     * The first pair of decrypted strings that match picks the first alternative layout, the
     * second pair picks the other, and anything else falls back to activity_privacy. All three
     * layouts must define the same view ids, because the lookups below are used without null
     * checks.
     */
    public static Dialog showPrivacyDialog(final Activity activity, final OnPrivacyBtnClickListener privacyListener) {
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);

        if (StringFog.decrypt(new byte[]{}, new byte[]{}).equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
            dialog.setContentView(R.layout.activity_privacy_jswzq);
        } else if (StringFog.decrypt(new byte[]{}, new byte[]{}).equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
            dialog.setContentView(R.layout.activity_privacy_wydmx);
        } else {
            dialog.setContentView(R.layout.activity_privacy);
        }

        dialog.setCancelable(false);
        TextView txt_privacy = dialog.findViewById(R.id.txt_privacy);
        TextView txt_disagree = dialog.findViewById(R.id.txt_disagree);
        TextView txt_agree = dialog.findViewById(R.id.txt_agree);
        TextView txt_common = dialog.findViewById(R.id.txt_common);
        TextView txt_common_two = dialog.findViewById(R.id.txt_common_two);
        // The upper text is the app-name sentence from getPrivacyTxt, and the second line is a
        // fixed string.
        txt_common_two.setText(activity.getString(R.string.privacy_txt2));
        txt_common.setText(getPrivacyTxt(activity));

        //处理隐私协议 用户协议
        txt_privacy.setText(activity.getString(R.string.txt_yd));
        // The whole link text, from 0 to its length, is one ClickableSpan. A tap reports an event,
        // opens the privacy URL with type 0 and then tells the listener. updateDrawState applies
        // the link color and drops the underline.
        SpannableString spanableString = new SpannableString(activity.getString(R.string.click_privacy));
        spanableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ReportUtils.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), null);
                showPrivacyContentDialog(activity, activity.getString(R.string.dialog_privacy_title), AppConfigManager.getInstance().getUrlPrivacy(), 0);
                if (privacyListener != null) {
                    privacyListener.onClickPrivacy();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.privacy_click));
                ds.setUnderlineText(false);
            }
        }, 0, spanableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The appends build one sentence in order: txt_yd, privacy link, txt_he, agreement link,
        // txt_lj.
        txt_privacy.append(spanableString);
        txt_privacy.append(activity.getString(R.string.txt_he));

        // Same pattern for the user agreement: it opens the deal URL with type 1 and calls
        // onClickUserRule.
        SpannableString clickDeal = new SpannableString(activity.getString(R.string.click_deal));
        clickDeal.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ReportUtils.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), null);
                String userUrl = AppConfigManager.getInstance().getUrlDeal();
                showPrivacyContentDialog(activity, activity.getString(R.string.dialog_deal_title), userUrl, 1);
                if (privacyListener != null) {
                    privacyListener.onClickUserRule();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.privacy_click));
                ds.setUnderlineText(false);
            }
        }, 0, clickDeal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_privacy.append(clickDeal);
        txt_privacy.append(activity.getString(R.string.txt_lj));
        // Without LinkMovementMethod the spans are drawn but taps never reach their onClick.
        txt_privacy.setMovementMethod(LinkMovementMethod.getInstance());

        // Disagree reports, lets the listener react through onSingleBtnClick, then dismisses; it
        // writes no preference.
        txt_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportUtils.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), null);
                if (privacyListener != null) {
                    privacyListener.onSingleBtnClick();
                }
                dialog.dismiss();

            }
        });
        // Agree reports, stores false under a preference key and dismisses; the listener gets no
        // callback for agreeing.
        txt_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtils.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), null);
                PreferenceUtils.putBoolean(StringFog.decrypt(new byte[]{}, new byte[]{}), false);
                dialog.dismiss();
            }
        });
        // The show event is reported only when this call actually shows the dialog.
        if (dialog != null && !dialog.isShowing()) {
            ReportUtils.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), null);
            dialog.show();
        }
        return dialog;
    }

    /**
     * Concatenates prefix string + app name from AppConfigManager + suffix string.
     */
    private static String getPrivacyTxt(Activity activity) {
        String str_privacy = activity.getString(R.string.privacy_txt_hy) + AppConfigManager.getInstance().getAppName() + activity.getString(R.string.privacy_txt);
        return str_privacy;
    }

    /**
     * onSingleBtnClick comes from the disagree button; the other two fire after the matching
     * content dialog has opened.
     */
    public interface OnPrivacyBtnClickListener {
        void onSingleBtnClick();

        void onClickUserRule();

        void onClickPrivacy();
    }

    /**
     * type picks the report: 0 (privacy) and 1 (user agreement) each send an event with a
     * one-entry map and call setEnterAgreementTime, 2 sends a plain event, and any other value
     * reports nothing. In every case the WebViewDialog gets title, url and type and is shown.
     */
    public static Dialog showPrivacyContentDialog(final Activity activity, String title, String url, int type) {
        if (type == 0) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
            ReportUtils.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), eventMap);
            UnityInteractHelper.setEnterAgreementTime();
        } else if (type == 1) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
            ReportUtils.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), eventMap);
            UnityInteractHelper.setEnterAgreementTime();
        } else if (type == 2) {
            ReportUtils.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), null);
        }
        WebViewDialog dialog1 = new WebViewDialog(activity);
        dialog1.setData(title, url, type);
        dialog1.show();
        return dialog1;
    }

    /**
     * Full-screen, non-cancelable web page; only the close icon dismisses it.
     */
    public static void showFullDialog(final Activity activity, String url) {
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_full);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView img_close = dialog.findViewById(R.id.close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final WebView view = dialog.findViewById(R.id.wb_content);
        // JavaScript and DOM storage are on, wide viewport with overview mode fits the page width
        // to the screen, and LOAD_NO_CACHE fetches fresh content on each open.
        WebSettings set = view.getSettings();
        set.setJavaScriptEnabled(true);
        set.setLoadWithOverviewMode(true);
        set.setUseWideViewPort(true);
        set.setDomStorageEnabled(true);
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Loading each link in the same WebView and returning true keeps navigation inside the
        // dialog instead of handing it to another app.
        view.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        view.loadUrl(url);
        // On dismiss the WebView loads a decrypted URL, drops its history and children and is
        // destroyed, so a closed dialog cannot be reused; each call builds a fresh one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (view != null) {
                    view.loadUrl(StringFog.decrypt(new byte[]{}, new byte[]{}));
                    view.clearHistory();
                    view.removeAllViews();
                    view.destroy();
                }
            }
        });
        dialog.show();
    }
}
