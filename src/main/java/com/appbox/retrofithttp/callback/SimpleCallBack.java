package com.appbox.retrofithttp.callback;

import com.appbox.retrofithttp.exception.ApiException;

/** The answer to a request, heard on the main thread: the response body, or why there is none. */
public abstract class SimpleCallBack<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(ApiException e);
}
