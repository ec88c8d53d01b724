package com.safedk.android.analytics;

import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SafeDK monitoring tool's start-time statistics (outside code): keeps the start
 * time of each open measurement and logs its duration when it stops.
 */
public final class StartTimeStats {
    private static final StartTimeStats INSTANCE = new StartTimeStats();
    private final Map<String, Long> started = new HashMap<>();

    private StartTimeStats() {
    }

    public static StartTimeStats getInstance() {
        return INSTANCE;
    }

    public synchronized void startMeasure(String sdkPackage, String key) {
        started.put(key, System.nanoTime());
    }

    public synchronized void stopMeasure(String key) {
        Long start = started.remove(key);
        if (start != null) {
            Logger.d(key + " took " + (System.nanoTime() - start) / 1000 + " us");
        }
    }
}
