/*
 * Handles the two buttons of the download-confirm dialog opened by DrawDialogClickListener and
 * forwards each choice to the optional custom item listener.
 */
package com.lannevel.union.sdk.banner2;

import com.lannevel.union.sdk.ui.UnionSDKDialog;

final class DownloadDialogCallback implements UnionSDKDialog.OnDownloadDialogBtnClickListener {

    private final DrawDialogClickListener clickListener;

    DownloadDialogCallback(DrawDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCancel() {
        if (clickListener.impl.customItemClickListener != null)
            clickListener.impl.customItemClickListener.onCancel();
    }

    @Override
    public void onDownload() {
        // Confirming simulates a tap on layoutAction, a view registered with the ad for clicks, so
        // the ad's own download handling runs.
        clickListener.impl.ttViewHolder.layoutAction.performClick();
        if (clickListener.impl.customItemClickListener != null)
            clickListener.impl.customItemClickListener.onDownload();
    }
}
