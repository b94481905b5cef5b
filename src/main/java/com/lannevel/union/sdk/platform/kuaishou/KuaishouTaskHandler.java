/*
 * Turns a retry task into an activity start and checks lists of tasks against installed packages,
 * answering each call through its callback. handleTask builds either the app's launch intent or a
 * store intent from the task's package. handleTasks asks PkgInstallUtils about each task's
 * package. No state is kept between calls.
 */
package com.lannevel.union.sdk.platform.kuaishou;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.banner2.CleanupTask;
import com.lannevel.union.sdk.callback.RetryTaskCallback;
import com.lannevel.union.sdk.callback.RetryTaskListCallback;
import com.lannevel.union.sdk.utils.PkgInstallUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Retry tasks of Kuaishou ads. A task is done once its app is installed. Converting a task sends
 * the user on: into the app when it is installed, else to the app's store page.
 */
public final class KuaishouTaskHandler {

    private KuaishouTaskHandler() {
    }

    public static void handleTask(UnionRetryTaskInfo taskInfo, RetryTaskCallback callback) {
        Context context = AdUnionTool.getAdTool().getContext();
        String packageName = taskInfo.getPackageName();
        // Error -1 means nothing can be tried: there is no context or no package name.
        if (context == null || TextUtils.isEmpty(packageName)) {
            callback.onError(-1, "任务缺少应用信息");
            return;
        }
        // The launch intent of an installed app is null when it has no launcher activity; the
        // check below turns that into error -2.
        Intent intent = PkgInstallUtils.isAPKInstalled(packageName)
                ? context.getPackageManager().getLaunchIntentForPackage(packageName)
                : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent == null) {
            callback.onError(-2, "无法打开应用: " + packageName);
            return;
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity;
            // onSuccess only means the activity was started.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            callback.onSuccess();
        } catch (ActivityNotFoundException e) {
            // This is thrown when nothing on the device handles the intent, such as a market: link
            // with no store app; it gets the same -2 as a missing launch intent.
            callback.onError(-2, "无法打开应用: " + packageName);
        }
    }

    /** Answers with the tasks whose app is installed. */
    public static void handleTasks(List<UnionRetryTaskInfo> taskInfoList, RetryTaskListCallback callback) {
        List<CleanupTask> doneTasks = new ArrayList<>();
        for (UnionRetryTaskInfo taskInfo : taskInfoList) {
            if (PkgInstallUtils.isAPKInstalled(taskInfo.getPackageName())) {
                doneTasks.add(new CleanupTask(taskInfo.getTaskId()));
            }
        }
        // An empty task list answers onSuccess with an empty list.
        callback.onSuccess(doneTasks);
    }
}
