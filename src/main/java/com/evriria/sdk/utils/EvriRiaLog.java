/*
 * Passes each call straight to android.util.Log at debug, warning or error level, handing on the
 * tag and any throwable unchanged, so every SDK log call goes through this one class.
 */
package com.evriria.sdk.utils;

import android.util.Log;

/**
 * The EvriRia SDK's log, written to the platform log.
 */
public final class EvriRiaLog {
    private EvriRiaLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String message, Exception exception) {
        Log.w(tag, message, exception);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
