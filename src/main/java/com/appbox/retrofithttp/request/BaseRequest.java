package com.appbox.retrofithttp.request;

import android.util.Log;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/** A request to the server through RetrofitHttpManager; its answer, the body as text, comes on the main thread. */
public abstract class BaseRequest {

    protected final String url;

    protected BaseRequest(String url) {
        this.url = url;
    }

    /** Sets the method (and body) of the request. */
    protected abstract void setMethod(Request.Builder builder);

    public <T> void execute(final SimpleCallBack<T> callBack) {
        RetrofitHttpManager manager = RetrofitHttpManager.getInstance();
        HttpUrl httpUrl = manager.resolve(url);
        if (httpUrl == null) {
            deliver(callBack, null, new ApiException("no valid URL for \"" + url + "\"", null));
            return;
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        setMethod(builder);
        send(manager, builder.build(), callBack, 0);
    }

    private <T> void send(final RetrofitHttpManager manager, final Request request, final SimpleCallBack<T> callBack,
                          final int attempt) {
        log(manager, request.method() + " " + request.url() + (attempt > 0 ? " (retry " + attempt + ")" : ""));
        manager.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (attempt < manager.getRetryCount()) {
                    long delay = (long) (attempt + 1) * manager.getRetryIncreaseDelay();
                    manager.getMainHandler().postDelayed(() -> send(manager, request, callBack, attempt + 1), delay);
                } else {
                    deliver(callBack, null, new ApiException(e.getMessage(), e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    String body = r.body() != null ? r.body().string() : "";
                    log(manager, r.code() + " " + request.url());
                    if (r.isSuccessful()) {
                        deliver(callBack, body, null);
                    } else {
                        deliver(callBack, null, new ApiException("HTTP " + r.code() + " " + r.message(), null));
                    }
                } catch (IOException e) {
                    deliver(callBack, null, new ApiException(e.getMessage(), e));
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(final SimpleCallBack<T> callBack, final String body, final ApiException error) {
        if (callBack == null) {
            return;
        }
        RetrofitHttpManager.getInstance().getMainHandler().post(() -> {
            if (error == null) {
                callBack.onSuccess((T) body);
            } else {
                callBack.onError(error);
            }
        });
    }

    private static void log(RetrofitHttpManager manager, String line) {
        if (manager.isDebug()) {
            Log.d(manager.getLogTag(), line);
        }
    }
}
