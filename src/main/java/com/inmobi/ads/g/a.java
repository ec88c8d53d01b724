package com.inmobi.ads.g;

import com.inmobi.commons.core.b.i;

/**
 * Receives SDK events.
 */
public interface a {
    void a(i event);
}
