/*
 * Immutable event that carries only the key of the engine entry it concerns.
 */
package com.inmobi.commons.core.b;

/**
 * An SDK event for the ad engine, keyed by the engine entry it concerns.
 */
public class SdkEvent {
    public final String key;

    public SdkEvent(String key) {
        this.key = key;
    }
}
