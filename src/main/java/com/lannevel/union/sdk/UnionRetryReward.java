/*
 * Static entry points over the stored retry reward tasks. cleanupTasks and loadAllTasks both read
 * the task list from RetryTaskStorage for the given activity. cleanupTasks hands that list to the
 * activity's RetryTaskDispatcher. convertTask passes one task to the static dispatcher and relays
 * its success or error to the app's listener.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.callback.RetryTaskCallback;
import com.lannevel.union.sdk.preload.RetryTaskDispatcher;
import com.lannevel.union.sdk.utils.RetryTaskStorage;

import java.util.List;

/** The app's entry to the unfinished reward tasks: list, convert and clean them up. */
public final class UnionRetryReward {

    /**
     * Private, so the class is used only through its static methods.
     */
    private UnionRetryReward() {
    }

    /** Removes the stored tasks that are done. */
    public static void cleanupTasks(Activity activity) {
        RetryTaskDispatcher.getInstance(activity).cleanupTasks(RetryTaskStorage.loadTasks(activity));
    }

    public static void loadAllTasks(Activity activity, OnRetryTaskLoadListener listener) {
        try {
            listener.onTasksLoaded(RetryTaskStorage.loadTasks(activity));
        } catch (Exception e) {
            // Any exception, whether from loading or from the listener's onTasksLoaded, is
            // reported as code -1. String.valueOf turns a null message into the text "null".
            listener.onError(-1, String.valueOf(e.getMessage()));
        }
    }

    public static void convertTask(Activity activity, UnionRetryTaskInfo task, final OnRetryTaskConvertListener listener) {
        RetryTaskDispatcher.dispatchTask(task, new RetryTaskCallback() {
            @Override
            public void onSuccess() {
                listener.onConvertSuccess();
            }

            @Override
            public void onError(int code, String message) {
                listener.onConvertFailed(code, message);
            }
        });
    }

    public interface OnRetryTaskLoadListener {
        void onTasksLoaded(List<UnionRetryTaskInfo> tasks);

        void onError(int code, String message);
    }

    public interface OnRetryTaskConvertListener {
        void onConvertSuccess();

        void onConvertFailed(int code, String message);
    }
}
