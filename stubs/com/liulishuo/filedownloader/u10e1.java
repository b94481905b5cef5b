/*
 * Stand-in for FileDownloader's download listener (FileDownloadListener) under its obfuscated names; see u130b.
 * Each call comes on the main thread. Nothing pauses a download here, so there is no paused call.
 */
package com.liulishuo.filedownloader;

public abstract class u10e1 {

    /** Pending: the task is about to connect. */
    protected abstract void ك(u179d_2 task, int soFarBytes, int totalBytes);

    /** Progress. */
    protected abstract void ឝ(u179d_2 task, int soFarBytes, int totalBytes);

    /** Error: nothing was saved. */
    protected abstract void ឝ(u179d_2 task, Throwable e);

    /** Warn: the same task is already running. */
    protected abstract void ك(u179d_2 task);

    /** Completed: the file is at the task's path. */
    protected abstract void ឝ(u179d_2 task);
}
