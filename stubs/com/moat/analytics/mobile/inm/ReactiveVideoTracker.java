package com.moat.analytics.mobile.inm;

/** Stand-in for the Moat viewability library (outside code): tracks a video ad for a partner. */
public class ReactiveVideoTracker {
    public final String partnerCode;

    ReactiveVideoTracker(String partnerCode) {
        this.partnerCode = partnerCode;
    }
}
