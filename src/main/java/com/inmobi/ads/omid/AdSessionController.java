/*
 * Lifecycle contract for one ad's measurement session. It starts on a root view together with the
 * views to track and the ad unit view, relays state changes and video events with a value and a
 * volume, and then ends. setAdSessionContext hands in the library object the controller works
 * with.
 */
package com.inmobi.ads.omid;

import android.view.View;

/**
 * Drives one ad's measurement session: start it on the ad's views, pass on its state and video
 * events, end it.
 */
public interface AdSessionController {
    void startSession(View rootView, View[] trackViews, View adUnitView);

    void onStateChange(int state);

    void onVideoEvent(int videoEvent, int value, float volume, com.iab.omid.library.inmobi.adsession.video.a vastProperties);

    void endSession();

    void setAdSessionContext(com.iab.omid.library.inmobi.adsession.d adSessionContext);
}
