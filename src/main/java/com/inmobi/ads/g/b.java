package com.inmobi.ads.g;

import com.inmobi.commons.core.b.i;
import com.safedk.android.internal.partials.inMobiThreadBridge;

public final class b implements a {
    private final com.inmobi.ads.d.a a;

    public b(com.inmobi.ads.d.a adEngine) {
        this.a = adEngine;
    }

    @Override
    public final void a(i event) {
        com.inmobi.ads.d.a adEngine = this.a;
        // Only events whose entry found by event.j has h set are passed on; others are dropped.
        if (adEngine.c.b(event.j).h) {
            inMobiThreadBridge.executorExecute(adEngine.a_4, new com.inmobi.ads.d.a.EventTask(adEngine, event));
        }
    }
}
