/*
 * Stand-in for FileDownloader's download listener; see FileDownloader.
 * Each call comes on the main thread. Nothing pauses a download here, so there is no paused call.
 */
package com.liulishuo.filedownloader;

public abstract class FileDownloadListener {

    /** Pending: the task is about to connect. */
    protected abstract void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /** Progress. */
    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /** Error: nothing was saved. */
    protected abstract void error(BaseDownloadTask task, Throwable e);

    /** Warn: the same task is already running. */
    protected abstract void warn(BaseDownloadTask task);

    /** Completed: the file is at the task's path. */
    protected abstract void completed(BaseDownloadTask task);
}
