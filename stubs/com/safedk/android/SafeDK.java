package com.safedk.android;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the SafeDK monitoring tool's entry point (outside code): hands out the running
 * application's context.
 */
public final class SafeDK {
    private static final SafeDK INSTANCE = new SafeDK();

    private SafeDK() {
    }

    public static SafeDK getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
