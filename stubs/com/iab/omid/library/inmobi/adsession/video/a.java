package com.iab.omid.library.inmobi.adsession.video;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Open Measurement library (outside code): a VAST video's properties, sent with its "loaded" event. */
public final class a {
    private final boolean skippable;
    private final float skipOffset;
    private final boolean autoPlay;
    private final String position;

    public a(boolean skippable, float skipOffset, boolean autoPlay, String position) {
        this.skippable = skippable;
        this.skipOffset = skipOffset;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    public JSONObject a() {
        JSONObject json = new JSONObject();
        try {
            json.put("skippable", skippable);
            if (skippable) {
                json.put("skipOffset", skipOffset);
            }
            json.put("autoPlay", autoPlay);
            json.put("position", position);
        } catch (JSONException e) {
            // Values are plain types: put cannot fail here.
        }
        return json;
    }
}
