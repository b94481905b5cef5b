/*
 * Builds the SDK's download confirmation dialog in code, with no layout file: a title, the app's
 * name, then two equal-width buttons. Each button dismisses the dialog before calling the
 * listener, so the listener never runs while the dialog is still up. The caller shows the returned
 * dialog.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/** The SDK's own dialogs. */
public final class UnionSDKDialog {

    /**
     * Every member is static, so the class has no instances.
     */
    private UnionSDKDialog() {
    }

    /**
     * Builds, without showing, the dialog that asks the user to confirm an ad app's download. It
     * names the app from the AdInfo. Either button closes it after telling the listener.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        // A Dialog needs a window token, which an application or service context lacks. A
        // non-Activity context is therefore swapped for the current activity. When there is none,
        // the given context is kept.
        Context dialogContext = context;
        Activity current = UnionActivityUtils.getInstance().getCurrentActivity();
        if (!(context instanceof Activity) && current != null) {
            dialogContext = current;
        }
        final Dialog dialog = new Dialog(dialogContext);
        // Sixteen dp converted to pixels and truncated by the int cast: density 2.0 gives 32,
        // density 2.75 gives 44.
        int padding = (int) (16 * dialogContext.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(dialogContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(dialogContext);
        title.setText(R.string.union_download_sure_title);
        title.setTextSize(18);
        content.addView(title);

        TextView appName = new TextView(dialogContext);
        appName.setText(appNameOf(adInfo));
        // Half the outer padding above and below the name, for example 16 px when padding is 32.
        appName.setPadding(0, padding / 2, 0, padding / 2);
        content.addView(appName);

        LinearLayout buttons = new LinearLayout(dialogContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(dialogContext);
        cancel.setText(R.string.union_download_sure_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is gone before onCancel runs, even if the
                // listener opens another screen.
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        Button download = new Button(dialogContext);
        download.setText(R.string.union_download_sure_ok);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the cancel button: the dialog closes, then onDownload runs.
                dialog.dismiss();
                if (listener != null) {
                    listener.onDownload();
                }
            }
        });
        // Width 0 with weight 1 on both buttons splits the row's width evenly between them.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(download, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);
        dialog.setContentView(content);
        return dialog;
    }

    /**
     * Prefers the app name, falls back to the ad title, and gives an empty string when the AdInfo
     * or both values are missing.
     */
    private static String appNameOf(AdInfo adInfo) {
        if (adInfo == null) {
            return "";
        }
        if (!TextUtils.isEmpty(adInfo.appName)) {
            return adInfo.appName;
        }
        return adInfo.title == null ? "" : adInfo.title;
    }

    /**
     * Exactly one of these is called, after the dialog is dismissed, for each button press.
     */
    public interface OnDownloadDialogBtnClickListener {
        void onCancel();

        void onDownload();
    }
}
