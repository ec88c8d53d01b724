package com.iab.omid.library.inmobi.adsession;

/** Stand-in for the Open Measurement library (outside code): a session's configuration, its owners and whether its scripts run isolated. */
public final class c {
    public final Owner a;
    public final Owner b;
    public final boolean isolate;

    public c(Owner impressionOwner, Owner videoEventsOwner, boolean isolate) {
        this.a = impressionOwner;
        this.b = videoEventsOwner == null ? Owner.NONE : videoEventsOwner;
        this.isolate = isolate;
    }
}
