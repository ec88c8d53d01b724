/*
 * Robolectric tests that drive the banner, interstitial and native ad controllers end to end
 * against a local HTTP server. Each test resets pre-init, points ad requests at the server and
 * sets the same pass phrase on both sides. The server records each request's body, which the tests
 * read as JSON, and answers with whatever reply was last set. Controller callbacks are recorded as
 * strings in calls, and waitFor idles the main looper while polling so callbacks posted there run
 * before the assertions.
 */
package com.inmobi.ads.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.evriria.sdk.controller.listener.ExecutePlacementListener;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.ads.core.AdRequestParams;
import com.inmobi.ads.f.AdNetworkRequest;
import com.inmobi.commons.core.SdkSettings;
import com.inmobi.commons.core.network.NetworkRequest;
import com.inmobi.prefetch.PreInitTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdUnitsTest {
    /**
     * The default reply: one ad with content "<p>one</p>", the content several tests expect to end
     * up shown.
     */
    static final String AD = "{\"requestId\":\"r1\",\"ads\":[{\"impressionId\":\"i1\",\"pubContent\":\"<p>one</p>\"}]}";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, so entries added on another thread while the test polls in waitFor are
     * seen safely.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private StandInServer adServer;

    @Before
    public void setUp() throws Exception {
        // Clears pre-init state so each test starts as if the SDK had never been pre-initialised.
        PreInitTest.resetPreInit();
        // Same phrase as the server below; the encrypted exchange only opens when both sides
        // derive the same wrapping key from it.
        NetworkRequest.passPhrase = "ad secret";
        adServer = new StandInServer("ad secret");
        adServer.reply(200, AD);
        // Every ad request the controllers make goes to this server's /ad path.
        AdNetworkRequest.adServerUrl = adServer.url("/ad");
    }

    @After
    public void tearDown() {
        adServer.stop();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds plus looper time, before the final
        // assertion fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Runs callbacks posted to the main looper, which does not advance by itself while the
            // test thread sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static AdRequestParams params(long placement) {
        AdRequestParams params = new AdRequestParams();
        params.placement = placement;
        params.extras = Map.of("k", "v");
        // Example: params(42) gives "unit-42", the id the tests look for in the sent body.
        params.adUnitId = "unit-" + placement;
        return params;
    }

    /**
     * Records each banner callback; the overrides that call super keep the controller's own
     * handling before recording.
     */
    class Banner extends BannerAdController {
        @Override
        public void onAdShown() {
            calls.add("shown");
        }

        @Override
        public void onAdLoadSucceeded() {
            super.onAdLoadSucceeded();
            calls.add("loaded");
        }

        @Override
        public void handleLoadFailure(AdController controller, InMobiAdRequestStatus status) {
            super.handleLoadFailure(controller, status);
            // A status without a message records as "failed:CODE", one with a message as
            // "failed:CODE:message".
            calls.add("failed:" + status.getStatusCode() + (status.getMessage() == null ? "" : ":" + status.getMessage()));
        }

        @Override
        public void onRequestCreated(byte[] signals) {
            calls.add("signals:" + new String(signals, StandardCharsets.UTF_8));
        }

        @Override
        public void onRequestCreationFailed(InMobiAdRequestStatus status) {
            calls.add("signalsFailed:" + status.getStatusCode());
        }
    }

    class Interstitial extends InterstitialAdController {
        @Override
        public void prepareToShow() {
            calls.add("willShow");
        }

        @Override
        public void onAdShown() {
            calls.add("shown");
        }

        @Override
        public void onDismissed() {
            calls.add("dismissed");
        }

        @Override
        public void handleLoadSuccess() {
            super.handleLoadSuccess();
            calls.add("loaded");
        }

        @Override
        public void onAdCleanup() {
            super.onAdCleanup();
            calls.add("cleanup");
        }

        @Override
        public void handleLoadFailure(AdController controller, InMobiAdRequestStatus status) {
            super.handleLoadFailure(controller, status);
            calls.add("failed:" + status.getStatusCode());
        }
    }

    /**
     * Native loader with no-op show hooks; only load failures are recorded.
     */
    class Native extends AbstractAdLoader {
        @Override
        public void prepareToShow() {
        }

        @Override
        public void onAdShown() {
        }

        @Override
        public void handleLoadFailure(AdController controller, InMobiAdRequestStatus status) {
            super.handleLoadFailure(controller, status);
            calls.add("failed:" + status.getStatusCode());
        }
    }

    @Test
    public void bannerLoadsFailsOverAndAppliesRefreshRules() throws Exception {
        Banner banner = new Banner();
        banner.loadAd(context, params(42), "ck1");
        // Right after loadAd, the primary banner is the one waiting to load.
        assertSame(banner.primaryBanner, banner.pendingAd);
        // Replaces the content key before the request goes out, so the sent body is checked for
        // "ck2", not "ck1".
        banner.setCustomData("ck2", false);
        // Two ads, the first with empty content: the banner has to fail over to the second, which
        // records FailoverExecuted on the current banner.
        adServer.reply(200, "{\"requestId\":\"r2\",\"ads\":[{\"impressionId\":\"bad\",\"pubContent\":\"\"},"
                + "{\"impressionId\":\"i2\",\"pubContent\":\"<p>two</p>\"}]}");
        banner.pendingAd.load();
        waitFor(() -> calls.contains("loaded"));

        JSONObject sent = new JSONObject(adServer.requests.get(0).body);
        assertEquals(42, sent.getLong("placement"));
        assertEquals("banner", sent.getString("adType"));
        assertEquals("unit-42", sent.getString("adUnitId"));
        assertEquals("ck2", sent.getString("contentKey"));
        // After a load the banners swap roles: the loaded primary is shown and the secondary waits
        // for the next load.
        assertSame(banner.primaryBanner, banner.currentAd);
        assertSame(banner.secondaryBanner, banner.pendingAd);
        assertTrue(banner.currentAd.events.contains("FailoverExecuted"));
        assertTrue(banner.isReadyToShow());
        assertEquals("<p>two</p>", banner.getContent());
        assertEquals("r2", banner.getResponseJson().getString("requestId"));
        assertTrue(banner.isAdReady());

        // With 60 as the second argument, an interval of 10 comes back as 20 while 30 is kept.
        assertEquals(20, banner.resolveRefreshInterval(10, 60));
        assertEquals(30, banner.resolveRefreshInterval(30, 60));
        assertEquals(60, banner.getRefreshDelay());
        // 25 seconds since the last load allows a refresh; 5 seconds does not, and reports
        // EARLY_REFRESH_REQUEST with the 20-second message.
        assertTrue(banner.canRefresh(SystemClock.elapsedRealtime() - 25000));
        assertFalse(banner.canRefresh(SystemClock.elapsedRealtime() - 5000));
        assertTrue(calls.contains("failed:EARLY_REFRESH_REQUEST:Ad cannot be refreshed before 20 seconds"));

        calls.clear();
        adServer.reply(200, AD);
        banner.pendingAd.load();
        waitFor(() -> calls.contains("loaded"));
        // The next load fills the secondary, so the roles swap back.
        assertSame(banner.secondaryBanner, banner.currentAd);
        assertSame(banner.primaryBanner, banner.pendingAd);
        assertEquals("<p>one</p>", banner.getContent());

        // A 503 maps to SERVER_ERROR, and the third recorded request is expected to carry no
        // contentKey.
        adServer.reply(503, "busy");
        banner.pendingAd.load();
        waitFor(() -> calls.contains("failed:SERVER_ERROR"));
        assertFalse(new JSONObject(adServer.requests.get(2).body).has("contentKey"));
    }

    @Test
    public void interstitialLoadsShowsDismissesAndFails() throws Exception {
        // A real activity, since the interstitial shows a dialog that the test checks.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Interstitial interstitial = new Interstitial();
        interstitial.loadInterstitial(params(7), activity, false);
        InterstitialAd ad = interstitial.interstitialAd;
        // A second loadInterstitial with the same params keeps the existing ad.
        interstitial.loadInterstitial(params(7), activity, false);
        assertSame(ad, interstitial.interstitialAd);
        ad.load();
        waitFor(() -> calls.contains("loaded"));
        assertEquals("int", new JSONObject(adServer.requests.get(0).body).getString("adType"));

        ad.show(interstitial);
        waitFor(() -> calls.contains("shown"));
        // The exact order: loaded, then willShow before shown.
        assertEquals(List.of("loaded", "willShow", "shown"), calls);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Loading while the ad is on screen fails with AD_ACTIVE and does not count as a failover.
        ad.load();
        waitFor(() -> calls.contains("failed:AD_ACTIVE"));
        assertFalse(ad.events.contains("FailoverExecuted"));

        // A show timeout while the ad is shown dismisses it and closes the dialog.
        interstitial.onShowTimeOut();
        waitFor(() -> calls.contains("dismissed"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Showing an ad that was already dismissed leads to cleanup instead of a second show.
        ad.show(interstitial);
        waitFor(() -> calls.contains("cleanup"));

        calls.clear();
        // With showPending set, a load is followed by the show without an explicit show call.
        interstitial.showPending = true;
        ad.load();
        waitFor(() -> calls.contains("shown"));
        ad.dismiss();
        waitFor(() -> calls.contains("dismissed"));
        // After a manual dismiss the show timeout cleans up, so the whole sequence ends with
        // cleanup.
        interstitial.onShowTimeOut();
        waitFor(() -> calls.contains("cleanup"));
        assertEquals(List.of("willShow", "shown", "dismissed", "cleanup"), calls);
    }

    @Test
    public void prefetchedInterstitialFetchesOnCreation() throws Exception {
        Interstitial interstitial = new Interstitial();
        // Passing true fetches at once: no load call is made, yet exactly one request reaches the
        // server.
        interstitial.loadInterstitial(params(8), context, true);
        waitFor(() -> calls.contains("loaded"));
        assertEquals(1, adServer.requests.size());
        JSONObject sent = new JSONObject(adServer.requests.get(0).body);
        assertEquals("unit-8", sent.getString("adUnitId"));
        // The prefetched request carries the activity monetization context even though an
        // application context was passed.
        assertEquals("MONETIZATION_CONTEXT_ACTIVITY", sent.getString("monetizationContext"));
    }

    @Test
    public void nativeUnitIsCreatedOnceAndLoads() throws Exception {
        Native loader = new Native();
        loader.loadAd(params(9), context);
        NativeAdUnit unit = loader.controller;
        // A second loadAd keeps the same unit, and nothing is active until that unit loads.
        loader.loadAd(params(9), context);
        assertSame(unit, loader.controller);
        assertFalse(loader.hasActiveAd());

        unit.load();
        waitFor(loader::hasActiveAd);
        assertEquals("unit-9", new JSONObject(adServer.requests.get(0).body).getString("adUnitId"));

        // A 500 maps to SERVER_ERROR, while a 200 with an unparsable body maps to INTERNAL_ERROR.
        adServer.reply(500, "");
        unit.load();
        waitFor(() -> calls.contains("failed:SERVER_ERROR"));
        adServer.reply(200, "not json");
        unit.load();
        waitFor(() -> calls.contains("failed:INTERNAL_ERROR"));
    }

    @Test
    public void signalsAreBlockedByStateOrNetworkAndOpenTheirBidResponse() throws Exception {
        Banner banner = new Banner();
        banner.loadAd(context, params(11), "ck");
        BannerAd unit = banner.pendingAd;

        // Paired in order with the first three expected failures: states 1, 10 and 8 each block
        // the signals request with its own status.
        int[] blockingStates = {1, 10, 8};
        for (int state : blockingStates) {
            unit.state = state;
            banner.requestAdSignals();
        }
        // With an account id set and no active network, NetworkUtils.isNetworkAvailable reports
        // offline and the request fails with NETWORK_UNREACHABLE.
        SdkSettings.setAccountId(context, "acct");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        banner.requestAdSignals();
        assertEquals(List.of("signalsFailed:GET_SIGNALS_CALLED_WHILE_LOADING", "signalsFailed:FETCHING_SIGNALS_STATE_ERROR",
                "signalsFailed:AD_ACTIVE", "signalsFailed:NETWORK_UNREACHABLE"), calls);

        calls.clear();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network restored and state 0, the signals arrive once through onRequestCreated.
        unit.state = 0;
        banner.requestAdSignals();
        waitFor(() -> calls.size() == 1);
        assertTrue(unit.events.contains("AdGetSignalsRequested"));
        String signals = calls.get(0).substring("signals:".length());

        NetworkRequest bid = new NetworkRequest("POST", adServer.url("/bid"));
        // The signals go to the server unencrypted, and the server's reply, the default ad, serves
        // as the bid response.
        bid.useEncryption = false;
        bid.body = signals;
        String bidResponse = bid.execute().body;
        // The bid is the first request the server saw, so no ad request came before it, and the
        // signals carry placement 11.
        assertEquals(11, new JSONObject(adServer.requests.get(0).body).getLong("placement"));
        // Handing the bid response to the controller loads the unit with the default ad's content.
        banner.handleResponse(bidResponse.getBytes(StandardCharsets.UTF_8));
        waitFor(() -> calls.contains("loaded"));
        assertEquals("<p>one</p>", unit.content);
    }

    @Test
    public void resolvesMediationPlacementIdAfterPreInit() throws Exception {
        // Before pre-init no mapping exists, so Long.MIN_VALUE comes back.
        assertEquals(Long.MIN_VALUE, BaseAdListener.resolvePlacementId(1500000000001L));
        // Pre-init fetches its config from a second server, which the finally block stops even
        // when an assertion fails.
        StandInServer configServer = PreInitTest.preInitialise(context, "http://127.0.0.1/ev");
        try {
            assertEquals(3000000101L, BaseAdListener.resolvePlacementId(1500000000001L));
            // An id absent from the config also gives Long.MIN_VALUE.
            assertEquals(Long.MIN_VALUE, BaseAdListener.resolvePlacementId(99L));
        } finally {
            configServer.stop();
        }
    }

    @Test
    public void placementListenerDefaultsLogAndIgnore() {
        // Only play is overridden; pause and onAdUnitCreated fall back to defaults that log under
        // the listener's tag and record nothing.
        ExecutePlacementListener listener = new ExecutePlacementListener() {
            @Override
            public void play() {
                calls.add("play");
            }
        };
        listener.play();
        listener.pause();
        listener.onAdUnitCreated(null);
        assertEquals(List.of("play"), calls);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ExecutePlacementListener");
        // One log line each for pause and onAdUnitCreated, with the pause line first.
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg.startsWith("pause was called"));
    }
}
