package com.lannevel.union.sdk.banner2;

/** Names one stored retry task that is done and can be removed. */
public class CleanupTask {

    private final String taskId;

    public CleanupTask(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
