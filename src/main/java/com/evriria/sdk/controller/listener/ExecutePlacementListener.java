package com.evriria.sdk.controller.listener;

import com.evriria.sdk.utils.EvriRiaLog;
import com.inmobi.ads.controller.AdController;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Default implementations only log that the call was ignored.
 */
public abstract class ExecutePlacementListener {
    private final static String LOG_TAG;

    static {
        LOG_TAG = "ExecutePlacementListener";
        Logger.d("EvriRia|SafeDK: Execution> Lcom/evriria/sdk/controller/listener/ExecutePlacementListener;-><clinit>()V");
        // initStatics runs only when DexBridge reports the SDK enabled. Otherwise loading the
        // class does nothing beyond the log line. The start and stop measurements use the same
        // signature string, so they pair up.
        if (DexBridge.isSDKEnabled("com.evriria.sdk")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.evriria.sdk",
                    "Lcom/evriria/sdk/controller/listener/ExecutePlacementListener;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/evriria/sdk/controller/listener/ExecutePlacementListener;-><clinit>()V");
        }
    }

    /**
     * Subclasses override only the callbacks they handle. Any callback left alone is logged and
     * otherwise dropped.
     */
    public void onAdUnitCreated(AdController adController) {
        EvriRiaLog.d(LOG_TAG, "onAdUnitCreated was called in ExecutePlacementListener, but was ignored");
    }

    public void play() {
        EvriRiaLog.d(LOG_TAG, "play was called in ExecutePlacementListener, but was ignored");
    }

    public void pause() {
        EvriRiaLog.d(LOG_TAG, "pause was called in ExecutePlacementListener, but was ignored");
    }

    public void onAdManagerCreated(String placement) {
        EvriRiaLog.d(LOG_TAG, "onAdManagerCreated was called in ExecutePlacementListener, but was ignored");
    }

    public void removeOnPlayPauseListener() {
        EvriRiaLog.d(LOG_TAG, "removeOnPlayPauseListener was called in ExecutePlacementListener, but was ignored");
    }

    public void onPlayPauseListenerCreated(PlayPauseListener listener) {
        EvriRiaLog.d(LOG_TAG, "onPlayPauseListenerCreated was called in ExecutePlacementListener, but was ignored");
    }

    /**
     * This is empty, so the measured span covers no work.
     */
    static void initStatics() {
    }
}
