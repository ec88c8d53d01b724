package com.iab.omid.library.inmobi.adsession;

import android.view.View;

/** Stand-in for the Open Measurement library (outside code): an ad session. */
public abstract class AdSession {
    /** Starts the session. */
    public abstract void a();

    /** Finishes the session. */
    public abstract void b();

    /** Registers the ad's view. */
    public abstract void a(View adView);

    /** Adds a view that covers the ad on purpose. */
    public abstract void b(View obstruction);

    /** Reports an error of the session. */
    public abstract void a(ErrorType type, String message);
}
