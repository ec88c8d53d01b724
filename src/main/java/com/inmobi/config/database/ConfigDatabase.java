/*
 * Keeps parsed SDK configurations in a local SQLite database and reads them back. saveConfig
 * writes one Unified row per integration type, holding a Java-serialized AdapterConfig blob. The
 * lookup methods find that blob either directly by integration type or by joining IMPlacement or
 * ASPlacement rows on integrationType, then deserialize it. One shared instance is handed out by
 * getInstance, and each query opens the database through SQLiteOpenHelper, which runs onCreate
 * when the tables do not exist yet. Serialization failures are logged through logDebug rather than
 * thrown, so callers see -1 or null instead of an exception.
 */
package com.inmobi.config.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evriria.sdk.utils.EvriRiaLog;
import com.inmobi.b.a.config.AdapterConfig;
import com.inmobi.b.a.placement.Placements;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class ConfigDatabase extends SQLiteOpenHelper {
    /**
     * Tag passed to every logDebug call made from this class.
     */
    public static final String logTag = "a";
    /**
     * Lazily created singleton; getInstance is its only writer and is synchronized.
     */
    private static ConfigDatabase instance;

    static {
        // The execution marker is always logged. initStatics runs, timed between startMeasure and
        // stopMeasure, only while "com.inmobi" is enabled.
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/b/b/b/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.inmobi", "Lcom/inmobi/b/b/b/a;-><clinit>()V");
            initStatics();
            stats.stopMeasure("Lcom/inmobi/b/b/b/a;-><clinit>()V");
        }
    }

    /**
     * Returns the shared instance of this class.
     */
    public synchronized static ConfigDatabase getInstance(Context context) {
        // synchronized stops two concurrent first callers from each creating a helper. The
        // application context is kept instead of the caller's, so an Activity passed in is not
        // held by the singleton.
        if (instance == null) {
            instance = new ConfigDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private ConfigDatabase(Context context) {
        // The file name and schema version 1 are fixed; a version higher than the one on disk
        // makes the helper call onUpgrade.
        super(context, "IMInitialization.db", null, 1);
        // The existing database file is deleted on each construction, before any database is
        // opened. The tables are then recreated empty by onCreate on first use, so rows saved by
        // an earlier instance are not seen.
        context.deleteDatabase("IMInitialization.db");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Unified holds one row per integrationType, its primary key, and both placement tables
        // point back to it through integrationType. IMPlacement rejects a repeated (imPlacement,
        // integrationType) pair and ASPlacement rejects a repeated (prefetch, asPlacement) pair.
        String unifiedPlacementTable = "CREATE TABLE Unified (integrationType TEXT NOT NULL PRIMARY KEY UNIQUE, sessionKey TEXT NOT NULL, sdkConfiguration BLOB NOT NULL);";
        String imPlacementTable = "CREATE TABLE IMPlacement (imAccountId TEXT NOT NULL, imPlacement INTEGER NOT NULL, integrationType TEXT NOT NULL, FOREIGN KEY (integrationType) REFERENCES Unified(integrationType), CONSTRAINT PlacementIntegration UNIQUE(imPlacement, integrationType));";
        String evriRiaPlacementTable = "CREATE TABLE ASPlacement (prefetch INTEGER NOT NULL, asPlacement TEXT NOT NULL, integrationType TEXT NOT NULL, FOREIGN KEY(integrationType) REFERENCES Unified(integrationType), CONSTRAINT integrationType UNIQUE(prefetch, asPlacement));";
        db.execSQL(unifiedPlacementTable);
        db.execSQL(imPlacementTable);
        db.execSQL(evriRiaPlacementTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String unifiedPlacementTable = "CREATE TABLE Unified (integrationType TEXT NOT NULL PRIMARY KEY UNIQUE, sessionKey TEXT NOT NULL, sdkConfiguration BLOB NOT NULL);";
        String imPlacementTable = "CREATE TABLE IMPlacement (imAccountId TEXT NOT NULL, imPlacement INTEGER NOT NULL, integrationType TEXT NOT NULL, FOREIGN KEY (integrationType) REFERENCES Unified(integrationType), CONSTRAINT PlacementIntegration UNIQUE(imPlacement, integrationType));";
        String evriRiaPlacementTable = "CREATE TABLE ASPlacement (prefetch INTEGER NOT NULL, asPlacement TEXT NOT NULL, integrationType TEXT NOT NULL, FOREIGN KEY(integrationType) REFERENCES Unified(integrationType), CONSTRAINT integrationType UNIQUE(prefetch, asPlacement));";
        // All three tables are dropped and recreated with the same schema, so every stored
        // configuration and placement is discarded on upgrade.
        db.execSQL("DROP TABLE IF EXISTS Unified");
        db.execSQL("DROP TABLE IF EXISTS IMPlacement");
        db.execSQL("DROP TABLE IF EXISTS ASPlacement");
        db.execSQL(unifiedPlacementTable);
        db.execSQL(imPlacementTable);
        db.execSQL(evriRiaPlacementTable);
    }


    /**
     * Inserts a new row into the Unified table and returns its row id, or -1 on failure.
     */
    public final long saveConfig(@NonNull Placements.UnifiedPlacement unifiedPlacement) {
        long id;
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("sessionKey", unifiedPlacement.sessionKey);
        contentValues.put("integrationType", unifiedPlacement.integrationType);
        // serializeConfig returns null on failure. Because sdkConfiguration is NOT NULL, the
        // insert then fails and -1 is returned.
        byte[] object = serializeConfig(unifiedPlacement.sdkConfig);
        contentValues.put("sdkConfiguration", object);
        // insert reports a constraint failure as -1. Saving a second config for an integrationType
        // that already has a row returns -1 and leaves the first row in place.
        id = database.insert("Unified", null, contentValues);
        return id;
    }


    /**
     * Returns the stored configuration for the given integration type, or null if none is stored.
     */
    @Nullable
    public final AdapterConfig getConfigByIntegrationType(String integrationTypeId) {
        SQLiteDatabase database = getReadableDatabase();
        byte[] sdkData = null;
        // String.valueOf turns a null id into the text "null", so a null argument only matches a
        // row stored under that literal text.
        Cursor cursor = database.rawQuery("SELECT integrationType, sdkConfiguration FROM Unified WHERE integrationType=?", new String[]{String.valueOf(integrationTypeId)});
        if (cursor != null) {
            // integrationType is the primary key, so there is at most one row. With none, sdkData
            // stays null and null is returned without deserializing.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                sdkData = cursor.getBlob(cursor.getColumnIndex("sdkConfiguration"));
            }
            cursor.close();
        }
        // deserializeConfig can itself return null if the blob cannot be read back as an
        // AdapterConfig.
        return sdkData != null ? deserializeConfig(sdkData) : null;
    }

    @Nullable
    public final AdapterConfig getConfigByAsPlacement(@NonNull String asPlacementId) {
        SQLiteDatabase database = getReadableDatabase();
        byte[] sdkData = null;
        // The join maps an ASPlacement id to its integrationType and then to that type's Unified
        // blob. The unique key on ASPlacement is (prefetch, asPlacement), so the same id may
        // appear in two rows; only the first row of the result is read.
        Cursor cursor = database.rawQuery("SELECT Unified.sdkConfiguration FROM Unified INNER JOIN ASPlacement ON ASPlacement.integrationType = Unified.integrationType WHERE asPlacement=?", new String[]{asPlacementId});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                sdkData = cursor.getBlob(cursor.getColumnIndex("sdkConfiguration"));
            }
            cursor.close();
        }
        return sdkData != null ? deserializeConfig(sdkData) : null;
    }


    public final boolean isPrefetchEnabled(@NonNull String asPlacementId) {
        SQLiteDatabase database = getReadableDatabase();
        boolean prefetchEnabled = false;
        // Only a stored value of exactly 1 counts as enabled. A 0, any other number, or no
        // matching row yields false, and with several rows for the same id the first one decides.
        Cursor cursor = database.rawQuery("SELECT prefetch FROM ASPlacement WHERE asPlacement =?", new String[]{asPlacementId});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                prefetchEnabled = cursor.getInt(cursor.getColumnIndex("prefetch")) == 1;
            }
            cursor.close();
        }
        return prefetchEnabled;
    }

    @Nullable
    public final AdapterConfig getConfigByImPlacement(long imPlacementId) {
        SQLiteDatabase database = getReadableDatabase();
        byte[] sdkData = null;
        // The long id is bound as its decimal text, for example 42 becomes "42". As in the other
        // lookups, only the first joined row is deserialized.
        Cursor cursor = database.rawQuery("SELECT Unified.sdkConfiguration FROM Unified INNER JOIN IMPlacement ON IMPlacement.integrationType = Unified.integrationType WHERE IMPlacement.imPlacement=?", new String[]{String.valueOf(imPlacementId)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                sdkData = cursor.getBlob(cursor.getColumnIndex("sdkConfiguration"));
            }
            cursor.close();
        }
        return sdkData != null ? deserializeConfig(sdkData) : null;
    }

    /**
     * Returns whether a session configuration is stored for the given session key and integration type.
     *
     * @param sessionKey      the session key as a string.
     * @param integrationType the integration key as a string.
     * @return boolean value whether the session key and config exist in the database.
     */
    public final boolean hasSessionConfig(@NonNull String sessionKey, String integrationType) {
        boolean found = false;
        SQLiteDatabase database = getReadableDatabase();
        // Both columns must match in the same row, so a matching sessionKey under another
        // integrationType gives false. Only the row count is checked; no column is read.
        Cursor cursor = database.rawQuery("SELECT sessionKey, integrationType FROM Unified WHERE sessionKey = ? AND integrationType = ?",
                new String[]{String.valueOf(sessionKey), String.valueOf(integrationType)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                found = true;
            }
            cursor.close();
        }

        return found;
    }

    @Nullable
    private static AdapterConfig deserializeConfig(byte[] data) {
        AdapterConfig adapterConfig = null;
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        ObjectInput oin = null;
        // Any Exception is caught, logged and turned into a null result. This includes a
        // ClassCastException when the stored object is not an AdapterConfig.
        try {
            oin = new ObjectInputStream(bis);
            adapterConfig = (AdapterConfig) oin.readObject();
        } catch (Exception e) {
            logDebug(logTag, "Something wnet wrong while converting SdkConfiguration to a byte array: " + e.getMessage());
        } finally {
            // Closing is attempted in every case. oin is still null when the ObjectInputStream
            // constructor itself failed, for example on a blob without a valid stream header, and
            // then only bis is closed.
            try {
                if (oin != null) {
                    oin.close();
                }
                bis.close();
            } catch (IOException ex) {
                logDebug(logTag, "Something went wrong while close the ByteArrayInputStream: " + ex.getMessage());
            }
        }
        return adapterConfig;

    }


    /**
     * Returns a serialized object for storage in the database, or null if serialization fails.
     */
    @Nullable
    private static byte[] serializeConfig(AdapterConfig adapterConfig) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutput objectOutputStream = null;
        try {
            // An AdapterConfig that is not Serializable makes writeObject throw
            // NotSerializableException, which is an IOException, so null is returned.
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(adapterConfig);
            // flush pushes bytes buffered inside the ObjectOutputStream into the byte array;
            // without it toByteArray could return an incomplete stream.
            objectOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            logDebug(logTag, "Something went wrong while converting SdkConfiguration to a byte array: " + e.getMessage());
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (Exception ex) {
                logDebug(logTag, "Something went wrong while closing the ByteArrayOutputStream: " + ex.getMessage());
            }
        }
        // Reached only after an IOException. The caller's insert then fails on the NOT NULL blob
        // column.
        return null;
    }

    // Logs through EvriRiaLog only while the EvriRia SDK is enabled, timing the call.
    public static void logDebug(String tag, String message) {
        // The call marker is always logged. EvriRiaLog is reached only while "com.evriria.sdk" is
        // enabled.
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return;
        }
        // startMeasure and stopMeasure bracket only the EvriRiaLog call, under the
        // "com.evriria.sdk" key.
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
        EvriRiaLog.d(tag, message);
        stats.stopMeasure("Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
    }

    // Measured class initialisation step; nothing is needed beyond the tag.
    static void initStatics() {}
}
