/*
 * Interprets the Wi-Fi flags bit by bit and converts BSSIDs to numbers; every method is a pure
 * function of its arguments.
 */
package com.inmobi.wifi;

/**
 * The Wi-Fi privacy flags and BSSID conversion. Flag bit 0 turns off the filter that leaves out
 * networks whose owners opt out (an SSID ending in "_nomap"); bit 1 hides SSIDs.
 */
public final class WifiUtils {
    private WifiUtils() {
    }

    public static boolean isFilterEnabled(int flags) {
        return !isFlagSet(flags, 0);
    }

    public static boolean isFlagSet(int flags, int bit) {
        // Example: flags 3 and bit 1 give 3 & 2 = 2, so the flag is set; by the same rule,
        // isFilterEnabled(1) is false and isFilterEnabled(2) is true.
        return (flags & (1 << bit)) != 0;
    }

    /** Whether a network is left out: with the filter on, one whose SSID opts out. */
    public static boolean isExcluded(boolean filter, String ssid) {
        return filter && ssid != null && ssid.endsWith("_nomap");
    }

    /** "aa:bb:cc:dd:ee:ff" as the 48-bit number it spells; 0 for anything else. */
    public static long bssidToLong(String bssid) {
        if (bssid == null) {
            return 0;
        }
        // Colons are removed wherever they are, so twelve hex digits without any colon parse as
        // well; "00:00:00:00:01:00" gives 256.
        String hex = bssid.replace(":", "");
        if (hex.length() != 12) {
            return 0;
        }
        try {
            return Long.parseLong(hex, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
