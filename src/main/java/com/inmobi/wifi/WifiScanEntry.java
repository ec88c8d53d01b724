/*
 * Holds one Wi-Fi scan result after filtering: the BSSID packed into a long, the SSID or null when
 * it is hidden, and the signal level. WifiScanner's receiver fills these fields directly.
 */
package com.inmobi.wifi;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class WifiScanEntry {
    private static final String TAG = "a";
    String ssid;
    int level;
    /**
     * Set from WifiUtils.bssidToLong applied to the BSSID string of the scan result.
     */
    public long bssid;
    int value;

    // SafeDK wraps static initialization in a start-time measurement when the SDK is enabled
    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/a/b/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/a/b/a;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/a/b/a;-><clinit>()V");
        }
    }

    static void initStatics() {}
}
