package com.appbox.retrofithttp.request;

import okhttp3.Request;
import okhttp3.RequestBody;

/** A POST request (RetrofitHttpManager.post) with the body that requestBody gives, else an empty one. */
public class PostRequest extends BaseRequest {

    private RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest requestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    @Override
    protected void setMethod(Request.Builder builder) {
        builder.post(body != null ? body : RequestBody.create(new byte[0], null));
    }
}
