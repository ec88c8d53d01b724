/*
 * Parses one ad server reply into its request id, its auction data and its ads as AdContent,
 * tagging it with the ad type and placement it answered.
 */
package com.inmobi.ads.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad server's reply for one request: its request id, its ads and the set's auction data.
 */
public class AdSet {
    public final String requestId;
    public final String adType;
    public final long placementId;
    public final List<AdContent> ads = new ArrayList<>();
    public final Object adSetAuctionMeta;

    /**
     * Reads "requestId", "ads" and "adSetAuctionMeta" of a reply to an ad request of the type and
     * placement given.
     */
    public AdSet(JSONObject reply, String adType, long placementId) throws JSONException {
        this.requestId = reply.optString("requestId", null);
        this.adType = adType;
        this.placementId = placementId;
        this.adSetAuctionMeta = reply.opt("adSetAuctionMeta");
        JSONArray list = reply.optJSONArray("ads");
        // A missing "ads" array gives an empty list. Ads keep reply order, and an element that is
        // not an object throws JSONException.
        for (int i = 0; list != null && i < list.length(); i++) {
            ads.add(new AdContent(list.getJSONObject(i)));
        }
    }
}
