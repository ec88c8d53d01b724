/*
 * Wraps a named SharedPreferences file; preferences() looks up the SDK's context on every call
 * instead of keeping it, so a store created early starts working as soon as the context is set.
 * getStore builds a fresh object each time, but all instances with one name share the same file.
 */
package com.inmobi.commons.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.inmobi.commons.core.SdkSettings;

/**
 * A named, persistent key-value store on the platform's shared preferences. Until the SDK has
 * its context, reads give their defaults and writes are dropped.
 */
public final class KeyValueStore {
    private final String name;

    private KeyValueStore(String name) {
        this.name = name;
    }

    public static KeyValueStore getStore(String name) {
        return new KeyValueStore(name);
    }

    private SharedPreferences preferences() {
        Context context = SdkSettings.getContext();
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            // apply makes the value visible to reads in this process at once and writes it to disk
            // in the background.
            preferences.edit().putString(key, value).apply();
        }
    }

    public void putLong(String key, long value) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().putLong(key, value).apply();
        }
    }

    /** The string stored under the key, or null. */
    public String getString(String key) {
        SharedPreferences preferences = preferences();
        return preferences == null ? null : preferences.getString(key, null);
    }

    /**
     * A key stored under another type makes the platform throw ClassCastException rather than
     * return the default.
     */
    public long getLong(String key, long defaultValue) {
        SharedPreferences preferences = preferences();
        return preferences == null ? defaultValue : preferences.getLong(key, defaultValue);
    }
}
