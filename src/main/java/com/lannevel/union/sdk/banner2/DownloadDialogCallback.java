package com.lannevel.union.sdk.banner2;

import com.lannevel.union.sdk.ui.UnionSDKDialog;

final class DownloadDialogCallback implements UnionSDKDialog.OnDownloadDialogBtnClickListener {

    private final DrawDialogClickListener c;

    DownloadDialogCallback(DrawDialogClickListener c) {
        this.c = c;
    }

    @Override
    public void onCancel() {
        if (c.impl.customItemClickListener != null)
            c.impl.customItemClickListener.onCancel();
    }

    @Override
    public void onDownload() {
        // Confirming clicks layoutAction, which is registered with the SDK, so the download starts
        // through the SDK before the caller is told.
        c.impl.ttViewHolder.layoutAction.performClick();
        if (c.impl.customItemClickListener != null)
            c.impl.customItemClickListener.onDownload();
    }
}
