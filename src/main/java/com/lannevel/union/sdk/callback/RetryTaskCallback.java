package com.lannevel.union.sdk.callback;

/** The result of converting one retry task. */
public interface RetryTaskCallback {
    void onSuccess();

    void onError(int code, String message);
}
