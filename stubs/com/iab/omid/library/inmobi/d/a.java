package com.iab.omid.library.inmobi.d;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Open Measurement library (outside code): JSON helpers. */
public final class a {
    private a() {
    }

    /** Puts the value; a value JSON refuses is left out. */
    public static void a(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // Left out, as the library does.
        }
    }
}
