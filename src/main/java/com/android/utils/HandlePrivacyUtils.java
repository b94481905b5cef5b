/*
 * Uses a stored boolean preference, defaulting to true, to decide whether to show the privacy
 * dialog. When the dialog is shown, its link clicks are forwarded to the OnPrivacyListener. The
 * agree-or-refuse outcome is reported only once the dialog is dismissed. Otherwise onAgreeAlready
 * fires at once; the preference is never written here.
 */
package com.android.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.utils.dialog.DialogHelper;
import com.appbox.baseutils.LogUtils;
import com.appbox.baseutils.PreferenceUtils;
import com.unity3d.player.StringFog;

public class HandlePrivacyUtils {
    private static final String TAG = StringFog.decrypt(new byte[]{}, new byte[]{});

    public interface OnPrivacyListener {
        //用户点击同意并进入
        void onAgreeAndEnter();

        //用户点击拒绝并退出
        void onRefuseAndExist();

        //用户 已经同意过
        void onAgreeAlready();

        //点击隐私政策
        void onClickPrivacy();

        //点击用户协议
        void onClickUserRule();
    }

    public static void handleUserAgreement(Activity mainactivity, OnPrivacyListener privacyListener) {

        // The true default means the dialog appears whenever the key has never been stored.
        if (PreferenceUtils.getBoolean(StringFog.decrypt(new byte[]{}, new byte[]{}), true)) {

            // A one-element array lets the anonymous listeners change the flag, since captured
            // locals must be effectively final.
            final boolean[] refused = {false};
            // Reports an event, with null parameters, each time the dialog is about to be shown.
            ReportUtils.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), null);
            DialogHelper.showPrivacyDialog(mainactivity, new DialogHelper.OnPrivacyBtnClickListener() {
                @Override
                public void onSingleBtnClick() {
                    // Only this button counts as refusal; any dismissal without it is treated as
                    // agreement.
                    refused[0] = true;
                }

                @Override
                public void onClickPrivacy() {
                    if (privacyListener != null) {
                        privacyListener.onClickPrivacy();
                    }
                }

                @Override
                public void onClickUserRule() {
                    if (privacyListener != null) {
                        privacyListener.onClickUserRule();
                    }
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on every dismissal, so the outcome depends only on whether the single
                    // button was clicked first.
                    LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));

                    if (privacyListener != null) {
                        if (!refused[0]) {
                            privacyListener.onAgreeAndEnter();
                        } else {
                            privacyListener.onRefuseAndExist();
                        }
                    }
                }
            });
        } else {
            if (privacyListener != null) {
                privacyListener.onAgreeAlready();
            }
        }
    }

}
