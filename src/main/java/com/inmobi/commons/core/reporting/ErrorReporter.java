/*
 * Stores SDK error reports in one process-wide SQLite table and reads them back as events. Both
 * public methods are synchronized on the single instance, which also guards the lazily opened
 * database, so a report and a read never interleave. open creates the database and its table on
 * first use. SQLiteDatabase.create(null) makes the database in memory, so reports last only as
 * long as the process.
 */
package com.inmobi.commons.core.reporting;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.inmobi.commons.core.events.Event;
import com.inmobi.commons.core.events.SdkExceptionReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the errors the SDK reports as event rows in a small SQLite table. Neither reporting nor
 * reading back ever throws.
 */
public final class ErrorReporter {
    private static final String TABLE = "crash";
    private static final ErrorReporter INSTANCE = new ErrorReporter();
    private SQLiteDatabase database;

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(SdkExceptionReport report) {
        try {
            open().insert(TABLE, null, report.toContentValues());
        } catch (Exception e) {
            // Reporting must never fail its caller.
        }
    }

    /**
     * The stored reports, oldest first.
     */
    public synchronized List<Event> getReports() {
        List<Event> events = new ArrayList<>();
        // Ordered by the autoincrement id, which follows insertion order.
        try (Cursor cursor = open().query(TABLE, null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                events.add(Event.fromContentValues(row));
            }
        } catch (Exception e) {
            // An unreadable store reads as the reports read so far.
        }
        return events;
    }

    private SQLiteDatabase open() {
        if (database == null) {
            database = SQLiteDatabase.create(null);
            // The column names must match the keys toContentValues produces, or the row is not
            // stored.
            database.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, "
                    + "eventType TEXT, componentType TEXT, payload TEXT, ts TEXT)");
        }
        return database;
    }
}
