/*
 * Wraps one asplc JSON object and keeps a process-wide registry keyed by its id, so code that
 * holds only the id can get back to the adapter name, price and event URL. putAsplc is the only
 * way to create one, and it registers the asplc in the same step. The getters read the stored JSON
 * on every call rather than caching, so later changes to that object show through.
 */
package com.evriria.sdk.model;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One asplc of the pre-init config: a partner adapter's ad source, keyed by its "asplcId". The
 * registry holds every asplc registered in this process.
 */
public class Asplc {
    /**
     * A concurrent map, so registrations and lookups from different threads need no extra lock.
     * Nothing here removes entries.
     */
    private static final Map<Long, Asplc> REGISTRY = new ConcurrentHashMap<>();
    private final JSONObject jsonObject;

    private Asplc(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Registers an asplc, replacing one with the same id; null when it has no numeric id.
     */
    public static Asplc putAsplc(JSONObject json) {
        // Long.MIN_VALUE marks a missing or non-numeric id, so an asplc whose real id is
        // Long.MIN_VALUE is rejected as well.
        long id = json.optLong("asplcId", Long.MIN_VALUE);
        if (id == Long.MIN_VALUE) {
            return null;
        }
        Asplc asplc = new Asplc(json);
        REGISTRY.put(id, asplc);
        return asplc;
    }

    public static Asplc getAsplc(long id) {
        return REGISTRY.get(id);
    }

    public String getAdapterName() {
        return jsonObject.optString("adapterName", null);
    }

    /** The partner's bid for its ad, or null when it bids no dynamic price. */
    public BigDecimal getDynamicPrice() {
        String price = jsonObject.optString("dynamicPrice", null);
        // For example, "1.25" gives 1.25, while a non-numeric string throws NumberFormatException
        // here.
        return price == null ? null : new BigDecimal(price);
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    /** The URL template of the asplc's mediation events. */
    public String getSdkEventUrl() {
        return jsonObject.optString("sdkEventUrl", null);
    }
}
