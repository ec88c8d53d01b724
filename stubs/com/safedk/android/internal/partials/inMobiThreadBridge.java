package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Stand-in for the SafeDK monitoring tool's thread bridge (outside code): runs each call as the
 * plain platform call it wraps.
 */
public final class inMobiThreadBridge {
    private inMobiThreadBridge() {
    }

    public static void executorExecute(Executor executor, Runnable runnable) {
        executor.execute(runnable);
    }

    public static void threadStart(Thread thread) {
        thread.start();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static AsyncTask<Object, Object, Object> asyncTaskExecuteOnExecutor(AsyncTask task, Executor executor,
            Object[] params) {
        return task.executeOnExecutor(executor, params);
    }
}
