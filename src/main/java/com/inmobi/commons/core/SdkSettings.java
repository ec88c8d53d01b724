/*
 * Static holder for the application context and the account id. Both are null until setAccountId
 * runs, and the class lock lets a reader see both values from the same call.
 */
package com.inmobi.commons.core;

import android.content.Context;

/**
 * Process-wide SDK settings: the application context and the account id set at pre-init.
 */
public final class SdkSettings {
    private static Context context;
    private static String accountId;

    private SdkSettings() {
    }

    public static synchronized void setAccountId(Context appContext, String id) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held past its life.
        context = appContext.getApplicationContext();
        accountId = id;
    }

    public static synchronized String getAccountId() {
        return accountId;
    }

    public static synchronized Context getContext() {
        return context;
    }
}
