/*
 * Builds event URLs by filling placeholder tokens in URL templates, then hands each finished URL
 * to UrlPinger. sendEvent is the common path, and sendAsplcEvent feeds it a template and adapter
 * name looked up from the ad's asplc id. sendTrackingEvent instead pings pre-built URLs stored on
 * the ad data, and sendBaseEvent takes its template from adapter config. The advertising id,
 * consent object and a fresh random UUID are read on every call, so no value is cached between
 * events.
 */
package com.inmobi.mediation.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evriria.sdk.model.Asplc;
import com.evriria.sdk.utils.EvriRiaLog;
import com.inmobi.ads.controller.AdController;
import com.inmobi.ads.core.UrlPinger;
import com.inmobi.commons.utils.privacy.PrivacyStore;
import com.inmobi.commons.utils.uid.AdvertisingIdHelper;
import com.inmobi.commons.utils.uid.AdvertisingIdInfo;
import com.inmobi.prefetch.PreInitManager;
import com.inmobi.b.a.config.AdapterConfig;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {

    private static final String TAG = "a";

    public static void sendEvent(@NonNull String eventUrl, @NonNull String adapterName, @NonNull String rid,
                                 @NonNull String eventName, @NonNull String plc) {

        sendEvent(eventUrl, adapterName, rid, eventName, plc, null);

    }

    /**
     * String.replace swaps every occurrence, so a token repeated in the template is filled each
     * time, while tokens not listed here stay in the URL as literal text.
     */
    public static void sendEvent(@NonNull String eventUrl, @NonNull String adapterName, @NonNull String rid,
                                 @NonNull String eventName, @NonNull String plc, @Nullable String ctxHash) {

        AdvertisingIdHelper.initialize();
        AdvertisingIdInfo ia = AdvertisingIdHelper.getAdvertisingIdInfo();
        // Missing id info or a null id yields an empty string, so ${adid} becomes empty rather
        // than the text null.
        String advertiserId = ia == null || ia.advertisingId == null ? "" : ia.advertisingId;
        String eventUrlStr = eventUrl.replace("${adid}", advertiserId)
                .replace("${buyer}", adapterName)
                .replace("${ev}", eventName)
                .replace("${plc}", plc)
                .replace("${rid}", rid)
                .replace("${eu}", UUID.randomUUID().toString())
                .replace("${sdkv}", "8.0.5");
        // When ctxHash is null, as it always is through the five-argument overload, any ${ctxhash}
        // token is left unreplaced.
        if (ctxHash != null) {
            eventUrlStr = eventUrlStr.replace("${ctxhash}", ctxHash);
        }

        JSONObject gdprConsentJson = PrivacyStore.getConsentObject();
        if (gdprConsentJson != null) {
            // optBoolean returns false for a missing key, so a consent object without
            // gdpr_consent_available still sends 0.
            final boolean consent = gdprConsentJson.optBoolean("gdpr_consent_available");
            eventUrlStr = eventUrlStr.replace("${gdpr_consent}", consent ? "1" : "0");
        } else {
            eventUrlStr = eventUrlStr.replace("${gdpr_consent}", "0");
        }

        UrlPinger.getInstance().ping(eventUrlStr, true);
    }

    /**
     * When the ad has no asplc id or Asplc.getAsplc finds no record, nothing is sent and nothing
     * is logged; only missing ad data, ad specs or rid are logged.
     */
    public static void sendAsplcEvent(@NonNull AdController adController, String eventName, @Nullable String rid, @NonNull String plc) {
        if (adController.getAdData() == null || adController.getAdData().getAdSpecs() == null || rid == null) {
            EvriRiaLog.d(TAG, "Unable to get rid or ad object to send event " + eventName);
            return;
        }

        Long asplcId = adController.getAdData().getAsplcId();

        if (asplcId != null) {
            Asplc asplc = Asplc.getAsplc(asplcId);
            if (asplc != null) {
                String eventUrl = asplc.getSdkEventUrl();
                String adapter = asplc.getAdapterName();
                sendEvent(eventUrl, adapter, rid, eventName, plc);
            }

        }
    }

    /**
     * Pings every URL of every tracking event whose type equals eventName, so two entries with the
     * same type both fire.
     */
    public static void sendTrackingEvent(@NonNull AdController adController, String eventName) {
        if (adController.getAdData() == null || adController.getAdData().getTrackingEvents() == null
                || adController.getAdData().getAdSpecs() == null) {
            EvriRiaLog.d(TAG, "Unable to send tracking event due to AdUnit state.");
            return;
        }

        try {
            JSONArray events = adController.getAdData().getTrackingEvents();
            JSONObject adSpecs = adController.getAdData().getAdSpecs();
            // An absent key gives null, which the check below turns into an empty hash.
            String ctxHash = adSpecs.optString("ctxHash", null);

            if (ctxHash == null) {
                ctxHash = "";
            }

            if (events != null && events.length() > 0) {
                for (int currentEvent = 0; currentEvent < events.length(); currentEvent++) {

                    JSONObject event = events.getJSONObject(currentEvent);
                    if (event.getString("type").equals(eventName)) {

                        // A JSONException from a missing type or trackingUrls key, or a non-object
                        // entry, ends the whole loop, so later events are skipped while pings
                        // already made stand.
                        JSONArray trackingUrls = event.getJSONArray("trackingUrls");
                        for (int currentUrl = 0; currentUrl < trackingUrls.length(); currentUrl++) {

                            // Only ${ctxhash} is filled here; none of the other tokens that
                            // sendEvent substitutes are replaced in these URLs.
                            String url = trackingUrls.getString(currentUrl).replace("${ctxhash}", ctxHash);
                            UrlPinger.getInstance().ping(url, true);

                        }
                    }
                }

            } else {
                EvriRiaLog.d(TAG, "No trackingEvents object found for " + eventName + ".");
            }
        } catch (JSONException e) {
            EvriRiaLog.d(TAG, "Exception caught in while sending a tracking event:", e);
        }
    }

    /**
     * Takes the URL template from the "EvriRia" adapter config. It falls back to the default when
     * the database is not ready or that config is absent.
     */
    public static void sendBaseEvent(@NonNull String rid, @NonNull String eventName, @NonNull String plc) {
        PreInitManager preInitManager = PreInitManager.getInstance();
        String baseUrl;

        // A null database means the SDK has not been initialised, so the default config's URL is
        // used and the event is still sent.
        if (preInitManager.database == null) {
            EvriRiaLog.d(PreInitManager.tag, "Unabled to get baseEventUrl. EvriRia SDK must be initialized first.");
            baseUrl = PreInitManager.defaultConfig.baseEventUrl;
        }
        else  {
            AdapterConfig config = preInitManager.database.getConfigByIntegrationType("EvriRia");

            if (config == null) {
                baseUrl = PreInitManager.defaultConfig.baseEventUrl;
            } else {
                baseUrl = config.baseEventUrl;
            }
        }
        AdvertisingIdHelper.initialize();
        AdvertisingIdInfo ia = AdvertisingIdHelper.getAdvertisingIdInfo();
        String advertiserId = ia != null && ia.advertisingId != null ? ia.advertisingId : "";
        // Unlike sendEvent, no ${buyer} or ${ctxhash} value is filled in, so those tokens stay
        // literal if the template has them.
        String urlStr = baseUrl.replace("${adid}", advertiserId)
                .replace("${ev}", eventName)
                .replace("${plc}", plc)
                .replace("${rid}", rid)
                .replace("${sdkv}", "8.0.5")
                .replace("${eu}", UUID.randomUUID().toString());

        JSONObject gdprConsentJson = PrivacyStore.getConsentObject();

        if (gdprConsentJson != null) {
            final boolean consent = gdprConsentJson.optBoolean("gdpr_consent_available");
            urlStr = urlStr.replace("${gdpr_consent}", consent ? "1" : "0");
        } else {
            urlStr = urlStr.replace("${gdpr_consent}", "0");
        }
        UrlPinger.getInstance().ping(urlStr, true);
    }
}
