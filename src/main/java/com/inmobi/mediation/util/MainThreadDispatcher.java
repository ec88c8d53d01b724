/*
 * Runs tasks on the Android main thread through one lazily created shared instance.
 */
package com.inmobi.mediation.util;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadDispatcher {

    private static Object lock = new Object();

    /**
     * Bound to the main looper, so posted tasks run there whatever thread calls post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadDispatcher() {
    }

    public final void post(Runnable runnable) {
        this.handler.post(runnable);
    }

    /**
     * Initialised on the first getInstance call, which the JVM makes thread-safe.
     */
    private static final class SingletonHolder {
        static MainThreadDispatcher instance = new MainThreadDispatcher();
    }

    public static MainThreadDispatcher getInstance() {
        return SingletonHolder.instance;
    }
}
