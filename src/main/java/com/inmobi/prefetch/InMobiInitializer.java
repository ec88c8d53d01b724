/*
 * Holds one static IM app id: updateIMAppID copies the SDK's current account id into it and
 * getIMAppID returns that copy, which is null until the first update.
 */
package com.inmobi.prefetch;

import android.content.Context;

import com.inmobi.commons.core.SdkSettings;

/**
 * Keeps the IM app id that ad requests carry: the account id of the last pre-init.
 */
public final class InMobiInitializer {
    private static String imAppId;

    private InMobiInitializer() {
    }

    public static synchronized void updateIMAppID(Context context) {
        imAppId = SdkSettings.getAccountId();
    }

    public static synchronized String getIMAppID() {
        return imAppId;
    }
}
