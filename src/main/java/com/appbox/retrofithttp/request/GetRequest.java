/*
 * Builds a GET request: the URL goes to BaseRequest, and setMethod marks the OkHttp builder as
 * GET.
 */
package com.appbox.retrofithttp.request;

import okhttp3.Request;

/** A GET request (RetrofitHttpManager.get). */
public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected void setMethod(Request.Builder builder) {
        builder.get();
    }
}
