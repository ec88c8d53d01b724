package com.inmobi.ads.visibility;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.inmobi.commons.core.configs.tracking.PollConfig;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * A {@link VisibilityTracker} which takes its poll interval from a {@link PollConfig}.
 */
class ConfigVisibilityTracker extends VisibilityTracker {
    private static final String TAG = "f";

    @Nullable
    private PollConfig config;

    static {
        // Logs every time, but initStatics runs, and is timed, only when the com.inmobi SDK is
        // reported enabled.
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/j/a/f;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/j/a/f;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/ads/j/a/f;-><clinit>()V");
        }
    }

    ConfigVisibilityTracker(@NonNull final VisibilityPredicate visibilityPredicate,
                            @Nullable PollConfig config) {
        super(visibilityPredicate);
        this.config = config;
    }

    /** Falls back to 100 when no config is set. */
    @Override
    protected final int getPollInterval() {
        // The interval is passed to Handler.postDelayed, so 100 means 100 ms between checks.
        return config == null ? 100 : config.pollInterval;
    }

    @Override
    protected final void onCheckComplete() {
        // Rescheduling after every check keeps polling until pause() or reset() sets paused.
        scheduleCheck();
    }

    static void initStatics() {}
}
