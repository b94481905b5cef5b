/*
 * Stand-in for FileDownloader's download task (BaseDownloadTask) under its obfuscated names; see u130b.
 * ᇶ() starts it: the body is fetched over OkHttp on a thread of its own into "<path>.tmp", which becomes the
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

public class u179d_2 {

    private static final Set<String> RUNNING = new HashSet<>();

    private final u130b downloader;
    private final String url;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String path;
    private int progressTimes = 100;
    private u10e1 listener;

    u179d_2(u130b downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    /** setPath(path, pathAsDirectory): only a file path is used here. */
    public u179d_2 ឝ(String path, boolean pathAsDirectory) {
        this.path = path;
        return this;
    }

    /** setCallbackProgressTimes. */
    public u179d_2 ឝ(int times) {
        this.progressTimes = Math.max(1, times);
        return this;
    }

    /** setListener. */
    public u179d_2 ឝ(u10e1 listener) {
        this.listener = listener;
        return this;
    }

    /** start: returns the task's id. */
    public int ᇶ() {
        synchronized (RUNNING) {
            if (!RUNNING.add(path)) {
                post(() -> listener.ك(this));
                return path.hashCode();
            }
        }
        post(() -> listener.ك(this, 0, 0));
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
                        post(() -> listener.ឝ(this, done, total));
                    }
                }
            }
            if (target.exists() && !target.delete() || !partial.renameTo(target)) {
                throw new IOException("can't write " + path);
            }
            finish(null);
        } catch (Exception e) {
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
                listener.ឝ(this);
            } else {
                listener.ឝ(this, error);
            }
        });
    }

    private void post(Runnable callback) {
        if (listener != null) {
            main.post(callback);
        }
    }
}
