package com.iab.omid.library.inmobi.adsession;

/** Stand-in for the Open Measurement library (outside code): a session's ad events. */
public final class AdEvents {
    public final g a;

    /**
     * Accepts a null session; the library's factory throws.
     */
    public AdEvents(g session) {
        this.a = session;
    }
}
