/*
 * Tests WifiScanner against Robolectric's Wi-Fi manager, which is given two scan results before
 * each test. start returns true only when a scan begins, and false while a scan is running, while
 * Wi-Fi is off, or when SdkSettings has no context. A scan ends when results are delivered on the
 * main looper, or after ten seconds without them. The second network is left out of the results
 * until wifi_flags in the privacy_settings store is set to 0b11; after that it is kept with a null
 * SSID.
 */
package com.inmobi.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.inmobi.commons.core.SdkSettings;
import com.inmobi.commons.core.storage.KeyValueStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiScannerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WifiManager wifi;

    @Before
    public void setUp() {
        SdkSettings.setAccountId(app, null);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(List.of(
                ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "", -40, 2412),
                ShadowScanResult.newInstance("cafe_nomap", "66:77:88:99:aa:bb", "", -70, 2437)));
    }

    /** Robolectric's Wi-Fi manager broadcasts the results of a scan that finds networks. */
    private static void deliverScan() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanFillsResultsLeavingOutOptedOutNetworks() {
        assertTrue(WifiScanner.start());
        assertFalse(WifiScanner.start());
        deliverScan();

        List<WifiScanEntry> results = WifiScanner.getScanResults();
        assertEquals(1, results.size());
        // The BSSID is kept as a long: the six bytes 00:11:22:33:44:55, read in order, give
        // 0x001122334455.
        assertEquals(0x001122334455L, results.get(0).bssid);
        assertEquals("home", results.get(0).ssid);
        assertEquals(-40, results.get(0).level);

        KeyValueStore.getStore("privacy_settings").putLong("wifi_flags", 0b11);
        assertTrue(WifiScanner.start());
        deliverScan();
        results = WifiScanner.getScanResults();
        assertEquals(2, results.size());
        assertNull(results.get(1).ssid);
        assertEquals(0x66778899aabbL, results.get(1).bssid);
    }

    @Test
    public void scanEndsAfterTenSecondsWithoutResultsAndNeedsWifiAndContext() throws Exception {
        shadowOf(wifi).setScanResults(List.of());
        assertTrue(WifiScanner.start());
        // At 9999 ms the scan is still running, so start refuses; one more millisecond reaches ten
        // seconds and ends the scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertFalse(WifiScanner.start());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        wifi.setWifiEnabled(false);
        assertFalse(WifiScanner.start());
        wifi.setWifiEnabled(true);
        assertTrue(WifiScanner.start());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));

        // SdkSettings.context is a private static field, cleared by reflection to show that start
        // refuses without a context.
        Field context = SdkSettings.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        assertFalse(WifiScanner.start());
    }
}
