package com.inmobi.ads.h;

/**
 * Told by the timeout scheduler {@link d} when a scheduled timeout fires.
 */
public interface c {
    void a(int what);
}
