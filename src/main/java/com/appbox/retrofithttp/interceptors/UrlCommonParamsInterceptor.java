package com.appbox.retrofithttp.interceptors;

import android.text.TextUtils;

import com.appbox.retrofithttp.ConfigInterface;
import com.appbox.retrofithttp.RetrofitHttpManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common parameters to the URL of each request that starts with the given prefix ("" for all): the
 * client's common params (RetrofitHttpManager.addCommonParams) and the user's ids as the app knows them now.
 */
public class UrlCommonParamsInterceptor implements Interceptor {

    private final ConfigInterface config;
    private final String urlPrefix;

    public UrlCommonParamsInterceptor(ConfigInterface config, String urlPrefix) {
        this.config = config;
        this.urlPrefix = urlPrefix == null ? "" : urlPrefix;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!request.url().toString().startsWith(urlPrefix)) {
            return chain.proceed(request);
        }
        HttpUrl.Builder url = request.url().newBuilder();
        for (Map.Entry<String, String> param : RetrofitHttpManager.getInstance().getCommonParams().entrySet()) {
            url.setQueryParameter(param.getKey(), param.getValue());
        }
        if (config != null) {
            addIfSet(url, "user_id", config.getUserId());
            addIfSet(url, "yid", config.getYId());
        }
        return chain.proceed(request.newBuilder().url(url.build()).build());
    }

    private static void addIfSet(HttpUrl.Builder url, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            url.setQueryParameter(name, value);
        }
    }
}
