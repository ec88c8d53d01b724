/*
 * Runs the library end to end as one Robolectric test. Two local StandInServer instances answer
 * the config and ad requests, and the library's static URL and pass-phrase fields are pointed at
 * them. Then pre-init, an interstitial's load, show and dismiss, and a measurement session run in
 * that order. Every asynchronous step is awaited with waitFor, which drains the main looper so
 * that callbacks posted there can run. Both servers are stopped in finally, whatever step fails.
 */
package com.inmobi.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.iab.omid.library.inmobi.lifecycle.d;
import com.inmobi.ads.controller.InterstitialAdController;
import com.inmobi.ads.core.AdRequestParams;
import com.inmobi.ads.omid.OmidAdSessionManager;
import com.inmobi.ads.omid.OmidSessionProvider;
import com.inmobi.commons.core.configs.AdConfig;
import com.inmobi.commons.core.network.NetworkRequest;
import com.inmobi.prefetch.PreInitManager;
import com.inmobi.prefetch.network.PreInitRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What an app does with the library, run on Robolectric: pre-initialise, load and show an
 * interstitial, measure a view. It starts the stand-in servers first and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    /**
     * Config the config server returns for pre-init. Placement 1001 is paired with 1500000000777,
     * the same number the interstitial's params use below, and prefetch is enabled for 1001.
     */
    private static final String CONFIG = """
            {"adapterConfigurationLists": {"InMobi": []},
             "ad": {"adCacheExpiration": 3600, "refreshEnabled": false},
             "baseEventUrl": "http://127.0.0.1/ev?ev=${ev}",
             "centralLogging": {"enabled": false, "lineCount": 10, "sendStackTrace": false},
             "inMobi": {"inMobiAccountId": "example-account", "ext": {},
                        "placements": [{"evriRiaPlacementId": 1001, "inMobiPlacementId": 1500000000777}],
                        "regs": {"bssid": true, "cell": true, "location": false}},
             "limits": {"cellular": 1, "wifi": 2},
             "placements": [{"id": 1001, "prefetchEnabled": true, "asplcids": []}],
             "timeouts": {"bitmap": 5000, "load": 8000, "show": 4000, "request": 7000,
                          "unified": {"step1a": 1000, "step1b": 1000, "step2u": 3000, "step3r": 1000, "step4s": 1000}},
             "vpaid": {"bridgeJSUrl": "http://127.0.0.1/b.js", "htmlUrl": "http://127.0.0.1/v.html",
                       "jsUrl": "http://127.0.0.1/v.js", "posterUrl": "http://127.0.0.1/p.gif", "debug": false,
                       "version": "2.0", "timeout": {"adLinearChange": 1000, "endcard": 1000, "heartbeat": 100,
                       "initAd": 3000, "ready": 3000, "startAd": 3000, "stopAd": 3000}}}
            """;
    /**
     * Ad reply holding one ad whose pubContent is HTML markup; handleLoadSuccess prints
     * getContent() once the ad has loaded.
     */
    private static final String AD = """
            {"requestId": "req-1", "ads": [{"impressionId": "imp-1",
             "pubContent": "<html><body><h1>Example interstitial</h1></body></html>"}]}
            """;

    /**
     * Polls the condition up to 500 times about 10 ms apart, roughly 5 s in all. It returns
     * silently when time runs out, so a step that never completes shows only in what is printed
     * afterwards, or in a later step failing.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Under Robolectric, work posted to the main looper runs when the test idles it, so
            // the posted library callbacks get to run between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The app's interstitial: it prints each callback. */
    static final class Interstitial extends InterstitialAdController {
        /**
         * Flags set by the callbacks below and polled through waitFor from the test thread.
         */
        boolean loaded;
        boolean shown;
        boolean dismissed;

        @Override
        public void handleLoadSuccess() {
            // The superclass handles the load first, so the content is in place before the flag
            // lets the test go on and before getContent() is printed.
            super.handleLoadSuccess();
            loaded = true;
            System.out.println("interstitial: loaded \"" + getContent() + "\"");
        }

        @Override
        public void prepareToShow() {
            System.out.println("interstitial: will show");
        }

        @Override
        public void onAdShown() {
            shown = true;
            System.out.println("interstitial: shown");
        }

        @Override
        public void onDismissed() {
            dismissed = true;
            System.out.println("interstitial: dismissed");
        }
    }

    @Test
    public void run() throws Exception {
        // A set-up activity gives the library an Activity context for pre-init, for loading and
        // for the measurement view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandInServer configServer = new StandInServer(null);
        // The ad server is built with the same pass phrase that is set on
        // NetworkRequest.passPhrase below; the config server is given none.
        StandInServer adServer = new StandInServer("example pass phrase");
        configServer.reply(200, CONFIG);
        adServer.reply(200, AD);
        // These are static fields, so they must be set before pre-init and load read them, and
        // they stay set for the rest of the process.
        PreInitRequest.configUrl = configServer.url("/config");
        com.inmobi.ads.f.AdNetworkRequest.adServerUrl = adServer.url("/ads");
        NetworkRequest.passPhrase = "example pass phrase";
        try {
            PreInitManager preInit = PreInitManager.getInstance();
            preInit.initialize(activity, new JSONObject().put("appKey", "example-app"), "EvriRia");
            System.out.println("pre-init: initialized=" + preInit.isInitialized("EvriRia")
                    + " prefetch(1001)=" + preInit.isPrefetchEnabled("1001")
                    + " imPlacement(1001)=" + preInit.getImPlacementId("1001")
                    + " requestTimeout=" + preInit.getTimeout("EvriRia").request + "ms");

            Interstitial interstitial = new Interstitial();
            AdRequestParams params = new AdRequestParams();
            // Same number as the inMobiPlacementId paired with placement 1001 in CONFIG.
            params.placement = 1500000000777L;
            params.adUnitId = "example-unit";
            interstitial.loadInterstitial(params, activity, false);
            // Starts the fetch; loaded becomes true only when handleLoadSuccess runs, which is
            // what the wait below watches.
            interstitial.interstitialAd.load();
            waitFor(() -> interstitial.loaded);
            // The ad server recorded each request body, so its placementId shows what the
            // controller actually sent; get(0) throws if no request reached the server.
            System.out.println("ad server: got a request for placement "
                    + new JSONObject(adServer.requests.get(0).body).getLong("placementId"));
            interstitial.interstitialAd.show(interstitial);
            waitFor(() -> interstitial.shown);
            interstitial.interstitialAd.dismiss();
            waitFor(() -> interstitial.dismissed);

            // Measurement runs after the ad flow. The provider is initialized with a default
            // AdConfig, a session with no trackers is started on a fresh view, sent state 0 and
            // ended, and then each recorded call is printed.
            OmidSessionProvider provider = OmidSessionProvider.SessionProviderHolder.instance;
            provider.initialize(activity, new AdConfig());
            OmidAdSessionManager session = new OmidAdSessionManager("native_display_ad",
                    provider.createSessionForTrackers(java.util.List.of(), "example"));
            session.startSession(new View(activity), null, null);
            session.onStateChange(0);
            session.endSession();
            for (String call : d.a().calls) {
                // Calls longer than 60 characters are cut to 60 plus an ellipsis, so each prints
                // on one line.
                System.out.println("measurement: " + (call.length() > 60 ? call.substring(0, 60) + "…" : call));
            }
        } finally {
            // Stopped in finally so both servers are released even when a step throws.
            configServer.stop();
            adServer.stop();
        }
    }
}
