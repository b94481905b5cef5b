/*
 * Stores retry tasks as one JSON array string in a private preferences file. Every change reloads
 * the whole list, edits it in memory, and writes it back. All public methods synchronize on the
 * class, so these read-modify-write cycles do not interleave.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.banner2.CleanupTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Keeps the unfinished retry tasks in the app's preferences, as a JSON array. */
public final class RetryTaskStorage {

    /**
     * Private preferences file; the key holds the whole array.
     */
    private static final String PREFS = "union_retry_tasks";
    private static final String KEY_TASKS = "tasks";

    private RetryTaskStorage() {
    }

    /** Adds the task, or replaces the stored task with the same id. */
    public static synchronized void saveTask(Context context, UnionRetryTaskInfo task) {
        List<UnionRetryTaskInfo> tasks = loadTasks(context);
        // Walks backward so removing by index never skips the entry that shifts into place. Every
        // duplicate of the id is dropped, not only the first.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).getTaskId().equals(task.getTaskId())) {
                tasks.remove(i);
            }
        }
        // Appended last, so a replaced task moves to the end of the order.
        tasks.add(task);
        store(context, tasks);
    }

    /** The stored tasks, oldest first. */
    public static synchronized List<UnionRetryTaskInfo> loadTasks(Context context) {
        List<UnionRetryTaskInfo> tasks = new ArrayList<>();
        try {
            // With nothing stored, the default "[]" parses to an empty list.
            JSONArray array = new JSONArray(prefs(context).getString(KEY_TASKS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                // A missing taskId throws, which ends the loop and returns only the tasks read so
                // far. Other fields default to "" or 0 when absent.
                tasks.add(new UnionRetryTaskInfo(json.getString("taskId"), json.optString("platform"),
                        json.optString("packageName"), json.optString("productName"), json.optString("adDescription"),
                        json.optString("appIconUrl"), json.optInt("convertType")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tasks;
    }

    /** Removes the stored tasks that the cleanup tasks name. */
    public static synchronized void cleanupTasks(Context context, List<CleanupTask> cleanupTasks) {
        if (cleanupTasks == null || cleanupTasks.isEmpty()) {
            return;
        }
        // Collecting the ids in a set makes each check in the removal loop a constant-time lookup.
        Set<String> doneIds = new HashSet<>();
        for (CleanupTask cleanupTask : cleanupTasks) {
            doneIds.add(cleanupTask.getTaskId());
        }
        List<UnionRetryTaskInfo> tasks = loadTasks(context);
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (doneIds.contains(tasks.get(i).getTaskId())) {
                tasks.remove(i);
            }
        }
        // Written back even when nothing matched, which leaves the stored array as it was.
        store(context, tasks);
    }

    private static void store(Context context, List<UnionRetryTaskInfo> tasks) {
        JSONArray array = new JSONArray();
        try {
            for (UnionRetryTaskInfo task : tasks) {
                // JSONObject.put with a null value stores no key, so a null field reads back as ""
                // through optString.
                array.put(new JSONObject()
                        .put("taskId", task.getTaskId())
                        .put("platform", task.getPlatform())
                        .put("packageName", task.getPackageName())
                        .put("productName", task.getProductName())
                        .put("adDescription", task.getAdDescription())
                        .put("appIconUrl", task.getAppIconUrl())
                        .put("convertType", task.getConvertType()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // the next loadTasks sees the change.
        prefs(context).edit().putString(KEY_TASKS, array.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
