/*
 * Turns a caught Throwable into a crash-reporting Event whose payload is a JSON object, and writes
 * the event as ContentValues for storage.
 */
package com.inmobi.commons.core.events;

import android.content.ContentValues;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error the SDK caught, kept as an event whose payload names the exception, its message and
 * its stack trace.
 */
public class SdkExceptionReport extends Event {

    public SdkExceptionReport(Throwable throwable) {
        super("crashReporting", "CrashEventOccurred");
        JSONObject details = new JSONObject();
        try {
            details.put("name", throwable.getClass().getSimpleName());
            // String.valueOf stores a null message as the text "null", so the message key is
            // always present.
            details.put("message", String.valueOf(throwable.getMessage()));
            details.put("stack", Log.getStackTraceString(throwable));
        } catch (JSONException e) {
            // Keys and values are plain strings: put cannot fail here.
        }
        // The payload is set even when a put failed, and then holds whatever keys were already
        // added.
        this.payload = details.toString();
    }

    /**
     * The event as a row of the columns {@link Event#fromContentValues} reads, less the row id.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("eventId", this.eventId);
        values.put("eventType", this.eventType);
        values.put("componentType", this.componentType);
        values.put("payload", this.payload);
        // The timestamp is stored as text, so reading it back needs parsing.
        values.put("ts", String.valueOf(this.timestamp));
        return values;
    }
}
