/*
 * Routes retry task queries to a handler chosen by the task's platform string and, through the
 * singleton, passes the cleanup list that handler returns to retry task storage. The static
 * dispatch methods need no instance, while cleanupTasks needs one because storage is reached with
 * the saved application context. Invalid input and unknown platforms are reported through the
 * callback's onError with code -1.
 */
package com.lannevel.union.sdk.preload;

import android.content.Context;
import android.util.Log;

import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.banner2.CleanupTask;
import com.lannevel.union.sdk.callback.RetryTaskCallback;
import com.lannevel.union.sdk.callback.RetryTaskListCallback;
import com.lannevel.union.sdk.platform.kuaishou.KuaishouTaskHandler;
import com.lannevel.union.sdk.utils.RetryTaskStorage;

import java.util.List;

public class RetryTaskDispatcher {

    // 单例实例
    private static volatile RetryTaskDispatcher instance;

    // 上下文
    public Context appContext;

    private RetryTaskDispatcher(Context context) {
        // The application context is kept rather than the caller's, so holding the singleton does
        // not hold on to an Activity.
        this.appContext = context.getApplicationContext();
    }


    /**
     * Double-checked locking on the volatile field creates one instance, and the context passed on
     * later calls is ignored.
     */
    public static RetryTaskDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (RetryTaskDispatcher.class) {
                if (instance == null) {
                    instance = new RetryTaskDispatcher(context);
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * 分发单个重试任务
     * @param taskInfo 任务信息
     * @param callback 回调
     */
    public static void dispatchTask(UnionRetryTaskInfo taskInfo, RetryTaskCallback callback) {
        // With a null callback this returns after only a log line, since there is nowhere to send
        // the error.
        if (taskInfo == null || callback == null) {
            Log.e("uad_task_info", "参数无效");
            if (callback != null) {
                callback.onError(-1, "参数无效");
            }
            return;
        }

        String platform = taskInfo.getPlatform();

        // 根据平台分发到对应的处理器
        if ("kuaishou".equals(platform)) {
            KuaishouTaskHandler.handleTask(taskInfo, callback);
            return;
        }
        Log.e("uad_task_info", "不支持的平台: " + platform);
        callback.onError(-1, "不支持的平台: " + platform);
    }

    /**
     * 分发多个重试任务
     * @param taskInfoList 任务信息列表
     * @param callback 回调
     */
    public static void dispatchTasks(List<UnionRetryTaskInfo> taskInfoList, RetryTaskListCallback callback) {
        if (taskInfoList == null || taskInfoList.isEmpty() || callback == null) {
            Log.e("uad_task_info", "参数无效");
            if (callback != null) {
                callback.onError(-1, "参数无效");
            }
            return;
        }

        // 根据第一个任务的平台分发
        String platform = taskInfoList.get(0).getPlatform();

        // 根据平台分发到对应的处理器
        if ("kuaishou".equals(platform)) {
            // The first task's platform picks the handler for the whole list, so a mixed list goes
            // entirely to that handler.
            KuaishouTaskHandler.handleTasks(taskInfoList, callback);
            return;
        }
        Log.e("uad_task_info", "不支持的平台: " + platform);
        callback.onError(-1, "不支持的平台: " + platform);
    }

    /**
     * Asks the tasks' platform which of them are done and removes those from storage. Stored
     * tasks are removed only on success, and a failed query leaves storage untouched.
     */
    public void cleanupTasks(List<UnionRetryTaskInfo> tasks) {
        // A null or empty list reaches onError below through dispatchTasks, so it is only logged
        // and storage is left alone.
        dispatchTasks(tasks, new RetryTaskListCallback() {
            @Override
            public void onError(int code, String message) {
                // 查询失败，不清理任务
                Log.e("uad_task_info", "查询任务状态失败，无法清理任务: " + message);
            }

            @Override
            public void onSuccess(List<CleanupTask> cleanupTasks) {
                // 清理已完成的任务
                RetryTaskStorage.cleanupTasks(appContext, cleanupTasks);
            }
        });
    }
}
