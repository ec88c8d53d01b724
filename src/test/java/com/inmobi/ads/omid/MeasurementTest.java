/*
 * Drives OMID measurement. OmidSessionProvider builds session contexts from verification trackers
 * or a WebView, and OmidAdSessionManager starts a session on a view, forwards state and video
 * events and ends it. Every call the session makes is recorded as a string in bridge. setUp points
 * the lasting library state at each test's new application, reinitialises the provider and clears
 * bridge, so each test sees only its own calls. The tests cover a full video session, refused
 * calls, downloading and caching the OMID script, OmidTracker JSON round trips, and screen
 * broadcasts.
 */
package com.inmobi.ads.omid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.iab.omid.library.inmobi.adsession.d;
import com.iab.omid.library.inmobi.adsession.g;
import com.iab.omid.library.inmobi.adsession.video.a;
import com.inmobi.ads.modelsv2.NativeTracker;
import com.inmobi.commons.core.SdkSettings;
import com.inmobi.commons.core.configs.AdConfig;
import com.inmobi.commons.core.reporting.ErrorReporter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The provider is a process-wide singleton, so its state carries from one test to the next.
     */
    private final OmidSessionProvider provider = OmidSessionProvider.SessionProviderHolder.instance;
    private final List<String> bridge = com.iab.omid.library.inmobi.lifecycle.d.a().calls;

    @Before
    public void setUp() {
        SdkSettings.setAccountId(context, null);
        // The library stays active across tests; each test runs in a new application.
        com.iab.omid.library.inmobi.lifecycle.b.a().context = context;
        com.iab.omid.library.inmobi.lifecycle.c.a().context = context;
        provider.initialize(context, new AdConfig());
        // Cleared after initialize, so any calls made while initializing are not counted.
        bridge.clear();
    }

    /**
     * One OmidTracker and one impression tracker go in; only the OmidTracker becomes a
     * verification resource.
     */
    private d nativeContext() {
        List<NativeTracker> trackers = new ArrayList<>();
        trackers.add(new OmidTracker("v1", "p=1", "https://v.test/omid.js", NativeTracker.TrackerEventType.TRACKER_EVENT_TYPE_OMID, null));
        trackers.add(new NativeTracker("https://t.test/imp", 0, NativeTracker.TrackerEventType.TRACKER_EVENT_TYPE_IMPRESSION, null));
        return provider.createSessionForTrackers(trackers, "ref");
    }

    /**
     * Fails unless exactly one session is active.
     */
    private static g onlySession() {
        List<g> active = com.iab.omid.library.inmobi.lifecycle.a.a().activeAdSessions;
        assertEquals(1, active.size());
        return active.get(0);
    }

    @Test
    public void measuresANativeVideoAdFromStartToEnd() throws Exception {
        d sessionContext = nativeContext();
        assertEquals("v1", sessionContext.resources.get(0).vendorKey);
        assertEquals(1, sessionContext.resources.size());
        OmidAdSessionManager manager = new OmidAdSessionManager("native_video_ad", sessionContext);
        FrameLayout root = new FrameLayout(context);
        FrameLayout adUnit = new FrameLayout(context);
        View close = new View(context);
        // adUnit holds the measured root view and a close view. The expected obstructions are the
        // given overlay, then close; root itself is not included.
        adUnit.addView(root);
        adUnit.addView(close);
        View overlay = new View(context);

        manager.startSession(root, new View[] {overlay}, adUnit);
        g session = onlySession();
        assertSame(root, session.adView.get());
        assertEquals(List.of(overlay, close), session.obstructions);

        // The expected mapping is: state 0 gives foregrounded plus the impression; video 5 loaded
        // with its VAST properties; 6 start with duration 30; 9 firstQuartile; 13 volumeChange
        // reporting player volume 0 although 0.5 is passed; 1 fullscreen; 4 click; 7 pause; 8
        // resume; 17 a player error.
        manager.onStateChange(0);
        manager.onVideoEvent(5, 0, 1f, new a(true, 5, true, "preroll"));
        manager.onVideoEvent(6, 30, 0.5f, null);
        manager.onVideoEvent(9, 0, 0.5f, null);
        manager.onVideoEvent(13, 0, 0.5f, null);
        manager.onVideoEvent(1, 0, 0.5f, null);
        manager.onVideoEvent(4, 0, 0.5f, null);
        manager.onVideoEvent(7, 0, 0.5f, null);
        manager.onVideoEvent(8, 0, 0.5f, null);
        manager.onVideoEvent(17, 0, 0.5f, null);
        manager.endSession();

        // Only the prefix of the startSession payload is checked.
        assertTrue(bridge.get(0).startsWith("startSession({"));
        // The device volume is read from the library, so the expected strings hold whatever the
        // volume is.
        String deviceVolume = JSONObject.numberToString(com.iab.omid.library.inmobi.lifecycle.e.a().a);
        assertEquals(List.of("setState(\"foregrounded\")", "publishImpressionEvent()",
                "publishVideoEvent(\"loaded\",{\"skippable\":true,\"skipOffset\":5,\"autoPlay\":true,\"position\":\"preroll\"})",
                "publishVideoEvent(\"start\",{\"duration\":30,\"videoPlayerVolume\":0.5,\"deviceVolume\":" + deviceVolume + "})",
                "publishVideoEvent(\"firstQuartile\")",
                "publishVideoEvent(\"volumeChange\",{\"videoPlayerVolume\":0,\"deviceVolume\":" + deviceVolume + "})",
                "publishVideoEvent(\"playerStateChange\",{\"state\":\"fullscreen\"})",
                "publishVideoEvent(\"adUserInteraction\",{\"interactionType\":\"click\"})",
                "publishVideoEvent(\"pause\")", "publishVideoEvent(\"resume\")",
                "error(\"video\",\"Unknown Player error\")", "finishSession()"), bridge.subList(1, bridge.size()));
        assertTrue(com.iab.omid.library.inmobi.lifecycle.a.a().activeAdSessions.isEmpty());
    }

    @Test
    public void callsOutOfStateAndRepeatedImpressionsAreRefused() {
        // ErrorReporter keeps reports across tests, so the count is taken relative to its current
        // size.
        int reports = ErrorReporter.getInstance().getReports().size();
        OmidAdSessionManager manager = new OmidAdSessionManager("native_display_ad", nativeContext());
        // Both calls come before startSession. Each must add one error report, and neither may
        // reach the library.
        manager.onStateChange(0);
        manager.endSession();
        assertEquals(reports + 2, ErrorReporter.getInstance().getReports().size());
        assertTrue(bridge.isEmpty());

        manager.startSession(new View(context), null, null);
        manager.onStateChange(0);
        // A second state change would publish a second impression, so it throws, and the
        // impression is published only once.
        assertThrows(IllegalStateException.class, () -> manager.onStateChange(0));
        manager.endSession();
        assertEquals(1, bridge.stream().filter("publishImpressionEvent()"::equals).count());

        OmidAdSessionManager html = new OmidAdSessionManager("html_display_ad",
                provider.createSession(new WebView(context), null));
        html.startSession(new View(context), null, null);
        // For an html_display_ad session, even the first state change is refused.
        assertThrows(IllegalStateException.class, () -> html.onStateChange(0));
        html.endSession();
    }

    @Test
    public void providerDownloadsTheScriptWhenStaleAndUsesIt() throws Exception {
        assertTrue(provider.isEnabled());
        // Before any download, the bundled script is used.
        assertTrue(nativeContext().js.startsWith(";(function(omidGlobal)"));
        WebView webView = new WebView(context);
        assertSame(webView, provider.createSession(webView, "ref").webView);
        // A reference of 257 characters is refused, while "ref" is accepted.
        assertThrows(IllegalArgumentException.class, () -> provider.createSession(webView, "x".repeat(257)));

        StandInServer scriptHost = new StandInServer(null);
        try {
            scriptHost.reply(200, "window.omidServiceLoaded=true;");
            AdConfig config = new AdConfig();
            config.viewabilityConfig.omidConfig.url = scriptHost.url("/omsdk.js");
            // Initializing with a script URL starts a download in the background. The loop polls
            // up to three seconds for the store's last_updated_ts to be set.
            provider.initialize(context, config);
            for (int i = 0; i < 300 && OmidJsStore.JsStoreHolder.instance.store.getLong("last_updated_ts", 0) == 0; i++) {
                Thread.sleep(10);
            }
            assertEquals("window.omidServiceLoaded=true;", nativeContext().js);

            // The script was just updated, so a second initialize must not fetch it again. The
            // single request asked for gzip encoding.
            provider.initialize(context, config);
            Thread.sleep(200);
            assertEquals(1, scriptHost.requests.size());
            assertEquals("gzip", scriptHost.requests.get(0).headers.get("Accept-encoding").get(0));
        } finally {
            scriptHost.stop();
        }
    }

    @Test
    public void verificationTrackersRoundTripThroughJson() throws Exception {
        java.util.Map<String, String> extras = new java.util.HashMap<>();
        extras.put("k", "v");
        OmidTracker tracker = new OmidTracker("vendor", "p=1", "https://v.test/omid.js",
                NativeTracker.TrackerEventType.TRACKER_EVENT_TYPE_OMID, extras);
        // toString yields JSON in which the extras map is written as "k=v".
        JSONObject json = new JSONObject(tracker.toString());
        assertEquals("k=v", json.getString("extras"));

        OmidTracker back = (OmidTracker) OmidTracker.fromJson(json);
        assertEquals("vendor", back.vendorKey);
        assertEquals("p=1", back.verificationParams);
        assertEquals("https://v.test/omid.js", back.url);
        assertEquals(NativeTracker.TrackerEventType.TRACKER_EVENT_TYPE_OMID, back.eventType);

        // Without vendorKey, fromJson falls back to a plain NativeTracker with its type
        // lowercased. Without a type as well, it returns null.
        json.remove("vendorKey");
        json.put("type", "Webview_Ping");
        NativeTracker plain = OmidTracker.fromJson(json);
        assertFalse(plain instanceof OmidTracker);
        assertEquals("webview_ping", plain.trackerType);
        json.remove("type");
        assertNull(OmidTracker.fromJson(json));
    }

    @Test
    public void screenStateReachesLiveSessions() {
        OmidAdSessionManager manager = new OmidAdSessionManager("native_display_ad", nativeContext());
        manager.startSession(new View(context), null, null);
        bridge.clear();

        // idle() runs the queued main-looper work so each broadcast is handled before the next
        // step. Screen off gives backgrounded, and screen on or user present gives foregrounded.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        manager.endSession();
        // After endSession, a screen-off broadcast must add nothing beyond finishSession.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("setState(\"backgrounded\")", "setState(\"foregrounded\")", "setState(\"backgrounded\")",
                "setState(\"foregrounded\")", "finishSession()"), bridge);
    }
}
