/*
 * Represents one logged event: a random UUID id, a component, an event type, an optional payload
 * and a creation time in milliseconds. New events come from the public constructor. Stored rows
 * are rebuilt by fromContentValues, which uses the private constructor and then restores the saved
 * id, timestamp and row id.
 */
package com.inmobi.commons.core.events;

import android.content.ContentValues;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.UUID;

public class Event {
   private static final String TAG = "e";
   /**
    * Stays 0 for events made by the public constructor; only fromContentValues sets it, from the
    * "id" column.
    */
   int rowId;
   String eventId;
   String componentType;
   String eventType;
   String payload;
   long timestamp;

   // SafeDK instrumentation: logs and times the class initialisation when the SDK is enabled
   static {
      Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/commons/core/d/e;-><clinit>()V");
      if (DexBridge.isSDKEnabled("com.inmobi")) {
         StartTimeStats instance = StartTimeStats.getInstance();
         instance.startMeasure("com.inmobi", "Lcom/inmobi/commons/core/d/e;-><clinit>()V");
         initStatics();
         instance.stopMeasure("Lcom/inmobi/commons/core/d/e;-><clinit>()V");
      }
   }

   public Event(String component, String eventType) {
      this.eventId = UUID.randomUUID().toString();
      this.componentType = component;
      this.eventType = eventType;
      this.payload = null;
      this.timestamp = System.currentTimeMillis();
   }

   private Event(String eventId, String component, String eventType, String payload) {
      this.eventId = eventId;
      this.componentType = component;
      this.eventType = eventType;
      this.payload = payload;
      this.timestamp = System.currentTimeMillis();
   }

   public final String getPayload() {
      // Gives "" when no payload was set, so callers get a string even for payload-less events.
      return this.payload == null ? "" : this.payload;
   }

   public String toString() {
      return this.eventType + "@" + this.componentType + " ";
   }

   public static Event fromContentValues(ContentValues c) {
      String eventId = c.getAsString("eventId");
      String eventType = c.getAsString("eventType");
      String component = c.getAsString("componentType");
      String payload = c.getAsString("payload");
      // The timestamp is read as a string and parsed, so a missing or non-numeric "ts" throws
      // NumberFormatException.
      long ts = Long.parseLong(c.getAsString("ts"));
      Event event = new Event(eventId, component, eventType, payload);
      // Replaces the current time that the constructor just set with the stored creation time.
      event.timestamp = ts;
      // getAsInteger yields null for an absent key, and unboxing it then throws.
      event.rowId = c.getAsInteger("id").intValue();
      return event;
   }

   static void initStatics() {}
}
