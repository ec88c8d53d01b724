package com.inmobi.ads.omid;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Holder for a script download: its URL, how many times to try it and the wait in milliseconds
 * between tries; the constructor leaves request unset.
 */
public class TrackerData {

    static final String tag = "f";

    static {
        // SafeDK instrumentation around the static initialization
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/j/c/f;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.inmobi", "Lcom/inmobi/ads/j/c/f;-><clinit>()V");
            initStatics();
            startTimeStats.stopMeasure("Lcom/inmobi/ads/j/c/f;-><clinit>()V");
        }
    }

    com.inmobi.commons.core.network.NetworkRequest request;
    String url;
    int maxRetries;
    int retryInterval;

    /**
     * Arguments are stored as given, with no validation.
     */
    public TrackerData(String url, int maxRetries, int retryInterval) {
        this.url = url;
        this.maxRetries = maxRetries;
        this.retryInterval = retryInterval;
    }

    static void initStatics() {
    }

}
