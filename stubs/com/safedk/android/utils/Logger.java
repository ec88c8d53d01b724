package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for the SafeDK monitoring tool's logger (outside code): writes the trace line to the
 * platform log.
 */
public final class Logger {
    private static final String TAG = "SafeDK";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
