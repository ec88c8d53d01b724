package com.inmobi.ads.omid;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Holder for a tracker's type, event type and id; the constructor leaves request unset.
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
    String trackerType;
    int eventType;
    int id;

    /**
     * Arguments are stored as given, with no validation.
     */
    public TrackerData(String type, int et, int bid) {
        trackerType = type;
        eventType = et;
        id = bid;
    }

    static void initStatics() {
    }

}
