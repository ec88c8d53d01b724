package com.iab.omid.library.inmobi.adsession;

/** Stand-in for the Open Measurement library (outside code): who reports a session's events. */
public enum Owner {
    NATIVE,
    JAVASCRIPT,
    NONE
}
