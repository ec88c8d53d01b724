/*
 * Loads the privacy settings from storage into two immutable config objects and serves them to the
 * rest of the SDK. initialize replaces both objects whole, and the volatile fields let readers on
 * other threads see the new objects without locks. Until initialize runs, location is off and the
 * Wi-Fi flags are 0, which WifiUtils reads as filter on and SSIDs shown. Without a context,
 * initialize gets the store's defaults and so resets to those same values.
 */
package com.inmobi.privacy;

import com.inmobi.commons.core.storage.KeyValueStore;

/**
 * The user's privacy settings as stored in the "privacy_settings" store: whether location may be
 * used ("location_enabled", 1 or 0) and which Wi-Fi details may be collected ("wifi_flags").
 */
public final class PrivacySettings {
    private static volatile LocationConfig locationConfig = new LocationConfig(false);
    private static volatile Config config = new Config(0);

    /** Which Wi-Fi details may be collected (see WifiUtils). */
    public static final class Config {
        public final int wifiFlags;

        Config(int wifiFlags) {
            this.wifiFlags = wifiFlags;
        }
    }

    /** Whether the SDK may use the device's location. */
    public static final class LocationConfig {
        private final boolean enabled;

        LocationConfig(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    private PrivacySettings() {
    }

    /** Reads the stored settings. */
    public static void initialize() {
        KeyValueStore store = KeyValueStore.getStore("privacy_settings");
        locationConfig = new LocationConfig(store.getLong("location_enabled", 0) != 0);
        // The stored long is cut to its low 32 bits.
        config = new Config((int) store.getLong("wifi_flags", 0));
    }

    public static Config getConfig() {
        return config;
    }

    public static LocationConfig getLocationConfig() {
        return locationConfig;
    }
}
