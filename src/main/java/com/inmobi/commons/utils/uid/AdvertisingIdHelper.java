/*
 * Caches the advertising id and tracking limit read from secure settings. initialize refreshes the
 * cache and the synchronized getters read it, so callers see either the old or the new info, never
 * a half-written one. Before initialize runs, or after it ran without a context, the getters
 * return null.
 */
package com.inmobi.commons.utils.uid;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.inmobi.commons.core.SdkSettings;

/**
 * Reads the device's advertising id from the platform's secure settings ("advertising_id" and
 * "limit_ad_tracking"), where the platform's advertising-id service keeps them.
 */
public final class AdvertisingIdHelper {
    private static AdvertisingIdInfo info;

    private AdvertisingIdHelper() {
    }

    /** Reads the id again; without the SDK's context nothing is known. */
    public static synchronized void initialize() {
        Context context = SdkSettings.getContext();
        if (context == null) {
            info = null;
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        String id = Settings.Secure.getString(resolver, "advertising_id");
        int limit = Settings.Secure.getInt(resolver, "limit_ad_tracking", -1);
        // An absent limit setting reads as -1 and becomes null (unknown); 0 gives false, and any
        // other value, such as 1, gives true.
        info = new AdvertisingIdInfo(id, limit < 0 ? null : limit != 0);
    }

    public static synchronized AdvertisingIdInfo getAdvertisingIdInfo() {
        return info;
    }

    /** Whether the user limits ad tracking; null when unknown. */
    public static synchronized Boolean isLimitAdTrackingEnabled() {
        return info == null ? null : info.limitAdTracking;
    }
}
