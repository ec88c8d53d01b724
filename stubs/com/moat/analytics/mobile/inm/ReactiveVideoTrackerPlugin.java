package com.moat.analytics.mobile.inm;

/** Stand-in for the Moat viewability library (outside code): makes video trackers for a partner. */
public class ReactiveVideoTrackerPlugin implements MoatPlugin<ReactiveVideoTracker> {
    private final String partnerCode;

    public ReactiveVideoTrackerPlugin(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    @Override
    public ReactiveVideoTracker create() {
        return new ReactiveVideoTracker(partnerCode);
    }
}
