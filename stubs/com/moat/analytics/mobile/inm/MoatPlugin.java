package com.moat.analytics.mobile.inm;

/** Stand-in for the Moat viewability library (outside code): makes a custom tracker. */
public interface MoatPlugin<T> {
    T create();
}
