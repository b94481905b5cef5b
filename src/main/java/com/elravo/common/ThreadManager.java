package com.elravo.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the SDK's tasks: type 2 on a background worker, any other type on the main thread. */
public final class ThreadManager {
    public static final int MAIN = 1;
    public static final int WORKER = 2;

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private ThreadManager() {
    }

    public static void post(int threadType, Runnable task) {
        if (threadType == WORKER) {
            worker.execute(task);
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
