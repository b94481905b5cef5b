package com.appbox.retrofithttp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.appbox.retrofithttp.model.HttpHeaders;
import com.appbox.retrofithttp.model.HttpParams;
import com.appbox.retrofithttp.request.GetRequest;
import com.appbox.retrofithttp.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The app's HTTP client, over OkHttp. The app sets it up once (RetrofitUtils.init); each request is made with
 * get(url) or post(url): a relative URL resolves against the base URL, a failed connection is tried again
 * (setRetryCount) after a delay that grows by setRetryIncreaseDelay each time, and the answer comes on the
 * main thread.
 */
public final class RetrofitHttpManager {

    private static volatile RetrofitHttpManager instance;

    private final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();
    private OkHttpClient client;
    private HttpUrl baseUrl;
    private int retryCount;
    private int retryIncreaseDelay;
    private String logTag = "RetrofitHttpManager";
    private boolean debug;

    private RetrofitHttpManager() {
    }

    /** Makes the client for the app; it needs nothing of the app itself yet. */
    public static void init(Application application) {
        getInstance();
    }

    public static RetrofitHttpManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitHttpManager.class) {
                if (instance == null) {
                    instance = new RetrofitHttpManager();
                }
            }
        }
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Logs each request and its outcome under the tag when on. */
    public RetrofitHttpManager debug(String tag, boolean debug) {
        if (tag != null && !tag.isEmpty()) {
            this.logTag = tag;
        }
        this.debug = debug;
        return this;
    }

    public synchronized RetrofitHttpManager setReadTimeOut(long millis) {
        clientBuilder.readTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public synchronized RetrofitHttpManager setConnectTimeout(long millis) {
        clientBuilder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public RetrofitHttpManager setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public RetrofitHttpManager setRetryIncreaseDelay(int millis) {
        this.retryIncreaseDelay = millis;
        return this;
    }

    /** The address relative URLs resolve against; one that can't be read leaves none. */
    public RetrofitHttpManager setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        return this;
    }

    public RetrofitHttpManager addCommonHeaders(HttpHeaders headers) {
        commonHeaders.putAll(headers);
        return this;
    }

    public RetrofitHttpManager addCommonParams(HttpParams params) {
        commonParams.putAll(params);
        return this;
    }

    public synchronized RetrofitHttpManager addInterceptor(Interceptor interceptor) {
        clientBuilder.addInterceptor(interceptor);
        client = null;
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = clientBuilder.build();
        }
        return client;
    }

    /** The URL as given when it is absolute, else resolved against the base URL; null when neither works. */
    public HttpUrl resolve(String url) {
        HttpUrl absolute = HttpUrl.parse(url);
        if (absolute != null || baseUrl == null) {
            return absolute;
        }
        return baseUrl.resolve(url);
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getLogTag() {
        return logTag;
    }
}
