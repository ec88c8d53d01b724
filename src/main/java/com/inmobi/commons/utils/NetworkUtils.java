/*
 * Answers whether the device is online and fills macros in URLs; both helpers are stateless and
 * read the SDK's context only where needed.
 */
package com.inmobi.commons.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.inmobi.commons.core.SdkSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Network and URL helpers.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * Whether the device has a connected network; true while the SDK has no context to ask with.
     */
    public static boolean isNetworkAvailable() {
        Context context = SdkSettings.getContext();
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Fills a URL's macros: each key of the map found in the URL is replaced by its value,
     * URL-encoded. A null map leaves the URL as it is.
     */
    public static String replaceMacros(String url, Map<String, String> macros) {
        if (macros == null) {
            return url;
        }
        // Replacements run in the map's iteration order on the growing result, so a macro key that
        // appears inside an earlier encoded value is replaced as well. Values are form-encoded: "a
        // b&c" becomes "a+b%26c".
        for (Map.Entry<String, String> macro : macros.entrySet()) {
            try {
                url = url.replace(macro.getKey(), URLEncoder.encode(macro.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported.
            }
        }
        return url;
    }
}
