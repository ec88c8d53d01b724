/*
 * Callback for SDK events; EngineEventForwarder implements it to feed the ad engine.
 */
package com.inmobi.ads.g;

import com.inmobi.commons.core.b.SdkEvent;

/**
 * Receives SDK events.
 */
public interface SdkEventListener {
    void onEvent(SdkEvent event);
}
