/*
 * Wraps one ad's JSON object: ids, markup and expiry are read once at construction, and the
 * mediation fields on each call.
 */
package com.inmobi.ads.core;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad of an ad server's reply: its ids, its markup, when it expires, and its mediation data
 * (asplc, auction data, ad specs and tracking events).
 */
public class AdContent {
    public final String id;
    public final String impressionId;
    protected final JSONObject json;
    private final String data;
    private final long expiresAt;

    /**
     * Reads an ad: "impressionId", "pubContent" (its markup) and "expiry" (seconds it stays valid,
     * none when absent); "id" defaults to the impression id.
     */
    public AdContent(JSONObject json) {
        this.json = json;
        this.impressionId = json.optString("impressionId", null);
        this.id = json.optString("id", impressionId);
        this.data = json.optString("pubContent", "");
        long expiry = json.optLong("expiry", 0);
        // Expiry counts from construction: an expiry of 30 read at time t gives t + 30000 ms; an
        // expiry that is 0, negative or absent never expires.
        this.expiresAt = expiry > 0 ? System.currentTimeMillis() + expiry * 1000 : Long.MAX_VALUE;
    }

    public String getData() {
        return data;
    }

    public Object getAdAuctionMeta() {
        return json.opt("adAuctionMeta");
    }

    /** The id of the asplc that serves this ad, or null for the ad server's own ad. */
    public Long getAsplcId() {
        // optLong gives 0 when the value is present but not a number; the result is null only when
        // the key is absent.
        return json.has("asplcId") ? json.optLong("asplcId") : null;
    }

    public JSONObject getAdSpecs() {
        return json.optJSONObject("adSpecs");
    }

    public JSONArray getTrackingEvents() {
        return json.optJSONArray("trackingEvents");
    }

    /**
     * Valid while it has markup and has not expired.
     */
    public boolean isValid() {
        // Absent pubContent reads as empty, so such an ad is never valid.
        return !data.isEmpty() && System.currentTimeMillis() < expiresAt;
    }
}
