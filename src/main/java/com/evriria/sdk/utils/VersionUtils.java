/*
 * Compares the running API level with a given one. The test is strictly greater, so passing the
 * current level returns false.
 */
package com.evriria.sdk.utils;

import android.os.Build;

public final class VersionUtils {
    private VersionUtils() {
    }

    /**
     * Whether the platform's API level is above the given one.
     */
    public static boolean isCurrentVersionGreaterThan(int apiLevel) {
        return Build.VERSION.SDK_INT > apiLevel;
    }
}
