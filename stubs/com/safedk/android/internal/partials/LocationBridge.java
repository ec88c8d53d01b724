package com.safedk.android.internal.partials;

import android.content.Intent;

import com.safedk.android.utils.Logger;

/**
 * Stand-in for the SafeDK monitoring tool's location-access monitor (outside code): logs which
 * SDK received a broadcast that may carry location data.
 */
public final class LocationBridge {
    private LocationBridge() {
    }

    public static void monitorLocationAccess(String sdkPackage, Intent intent, String method) {
        Logger.d(sdkPackage + " " + method + " " + (intent == null ? null : intent.getAction()));
    }
}
