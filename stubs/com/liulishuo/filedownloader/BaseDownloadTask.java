/*
 * Stand-in for FileDownloader's download task; see FileDownloader.
 * start() starts it: the body is fetched over OkHttp on a thread of its own into "<path>.tmp", which becomes the
 * file at the path once it is whole. The listener hears pending, progress (at most the given number of times),
 * then completed or error, on the main thread.
 */
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BaseDownloadTask {

    private static final Set<String> RUNNING = new HashSet<>();

    private final FileDownloader downloader;
    private final String url;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String path;
    private int progressTimes = 100;
    private FileDownloadListener listener;

    BaseDownloadTask(FileDownloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    /** Only a file path is used here. */
    public BaseDownloadTask setPath(String path, boolean pathAsDirectory) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setCallbackProgressTimes(int times) {
        // Here a count of zero or less is raised to 1, so progress calls still come; in
        // FileDownloader such a count turns progress calls off.
        this.progressTimes = Math.max(1, times);
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /** Returns the task's id. */
    public int start() {
        synchronized (RUNNING) {
            if (!RUNNING.add(path)) {
                post(() -> listener.warn(this));
                return path.hashCode();
            }
        }
        post(() -> listener.pending(this, 0, 0));
        new Thread(this::download, "file-download").start();
        return path.hashCode();
    }

    private void download() {
        File target = new File(path);
        File partial = new File(path + ".tmp");
        try (Response response = downloader.client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            int total = (int) body.contentLength();
            long step = total > 0 ? Math.max(1, total / progressTimes) : Long.MAX_VALUE;
            int soFar = 0;
            long nextReport = step;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    if (soFar >= nextReport) {
                        nextReport += step;
                        final int done = soFar;
                        post(() -> listener.progress(this, done, total));
                    }
                }
            }
            if (target.exists() && !target.delete() || !partial.renameTo(target)) {
                throw new IOException("can't write " + path);
            }
            finish(null);
        } catch (Exception e) {
            // The partial file is deleted on failure, so the next start fetches from byte zero;
            // FileDownloader instead keeps its temporary file and resumes from where the download
            // broke off.
            partial.delete();
            finish(e);
        }
    }

    private void finish(Throwable error) {
        synchronized (RUNNING) {
            RUNNING.remove(path);
        }
        post(() -> {
            if (error == null) {
                listener.completed(this);
            } else {
                listener.error(this, error);
            }
        });
    }

    private void post(Runnable callback) {
        if (listener != null) {
            main.post(callback);
        }
    }
}
