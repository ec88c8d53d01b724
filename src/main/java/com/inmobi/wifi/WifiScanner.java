/*
 * Runs one Wi-Fi scan at a time and keeps its filtered results in a static list. start() takes the
 * application context and calls startScan on the calling thread's Looper. startScan creates a
 * Handler, posts a 10-second timeout that calls stop(), registers the SCAN_RESULTS receiver on
 * that handler and asks WifiManager to scan. When results arrive, the receiver calls stop() first,
 * then copies each result that is not excluded into a WifiScanEntry and replaces scanResults.
 * While the handler is non-null a scan is in progress. stop() clears the handler, the context and
 * the receiver registration, so the next scan can start.
 */
package com.inmobi.wifi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.privacy.PrivacySettings;
import com.inmobi.commons.core.SdkSettings;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class WifiScanner {
    @SuppressLint("StaticFieldLeak")
    static Context appContext;

    static List<WifiScanEntry> scanResults;
    private static final String TAG = "c";
    private static IntentFilter scanFilter = null;
    private static Handler handler;
    private static boolean receiverRegistered;
    private static Runnable timeoutTask;

    @SuppressLint({"WifiManagerPotentialLeak","MissingPermission"})
    private static BroadcastReceiver scanReceiver = null;

    // SafeDK wraps static initialization in a start-time measurement; nothing is set up when the SDK is disabled
    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/a/b/c;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/a/b/c;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/a/b/c;-><clinit>()V");
        }
    }

    /**
     * Builds the filter, the timeout task and the receiver once, and startScan and stop reuse them
     * for every scan.
     */
    static void initStatics() {
        scanFilter = new IntentFilter("android.net.wifi.SCAN_RESULTS");

        timeoutTask = new Runnable() {
            @Override
            public final void run() {
                    WifiScanner.stop();
            }
        };

        scanReceiver = new BroadcastReceiver() {
            // SafeDK constructor tracing, logged by both generated constructors
            {
                Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/a/b/c$2;-><init>()V");
                StartTimeStats instance = StartTimeStats.getInstance();
                Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/a/b/c$2;-><init>()V");
                DexBridge.startMeasureIfSDKEnabled("com.inmobi|Lcom/inmobi/a/b/c$2;-><init>()V");
                instance.stopMeasure("Lcom/inmobi/a/b/c$2;-><init>()V");
            }

            public void handleScanResults(Context context, Intent intent) {
                // The WifiManager is fetched before stop(), because stop() sets appContext to
                // null.
                WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                WifiScanner.stop();
                List<ScanResult> results = wifiManager.getScanResults();

                PrivacySettings.initialize();
                // Both tests below read this one flag word. The first test is combined with each
                // SSID to decide whether a result is dropped. When the second test is true, every
                // kept entry gets a null SSID.
                int x = PrivacySettings.getConfig().wifiFlags;

                boolean hideBssid = WifiUtils.isFilterEnabled(x);
                boolean hideSsid = WifiUtils.isFlagSet(x,1);

                List<WifiScanEntry> scanResultbkp = new ArrayList<>();
                if (results != null) {
                    for (ScanResult sr : results) {
                        if (!WifiUtils.isExcluded(hideBssid,sr.SSID)) {
                            WifiScanEntry e = null;
                            if (sr != null) {
                                e = new WifiScanEntry();
                                e.bssid = WifiUtils.bssidToLong(sr.BSSID);
                                e.ssid = hideSsid ? null : sr.SSID;
                                e.level = sr.level;
                            }

                            scanResultbkp.add(e);
                        }

                    }
                }
                // The whole list reference is swapped in one step. A caller of getScanResults
                // therefore sees either the previous complete list or the new one.
                WifiScanner.scanResults = scanResultbkp;
            }

            @Override
            public final void onReceive(Context context, Intent intent) {
                Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/a/b/c$2;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
                // When the SDK is disabled, the results are ignored and stop() is not called here,
                // so the timeout performs the cleanup.
                if (!DexBridge.isSDKEnabled("com.inmobi")) {
                    return;
                }
                LocationBridge.monitorLocationAccess("com.inmobi", intent, "onReceive");
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.inmobi",
                        "Lcom/inmobi/a/b/c$2;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
                handleScanResults(context, intent);
                instance.stopMeasure("Lcom/inmobi/a/b/c$2;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
            }
        };
    }

    public static boolean start() {
        appContext = SdkSettings.getContext();
        // The calling thread must have a Looper, because the handler, the timeout and the receiver
        // callbacks all run on it.
        return startScan(Looper.myLooper());
    }

    /**
     * Returns null until a broadcast has been handled. After that it keeps the last list, even
     * after stop().
     */
    public static List<WifiScanEntry> getScanResults() {
        return scanResults;
    }

    @SuppressLint("MissingPermission")
    private static synchronized boolean startScan(Looper eventLooper) {
        // A non-null handler means a scan is still pending, so a second start is refused.
        if (handler != null) {
            return false;
        }
        Context context = SdkSettings.getContext();
        if (context == null) {
            return false;
        }
        // Set under the lock, so a stop() that cleared it meanwhile cannot leave it null here.
        appContext = context;
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // When Wi-Fi is off, the method returns before the handler is created, so no timeout or
        // receiver is left behind.
        if (manager == null || !manager.isWifiEnabled()) {
            return false;
        }
        handler = new Handler(eventLooper);

        // If no broadcast arrives within 10000 ms, stop() unregisters the receiver and scanResults
        // keeps its previous value.
        handler.postDelayed(timeoutTask, 10000);

        if (!receiverRegistered) {
            receiverRegistered = true;
            appContext.registerReceiver(scanReceiver, scanFilter, null, handler);
        }

        // If startScan returns false, the handler and receiver stay in place until the timeout
        // calls stop().
        return manager.startScan();
    }

    static synchronized void stop() {
        if (handler == null) {
            return;
        }

        // Removes the pending timeout, so a finished scan does not trigger a second stop().
        handler.removeCallbacks(timeoutTask);

        if (receiverRegistered) {
            receiverRegistered = false;
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That exception is swallowed so the cleanup below still runs.
            try {
                appContext.unregisterReceiver(scanReceiver);
            } catch (IllegalArgumentException e) {

            }
        }

        // Clearing the handler is what lets the next startScan proceed.
        handler = null;
        appContext = null;
    }
}
