/*
 * Sends every SDK log line to the platform log at error priority, whatever level is passed.
 */
package com.inmobi.commons.utils;

import android.util.Log;

/**
 * The SDK's log for the integrating app's developer.
 */
public final class Logger {
    public enum InternalLogLevel {
        ERROR
    }

    private Logger() {
    }

    public static void log(InternalLogLevel level, String tag, String message) {
        Log.e(tag, message);
    }
}
