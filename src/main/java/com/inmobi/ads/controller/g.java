package com.inmobi.ads.controller;

import android.content.Context;

import com.inmobi.ads.core.AdRequest;

/**
 * The native ad unit.
 */
public class g extends AdController {

    g(Context context, AdRequest request, b listener) {
        super(context, request, listener);
    }

    /** A new unit; a prefetched one starts fetching at once. */
    public static g a(Context context, AdRequest request, b listener, boolean prefetch) {
        return prefetchedIf(prefetch, new g(context, request, listener));
    }

    /** Whether the unit holds an ad that is loaded or on show. */
    public boolean af() {
        return state == STATE_READY || state == STATE_ACTIVE || state == STATE_SHOWING || state == STATE_DISPLAYED;
    }
}
