/*
 * Stand-in for FileDownloader (com.liulishuo.filedownloader), under the obfuscated names that the app calls:
 * u130b is the downloader (ឝ() = getImpl, ឝ(url) = create), u179d_2 a download task, u10e1 its listener.
 * The library's download service isn't part of this build: this downloads for real over OkHttp.
 */
package com.liulishuo.filedownloader;

import okhttp3.OkHttpClient;

public class u130b {

    private static final u130b INSTANCE = new u130b();

    final OkHttpClient client = new OkHttpClient();

    /** The downloader (getImpl). */
    public static u130b ឝ() {
        return INSTANCE;
    }

    /** A new download task for the URL (create). */
    public u179d_2 ឝ(String url) {
        return new u179d_2(this, url);
    }
}
