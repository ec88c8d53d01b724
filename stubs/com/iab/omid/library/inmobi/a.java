package com.iab.omid.library.inmobi;

import android.content.Context;

import com.iab.omid.library.inmobi.lifecycle.b;
import com.iab.omid.library.inmobi.lifecycle.c;

/**
 * Stand-in for the Open Measurement library (outside code): its version, compatibility check and activation. Activation hands the application
 * context to the library's lifecycle.
 */
public final class a {
    private static final String VERSION = "1.2.1";
    private static volatile boolean active;

    private a() {
    }

    public static String a() {
        return VERSION;
    }

    /** Whether a partner built against this version can use the library. */
    public static boolean a(String version) {
        return VERSION.equals(version);
    }

    /** Activates the library for a compatible version; true once active. */
    public static boolean a(String version, Context context) {
        if (!a(version) || context == null) {
            return false;
        }
        Context appContext = context.getApplicationContext();
        c.a().context = appContext;
        b.a().context = appContext;
        active = true;
        return true;
    }

    public static boolean b() {
        return active;
    }
}
