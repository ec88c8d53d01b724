/*
 * Filters SDK events by the engine's per-key entries and queues the enabled ones on the engine's
 * executor as EventTasks. A key never seen before gets a new, disabled entry, so its events are
 * dropped until that entry is enabled.
 */
package com.inmobi.ads.g;

import com.inmobi.ads.d.AdEngine;
import com.inmobi.commons.core.b.SdkEvent;
import com.safedk.android.internal.partials.inMobiThreadBridge;

public final class EngineEventForwarder implements SdkEventListener {
    private final AdEngine adEngine;

    public EngineEventForwarder(AdEngine adEngine) {
        this.adEngine = adEngine;
    }

    @Override
    public final void onEvent(SdkEvent event) {
        // Only events whose entry found by event.key is enabled are passed on; others are dropped.
        if (adEngine.entries.get(event.key).enabled) {
            // The task and executor go through inMobiThreadBridge.executorExecute, not
            // executor.execute directly.
            inMobiThreadBridge.executorExecute(adEngine.executor, new AdEngine.EventTask(adEngine, event));
        }
    }
}
