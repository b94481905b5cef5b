package com.lannevel.union.sdk.preload;

import android.util.Log;

import com.lannevel.union.sdk.banner2.CleanupTask;
import com.lannevel.union.sdk.callback.RetryTaskListCallback;
import com.lannevel.union.sdk.utils.RetryTaskStorage;

import java.util.List;

/**
 * Receives a task-status query result. Stored tasks are removed only on success, and a failed
 * query leaves storage untouched.
 */
public final class RetryTaskDispatcher$1 implements RetryTaskListCallback {
    final RetryTaskDispatcher dispatcher;
    public RetryTaskDispatcher$1(RetryTaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onError(int code, String message) {
        // 查询失败，不清理任务
        Log.e("uad_task_info", "查询任务状态失败，无法清理任务: " + message);
    }

    @Override
    public void onSuccess(List<CleanupTask> cleanupTasks) {
        // 清理已完成的任务
        RetryTaskStorage.cleanupTasks(dispatcher.appContext, cleanupTasks);
    }
}
