package com.iab.omid.library.inmobi.adsession.video;

import com.iab.omid.library.inmobi.adsession.g;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Open Measurement library (outside code): a session's video events, sent through the session's publisher. */
public final class VideoEvents {
    public final g a;

    public VideoEvents(g session) {
        this.a = session;
    }

    /** Checks a player volume: from 0 to 1. */
    public static void a(float volume) {
        if (volume < 0 || volume > 1) {
            throw new IllegalArgumentException("Invalid Video volume");
        }
    }

    /** The video resumed. */
    public void a() {
        com.iab.omid.library.inmobi.d.d.b(a);
        a.c.a("resume");
    }

    public void a(PlayerState state) {
        com.iab.omid.library.inmobi.d.d.b(a);
        a.c.a("playerStateChange", json("state", state.value));
    }

    public void a(InteractionType type) {
        com.iab.omid.library.inmobi.d.d.b(a);
        a.c.a("adUserInteraction", json("interactionType", type.value));
    }

    private static JSONObject json(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // A string value: put cannot fail here.
        }
        return json;
    }
}
