package com.moat.analytics.mobile.inm;

/** Stand-in for the Moat viewability library (outside code): start options. */
public class MoatOptions {
    /**
     * True by default here; in Moat's own MoatOptions every flag starts false.
     */
    public boolean loggingEnabled = true;
    public boolean disableLocationServices;
    public boolean disableAdIdCollection;
}
