/*
 * Keeps refresh settings in static fields, all read and written under the class lock.
 * setEnableFlag and setSleepTimeInMilliseconds only record values, and init copies the enable flag
 * into started. Nothing here runs a refresher: isStarted and getSleepTimeInMilliseconds only
 * report what is stored.
 */
package com.evriria.sdk.adapter;

/**
 * Refresh settings of the partner adapters' ads: whether refresh is on and how long the
 * refresher sleeps between refreshes. init starts the refresher when refresh is on.
 */
public final class AdapterAdRefresher {
    private static boolean enabled;
    private static long sleepTimeInMilliseconds;
    private static boolean started;

    private AdapterAdRefresher() {
    }

    public static synchronized void setEnableFlag(boolean enableFlag) {
        enabled = enableFlag;
    }

    public static synchronized void setSleepTimeInMilliseconds(long sleepTime) {
        sleepTimeInMilliseconds = sleepTime;
    }

    public static synchronized void init() {
        // A later setEnableFlag does not change started until init is called again.
        started = enabled;
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    public static synchronized long getSleepTimeInMilliseconds() {
        return sleepTimeInMilliseconds;
    }
}
