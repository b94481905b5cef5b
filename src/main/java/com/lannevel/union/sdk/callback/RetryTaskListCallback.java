package com.lannevel.union.sdk.callback;

import com.lannevel.union.sdk.banner2.CleanupTask;

import java.util.List;

/** The result of checking a list of retry tasks: the ones that are done. */
public interface RetryTaskListCallback {
    void onSuccess(List<CleanupTask> cleanupTasks);

    void onError(int code, String message);
}
