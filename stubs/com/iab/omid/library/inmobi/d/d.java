package com.iab.omid.library.inmobi.d;

import com.iab.omid.library.inmobi.adsession.g;

/** Stand-in for the Open Measurement library (outside code): argument and state checks. */
public final class d {
    private d() {
    }

    public static void a(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void b(String value, String message) {
        if (value.length() > 256) {
            throw new IllegalArgumentException(message);
        }
    }

    /** The session must not be finished. */
    public static void a(g session) {
        if (session.isFinished()) {
            throw new IllegalStateException("AdSession is finished");
        }
    }

    /** The session must be started and not finished. */
    public static void b(g session) {
        if (!session.d()) {
            throw new IllegalStateException("AdSession is not started");
        }
    }
}
