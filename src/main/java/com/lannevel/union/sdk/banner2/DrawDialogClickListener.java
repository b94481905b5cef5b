/*
 * Acts as the title click handler on download-type TT draw ads, so the tap does not go straight to
 * the ad. It builds a download-confirm dialog, tells the custom listener about the title click
 * along with the ad's interaction type, and then shows the dialog.
 */
package com.lannevel.union.sdk.banner2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

final class DrawDialogClickListener implements View.OnClickListener {
    final UnionDrawVideoAdImpl impl;
    private final Context context;
    private final TTDrawFeedAd ad;

    DrawDialogClickListener(UnionDrawVideoAdImpl impl, Context context, TTDrawFeedAd ad) {
        this.impl = impl;
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new DownloadDialogCallback(this), impl.adInfo);
        if (impl.customItemClickListener != null)
            impl.customItemClickListener.onTitleClick(ad.getInteractionType());
        // Without a live current activity the dialog is built but never shown, while the title
        // callback above has already fired.
        if (UnionActivityUtils.getInstance().getCurrentActivity() != null) {
            if (!UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                dialog.show();
            }
        }
    }
}
