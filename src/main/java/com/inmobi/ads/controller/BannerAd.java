/*
 * A banner unit that can carry a content key. setContentKey stores the key for the next request,
 * and requestBody clears it right after building the body unless setRetain(true) was called.
 * isReady checks the state and the current ad's validity together.
 */
package com.inmobi.ads.controller;

import android.content.Context;

import com.inmobi.ads.core.AdRequest;

/**
 * A banner unit. Its content key goes with its next request, and with every later one while it
 * is retained.
 */
public class BannerAd extends AdController {
    private boolean retain;

    BannerAd(Context context, AdRequest request, Listener listener) {
        super(context, request, listener);
    }

    /** A new unit; a prefetched one starts fetching at once. */
    public static BannerAd create(Context context, AdRequest request, Listener listener, boolean prefetch) {
        // With prefetch true, load() runs before the unit is returned, so the first body uses the
        // request's own contentKey, before any setContentKey call.
        return prefetchedIf(prefetch, new BannerAd(context, request, listener));
    }

    public void setContentKey(String contentKey) {
        this.contentKey = contentKey;
    }

    public void setRetain(boolean retain) {
        this.retain = retain;
    }

    /** Loaded with a valid ad and not yet shown. */
    public boolean isReady() {
        // Both checks are needed: READY with a missing or invalid ad is not ready, and neither is
        // a valid ad in another state such as SHOWING.
        return state == STATE_READY && getAdContent() != null && getAdContent().isValid();
    }

    @Override
    String requestBody() {
        String body = super.requestBody();
        // The key is cleared only after the body has used it. With retain false,
        // setContentKey("k") sends "k" once, and the next request carries no contentKey.
        if (!retain) {
            contentKey = null;
        }
        return body;
    }
}
