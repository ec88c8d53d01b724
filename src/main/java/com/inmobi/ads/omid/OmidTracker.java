/*
 * Models an ad tracker read from JSON that may also carry an OMID verification vendor key and
 * parameters on top of the plain tracker fields. fromJson normalizes the type and reads the event
 * fields. It returns an OmidTracker only when a vendor key is present, a plain NativeTracker
 * otherwise, or null after reporting a JSON error. toString writes the fields back out as JSON,
 * leaving out an empty vendor key or empty parameters.
 */
package com.inmobi.ads.omid;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.inmobi.ads.modelsv2.NativeTracker;
import com.inmobi.commons.core.reporting.ErrorReporter;
import com.inmobi.commons.core.events.SdkExceptionReport;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class OmidTracker extends com.inmobi.ads.modelsv2.NativeTracker {

    private static final String tag = "e";

    static {
        // SafeDK instrumentation around the static initialization
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/j/c/e;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.inmobi", "Lcom/inmobi/ads/j/c/e;-><clinit>()V");
            initStatics();
            startTimeStats.stopMeasure("Lcom/inmobi/ads/j/c/e;-><clinit>()V");
        }
    }

    public final String vendorKey;

    public final String verificationParams;

    private OmidTracker(final String type, final String vendorKey,
                        final String params, final String url, int id, TrackerEventType eventType,
                        Map<String, String> extras) {
        super(type, url, id, eventType, extras);
        this.vendorKey = vendorKey;
        this.verificationParams = params;
    }

    public OmidTracker(final String vendorKey, final String params, final String url,
                       TrackerEventType eventType, Map<String, String> extras) {
        // This constructor takes no type and fixes the event id at 0.
        super(url, 0, eventType, extras);
        this.vendorKey = vendorKey;
        this.verificationParams = params;
    }

    @Nullable
    public static com.inmobi.ads.modelsv2.NativeTracker fromJson(JSONObject jsonObject) {
        try {
            // getString throws when type, eventType or url is missing, which ends in the reported
            // error and a null return.
            String type = jsonObject.getString("type");
            if (type == null || type.length() == 0) {
                type = "unknown";
            } else {
                // Lower-casing with Locale.US keeps matching independent of the device locale, so
                // "URL_PING" becomes url_ping, while any unlisted value such as "pixel" becomes
                // unknown.
                type = type.toLowerCase(Locale.US);
                switch (type) {
                    case "url_ping":
                        break;
                    case "html_script":
                        break;
                    case "webview_ping":
                        break;
                    default:
                        type = "unknown";
                        break;
                }
            }
            @SuppressWarnings("ConstantConditions") TrackerEventType trackerEventType =
                    parseEventType(jsonObject.getString("eventType"));
            String url = jsonObject.getString("url");
            // A missing eventId defaults to -1, and a missing vendorKey or verificationParams
            // becomes an empty string through optString.
            int id = jsonObject.optInt("eventId", -1);
            String vendorKey = jsonObject.optString("vendorKey");
            String params = jsonObject.optString("verificationParams");
            // Extras are never read from the JSON, so parsed trackers always start with an empty
            // map.
            Map<String, String> extras = new HashMap<>();
            // Without a vendor key a plain NativeTracker is returned, which
            // createSessionForTrackers skips because it is not an OmidTracker.
            if (!TextUtils.isEmpty(vendorKey)) {
                return new OmidTracker(type, vendorKey, params, url, id, trackerEventType, extras);
            }
            return new com.inmobi.ads.modelsv2.NativeTracker(type, url, id, trackerEventType, extras);
        } catch (JSONException e) {
            ErrorReporter.getInstance().report(new SdkExceptionReport(e));
        }
        return null;

    }

    @Override
    public final String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", trackerType);
            json.put("url", url);
            json.put("eventType", eventTypeName(eventType));
            json.put("eventId", eventId);
            // Empty values are omitted, and parsing this output again yields empty strings through
            // optString, as before.
            if (!TextUtils.isEmpty(vendorKey)) {
                json.put("vendorKey", vendorKey);
            }
            if (!TextUtils.isEmpty(verificationParams)) {
                json.put("verificationParams", verificationParams);
            }
            // Null extras are serialized as the join of an empty map.
            json.put("extras", com.inmobi.commons.utils.MapUtils.join(extras != null ? extras : new HashMap<>(),
                    ","));
        } catch (JSONException jse) {
            ErrorReporter.getInstance().report(new SdkExceptionReport(jse));
            // A failed put yields an empty string instead of partially built JSON.
            return "";
        }
        return json.toString();
    }

    static void initStatics() {
    }
}
