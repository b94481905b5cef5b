/*
 * Reports the download of a download-type TT draw ad in the compact layout once per stage. The
 * first active callback reports the start. The first finished callback reports completion and
 * passes the package name and ad info to TtAdLoader.putInstalledApk.
 */
package com.lannevel.union.sdk.banner2;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.bidding.TtAdLoader;
import com.lannevel.union.sdk.report.AdReporter;

final class TtDrawDownloadListener implements TTAppDownloadListener {

    final UnionDrawVideoAdImpl impl;
    /**
     * These are one-shot flags. onDownloadActive repeats with each progress update, so without
     * them every update would report another start.
     */
    private boolean downloadActiveReported;
    private boolean downloadFinishedReported;

    TtDrawDownloadListener(UnionDrawVideoAdImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!downloadActiveReported) {
            AdReporter.reportDownloadStart(impl.adInfo);
            downloadActiveReported = true;
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!downloadFinishedReported) {
            AdReporter.reportDownloadFinish(impl.adInfo);
            // The finish is reported even with a null adInfo; only the hand-off to TtAdLoader
            // needs it.
            if (impl.adInfo != null) {
                TtAdLoader.putInstalledApk(impl.adInfo.packageName, impl.adInfo);
            }
            downloadFinishedReported = true;
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }
}
