/*
 * Keeps ads in one SQLite table that SQLiteDatabase.create(null) holds in memory, so it is lost
 * with the process. An ad is first stored by id with its JSON and markup, then update() fills in
 * its VAST columns. Lookups by id or by markup see only rows whose videoUrl is set, and they
 * rebuild a VastAd from the stored JSON, trackers and companions. All access goes through static
 * synchronized methods, which also guard the lazy open().
 */
package com.inmobi.ads.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.inmobi.ads.loader.CompanionAd;
import com.inmobi.ads.modelsv2.NativeTracker;
import com.inmobi.ads.omid.OmidTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads' SQLite store: each ad by id with its data and, once its VAST is resolved, its video
 * file, duration, click-through URL, trackers and companion ads.
 */
public final class AdDao {
    private static final String TABLE = "ad";
    private static SQLiteDatabase database;

    private AdDao() {
    }

    static synchronized boolean store(String id, String json, String data) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("json", json);
        values.put("data", data);
        // CONFLICT_REPLACE removes any existing row with the id, VAST columns included, so a
        // re-stored ad is not found until update() runs again; -1 means the insert failed.
        return open().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** Stores the resolved VAST of the ad with the id; the number of ads updated. */
    public static synchronized long update(String videoUrl, String duration, String mediaUrl,
            List<NativeTracker> trackers, List<CompanionAd> companionAds, String id) {
        JSONArray trackerJson = new JSONArray();
        for (NativeTracker tracker : trackers) {
            trackerJson.put(tracker.toString());
        }
        JSONArray companionJson = new JSONArray();
        for (CompanionAd companion : companionAds) {
            // Each companion is saved as width and height joined by x, for example 300x250, which
            // query() splits back into 300 and 250.
            companionJson.put(companion.width + "x" + companion.height);
        }
        ContentValues values = new ContentValues();
        values.put("videoUrl", videoUrl);
        values.put("duration", duration);
        values.put("mediaUrl", mediaUrl);
        values.put("trackers", trackerJson.toString());
        values.put("companions", companionJson.toString());
        // Returns 0 when no ad with the id is stored.
        return open().update(TABLE, values, "id = ?", new String[] {id});
    }

    /** The stored VAST ad with the id, or null. */
    public static VastAd find(String id) {
        return query("id = ?", id);
    }

    /** The stored VAST ad with the data, or null. */
    static VastAd findByData(String data) {
        return query("data = ?", data);
    }

    private static synchronized VastAd query(String selection, String value) {
        // The videoUrl filter hides ads stored without resolved VAST; when several rows match,
        // only the first is used.
        try (Cursor cursor = open().query(TABLE, null, selection + " AND videoUrl IS NOT NULL", new String[] {value},
                null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            List<NativeTracker> trackers = new ArrayList<>();
            JSONArray trackerJson = new JSONArray(cursor.getString(cursor.getColumnIndexOrThrow("trackers")));
            for (int i = 0; i < trackerJson.length(); i++) {
                NativeTracker tracker = OmidTracker.fromJson(new JSONObject(trackerJson.getString(i)));
                // Trackers that OmidTracker.fromJson returns as null are skipped instead of
                // failing the read.
                if (tracker != null) {
                    trackers.add(tracker);
                }
            }
            List<CompanionAd> companions = new ArrayList<>();
            JSONArray companionJson = new JSONArray(cursor.getString(cursor.getColumnIndexOrThrow("companions")));
            for (int i = 0; i < companionJson.length(); i++) {
                String[] size = companionJson.getString(i).split("x");
                companions.add(new CompanionAd(Integer.parseInt(size[0]), Integer.parseInt(size[1])));
            }
            // The ad is rebuilt from its stored JSON, so its expiry counts again from this read.
            AdContent ad = new AdContent(new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("json"))));
            return new VastAd(ad, cursor.getString(cursor.getColumnIndexOrThrow("videoUrl")),
                    cursor.getString(cursor.getColumnIndexOrThrow("duration")),
                    cursor.getString(cursor.getColumnIndexOrThrow("mediaUrl")), trackers, companions);
        } catch (JSONException e) {
            // Unreadable stored JSON gives null, the same as no match.
            return null;
        }
    }

    /**
     * Not synchronized itself, but it is called only from synchronized methods, which serialize
     * the first creation.
     */
    private static SQLiteDatabase open() {
        if (database == null) {
            database = SQLiteDatabase.create(null);
            database.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, json TEXT, data TEXT, videoUrl TEXT, "
                    + "duration TEXT, mediaUrl TEXT, trackers TEXT, companions TEXT)");
        }
        return database;
    }
}
