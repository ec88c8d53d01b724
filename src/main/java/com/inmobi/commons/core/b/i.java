package com.inmobi.commons.core.b;

/**
 * An SDK event for the ad engine, keyed by the engine entry it concerns.
 */
public class i {
    public final String j;

    public i(String key) {
        this.j = key;
    }
}
