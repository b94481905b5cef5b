/*
 * Stand-in for FileDownloader (com.liulishuo.filedownloader), with the members that the app calls.
 * The library's download service isn't part of this build: this downloads for real over OkHttp.
 */
package com.liulishuo.filedownloader;

import okhttp3.OkHttpClient;

public class FileDownloader {

    private static final FileDownloader INSTANCE = new FileDownloader();

    final OkHttpClient client = new OkHttpClient();

    /** The downloader. */
    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    /** A new download task for the URL. */
    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(this, url);
    }
}
