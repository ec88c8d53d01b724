package com.inmobi.commons.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.inmobi.commons.core.SdkSettings;

/**
 * Network helpers.
 */
public final class d {
    private d() {
    }

    /**
     * Whether the device has a connected network; true while the SDK has no context to ask with.
     */
    public static boolean a() {
        Context context = SdkSettings.getContext();
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
