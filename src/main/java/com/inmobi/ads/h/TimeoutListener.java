/*
 * Callback that receives the what code of each scheduled message once its delay has passed.
 */
package com.inmobi.ads.h;

/**
 * Told by the timeout scheduler {@link TimeoutScheduler} when a scheduled timeout fires.
 */
public interface TimeoutListener {
    void onTimeout(int what);
}
