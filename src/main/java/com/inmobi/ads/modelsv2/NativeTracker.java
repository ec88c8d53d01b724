/*
 * Value object for an ad tracker: its type, URL, event id, event type and optional extras.
 * parseEventType maps an event name to an enum value ignoring case, and eventTypeName maps back
 * with null treated as unknown. toString serialises every field to a JSON string.
 */
package com.inmobi.ads.modelsv2;

import com.inmobi.commons.utils.MapUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A tracker of an ad: the URL pinged when its event happens.
 */
public class NativeTracker {
    /** The events trackers fire on; a VAST event's name maps onto its type. */
    public enum TrackerEventType {
        TRACKER_EVENT_TYPE_UNKNOWN("unknown"),
        TRACKER_EVENT_TYPE_OMID("omid"),
        TRACKER_EVENT_TYPE_IMPRESSION("impression"),
        TRACKER_EVENT_TYPE_CLICK("click"),
        TRACKER_EVENT_TYPE_ERROR("error"),
        TRACKER_EVENT_TYPE_CREATIVE_VIEW("creativeView"),
        TRACKER_EVENT_TYPE_START("start"),
        TRACKER_EVENT_TYPE_FIRST_QUARTILE("firstQuartile"),
        TRACKER_EVENT_TYPE_MIDPOINT("midpoint"),
        TRACKER_EVENT_TYPE_THIRD_QUARTILE("thirdQuartile"),
        TRACKER_EVENT_TYPE_COMPLETE("complete"),
        TRACKER_EVENT_TYPE_MUTE("mute"),
        TRACKER_EVENT_TYPE_UNMUTE("unmute"),
        TRACKER_EVENT_TYPE_PAUSE("pause"),
        TRACKER_EVENT_TYPE_RESUME("resume"),
        TRACKER_EVENT_TYPE_SKIP("skip");

        /**
         * Compared ignoring case by parseEventType, so "FirstQuartile" and "firstquartile" both
         * match.
         */
        final String eventName;

        TrackerEventType(String eventName) {
            this.eventName = eventName;
        }
    }

    public final String trackerType;
    public final String url;
    public final int eventId;
    public final TrackerEventType eventType;
    public final Map<String, String> extras;

    public NativeTracker(String type, String url, int id, TrackerEventType eventType, Map<String, String> extras) {
        this.trackerType = type;
        this.url = url;
        this.eventId = id;
        this.eventType = eventType;
        this.extras = extras;
    }

    /** A URL ping tracker. */
    public NativeTracker(String url, int id, TrackerEventType eventType, Map<String, String> extras) {
        // The type is fixed to "url_ping", and toString lowercases it anyway.
        this("url_ping", url, id, eventType, extras);
    }

    /** The type of an event name, case ignored; unknown for any other name. */
    public static TrackerEventType parseEventType(String name) {
        for (TrackerEventType type : TrackerEventType.values()) {
            // A null name matches nothing, because equalsIgnoreCase returns false for null, so it
            // yields the unknown type.
            if (type.eventName.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return TrackerEventType.TRACKER_EVENT_TYPE_UNKNOWN;
    }

    public static String eventTypeName(TrackerEventType type) {
        // Null maps to the unknown name, so toString never writes a null eventType.
        return type == null ? TrackerEventType.TRACKER_EVENT_TYPE_UNKNOWN.eventName : type.eventName;
    }

    /** The tracker as JSON, as OmidTracker.fromJson reads it. */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", trackerType.toLowerCase(Locale.US));
            json.put("url", url);
            json.put("eventType", eventTypeName(eventType));
            json.put("eventId", eventId);
            // Null extras are replaced by an empty map before being joined into one string with a
            // comma separator.
            json.put("extras", MapUtils.join(extras != null ? extras : new HashMap<>(), ","));
        } catch (JSONException e) {
            // Any JSONException discards the partly built object, and an empty string is returned
            // instead.
            return "";
        }
        return json.toString();
    }
}
