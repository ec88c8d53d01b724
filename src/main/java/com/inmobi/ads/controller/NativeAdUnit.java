/*
 * A native ad unit that adds to AdController only a factory and a check on the unit's state.
 */
package com.inmobi.ads.controller;

import android.content.Context;

import com.inmobi.ads.core.AdRequest;

/**
 * The native ad unit.
 */
public class NativeAdUnit extends AdController {

    NativeAdUnit(Context context, AdRequest request, Listener listener) {
        super(context, request, listener);
    }

    /** A new unit; a prefetched one starts fetching at once. */
    public static NativeAdUnit create(Context context, AdRequest request, Listener listener, boolean prefetch) {
        return prefetchedIf(prefetch, new NativeAdUnit(context, request, listener));
    }

    /** Whether the unit holds an ad that is loaded or on show. */
    public boolean hasActiveAd() {
        // True for ready, active, showing and displayed; any other state, loading included, counts
        // as no active ad.
        return state == STATE_READY || state == STATE_ACTIVE || state == STATE_SHOWING || state == STATE_DISPLAYED;
    }
}
