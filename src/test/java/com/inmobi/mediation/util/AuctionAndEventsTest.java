/*
 * Covers the unified auction request, event pings filled in from URL templates, per-unit tracking
 * and asplc events, and the engine event forwarder. Before each test, setUp runs
 * PreInitTest.preInitialise with its event URLs pointed at the tracking server, so every ping
 * lands in tracking.requests. tearDown stops both servers. Sending happens off the test thread, so
 * results are awaited with waitFor or with latches rather than read right after the call.
 */
package com.inmobi.mediation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.evriria.sdk.adapter.DemoNetInterstitialAdapter;
import com.evriria.sdk.http.HttpTaskListener;
import com.inmobi.ads.controller.AdController;
import com.inmobi.ads.controller.BannerAd;
import com.inmobi.ads.core.AdContent;
import com.inmobi.ads.core.AdRequest;
import com.inmobi.ads.core.AdSet;
import com.inmobi.ads.d.AdEngine;
import com.inmobi.ads.g.EngineEventForwarder;
import com.inmobi.commons.core.b.SdkEvent;
import com.inmobi.commons.core.network.NetworkRequest;
import com.inmobi.commons.utils.privacy.PrivacyStore;
import com.inmobi.prefetch.PreInitTest;
import com.inmobi.prefetch.network.UnifiedAuctionRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AuctionAndEventsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer tracking;
    private StandInServer configServer;

    @Before
    public void setUp() throws Exception {
        tracking = new StandInServer(null);
        configServer = PreInitTest.preInitialise(context, tracking.url("/ev"));
    }

    @After
    public void tearDown() {
        tracking.stop();
        configServer.stop();
    }

    /**
     * Polls every 10 ms for up to 300 tries, about three seconds, then asserts the condition once
     * more. A condition that never holds therefore fails the test instead of hanging it.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int n = 0; n < 300 && !condition.getAsBoolean(); n++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Builds an AdSet with request id rq, an auction floor of 1 and the given ads array. The other
     * two arguments are "int" and 42, and the auction test expects "int" to come back as adType.
     */
    private static AdSet adSet(String ads) throws Exception {
        return new AdSet(new JSONObject("{\"requestId\":\"rq\",\"adSetAuctionMeta\":{\"floor\":1},\"ads\":" + ads + "}"),
                "int", 42);
    }

    @Test
    public void auctionRequestSendsTheAdSetAndReportsTheReply() throws Exception {
        StandInServer auction = new StandInServer(null);
        auction.reply(200, "{\"winner\":\"i2\"}");
        // auctionUrl is a static field, so this URL stays set for any later request in the same
        // process.
        UnifiedAuctionRequest.auctionUrl = auction.url("/ua");
        // Two requests are sent, one expected to succeed and one to fail, and each callback counts
        // down once. outcome[0] holds the success as "code body", and outcome[1] holds the failure
        // as "url code".
        CountDownLatch done = new CountDownLatch(2);
        String[] outcome = new String[2];
        HttpTaskListener listener = new HttpTaskListener() {
            @Override
            public void onHttpTaskSuccess(String url, int code, Map<String, List<String>> headers, String body) {
                outcome[0] = code + " " + body;
                done.countDown();
            }

            @Override
            public void onHttpTaskFailure(String url, int code) {
                outcome[1] = url + " " + code;
                done.countDown();
            }
        };
        try {
            // With hasAd true, the ad with asplcId 7001 is expected to gain a dynamicBid of 1.25.
            // The last round sets it false, and that ad is then expected to be left out.
            DemoNetInterstitialAdapter.hasAd = true;
            String ads = "[{\"impressionId\":\"i1\",\"adAuctionMeta\":\"m1\"},"
                    + "{\"impressionId\":\"i2\",\"asplcId\":7001,\"adAuctionMeta\":\"m2\"}]";
            new UnifiedAuctionRequest().sendRequest(adSet(ads), false, listener);
            AdSet bad = adSet("[]");
            // org.json rejects NaN as a number, so this ad set cannot be written out. The request
            // is expected to fail with code 0 and never reach the server, because the next good
            // round is read as requests.get(1).
            bad.ads.add(new AdContent(new JSONObject()) {
                @Override
                public Object getAdAuctionMeta() {
                    return Double.NaN;
                }
            });
            new UnifiedAuctionRequest().sendRequest(bad, false, listener);
            assertTrue(done.await(10, TimeUnit.SECONDS));

            assertEquals("200 {\"winner\":\"i2\"}", outcome[0]);
            assertEquals(auction.url("/ua") + " 0", outcome[1]);
            // The recorded request is the good one. It carries requestId, adType, the set's
            // auction meta and each ad's meta, and only the second ad, the one with asplcId 7001,
            // gains a dynamicBid.
            JSONObject sent = new JSONObject(auction.requests.get(0).body);
            assertEquals("rq", sent.getString("requestId"));
            assertEquals("int", sent.getString("adType"));
            assertEquals(1, sent.getJSONObject("adSetAuctionMeta").getInt("floor"));
            JSONArray sentAds = sent.getJSONArray("ads");
            assertEquals("i1", sentAds.getJSONObject(0).getString("impressionId"));
            assertFalse(sentAds.getJSONObject(0).has("dynamicBid"));
            assertEquals("m2", sentAds.getJSONObject(1).getString("adAuctionMeta"));
            assertEquals(1.25, sentAds.getJSONObject(1).getDouble("dynamicBid"), 0);

            DemoNetInterstitialAdapter.hasAd = false;
            CountDownLatch second = new CountDownLatch(1);
            new UnifiedAuctionRequest().sendRequest(adSet(ads), false, new HttpTaskListener() {
                @Override
                public void onHttpTaskSuccess(String url, int code, Map<String, List<String>> headers, String body) {
                    second.countDown();
                }

                @Override
                public void onHttpTaskFailure(String url, int code) {
                }
            });
            assertTrue(second.await(10, TimeUnit.SECONDS));
            // With hasAd false, only one of the two ads is sent.
            assertEquals(1, new JSONObject(auction.requests.get(1).body).getJSONArray("ads").length());
        } finally {
            auction.stop();
        }
    }

    @Test
    public void eventPingsFillTheirPlaceholders() throws Exception {
        // Seeds the advertising id and a consent object so that ${adid} and ${gdpr_consent} have
        // values; the asserts expect ad-1 and 1 for them.
        Settings.Secure.putString(context.getContentResolver(), "advertising_id", "ad-1");
        PrivacyStore.setConsentObject(new JSONObject().put("gdpr_consent_available", true));
        String template = tracking.url("/ev/x?b=${buyer}&ev=${ev}&plc=${plc}&rid=${rid}&eu=${eu}&v=${sdkv}"
                + "&adid=${adid}&g=${gdpr_consent}");

        // sendEvent fills the template from the buyer, request id, event and placement arguments,
        // and the second call adds a value for ${ctxhash}. sendBaseEvent takes no template and is
        // expected to reach /ev/base on the tracking server set up by pre-init.
        EventTracker.sendEvent(template, "DemoNet", "r1", "load", "p1");
        EventTracker.sendEvent(template + "&c=${ctxhash}", "DemoNet", "r1", "show", "p1", "h1");
        EventTracker.sendBaseEvent("r2", "click", "p2");
        // The three pings are read by index, so the test relies on them arriving in the order they
        // were sent.
        waitFor(() -> tracking.requests.size() == 3);
        String first = tracking.requests.get(0).query;
        // The ${eu} value varies, so the first query is checked only at its start and its end.
        assertTrue(first, first.startsWith("b=DemoNet&ev=load&plc=p1&rid=r1&eu="));
        assertTrue(first, first.endsWith("&v=8.0.5&adid=ad-1&g=1"));
        assertTrue(tracking.requests.get(1).query.endsWith("&g=1&c=h1"));
        assertEquals("/ev/base", tracking.requests.get(2).path);
        assertEquals("plc=p2&rid=r2&ev=click&sdkv=8.0.5", tracking.requests.get(2).query);
    }

    @Test
    public void unitEventsUseTheLoadedAdsDataOrSendNothing() throws Exception {
        // The ad server and NetworkRequest.passPhrase share pp, so the encrypted ad load can be
        // read. adServerUrl sends the unit's ad request to this server.
        StandInServer adServer = new StandInServer("pp");
        NetworkRequest.passPhrase = "pp";
        com.inmobi.ads.f.AdNetworkRequest.adServerUrl = adServer.url("/ad");
        // The reply holds one ad with asplcId 7001 and a ctxHash of h9 in adSpecs. It has a click
        // URL whose template contains ${ctxhash}, and a show URL.
        adServer.reply(200, "{\"ads\":[{\"impressionId\":\"i1\",\"pubContent\":\"x\",\"asplcId\":7001,"
                + "\"adSpecs\":{\"ctxHash\":\"h9\"},\"trackingEvents\":[{\"type\":\"click\",\"trackingUrls\":["
                + JSONObject.quote(tracking.url("/t1?c=${ctxhash}")) + "]},{\"type\":\"show\",\"trackingUrls\":["
                + JSONObject.quote(tracking.url("/t2")) + "]}]}]}");
        CountDownLatch fetched = new CountDownLatch(1);
        AdController unit = BannerAd.create(context, new AdRequest.Builder("banner", "InMobi").build(),
                new AdController.Listener() {
                    @Override
                    public void onAdFetchSuccess() {
                        fetched.countDown();
                    }
                }, false);
        // empty is never loaded, so it has no ad data to build events from.
        AdController empty = BannerAd.create(context, new AdRequest.Builder("banner", "InMobi").build(),
                new AdController.Listener() {
                }, false);
        try {
            // Both events on the unloaded unit are expected to send nothing; the exact count of
            // two checked later counts only pings from unit.
            EventTracker.sendTrackingEvent(empty, "click");
            EventTracker.sendAsplcEvent(empty, "load", "r1", "p1");
            unit.load();
            // The fetch callback is expected to arrive through the main looper, which Robolectric
            // runs only when told, so the loop idles it between sleeps until the latch opens.
            for (int n = 0; n < 300 && fetched.getCount() > 0; n++) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(0, fetched.getCount());
            // A null request id is expected to send nothing. The next call sends the asplc ping,
            // and the click sends t1 with h9 in place of ${ctxhash}.
            EventTracker.sendAsplcEvent(unit, "load", null, "p1");
            EventTracker.sendAsplcEvent(unit, "load", "r1", "p1");
            EventTracker.sendTrackingEvent(unit, "click");
            waitFor(() -> tracking.requests.size() == 2);
            // The extra wait gives an unexpected third ping time to arrive before the count is
            // checked again.
            Thread.sleep(200);
            assertEquals(2, tracking.requests.size());
            assertEquals("/ev/asplc", tracking.requests.get(0).path);
            assertTrue(tracking.requests.get(0).query.startsWith("b=DemoNet&ev=load&rid=r1&plc=p1"));
            assertEquals("/t1", tracking.requests.get(1).path);
            assertEquals("c=h9", tracking.requests.get(1).query);

            // With ctxHash removed, the placeholder is expected to be replaced by nothing, giving
            // the query c=.
            unit.getAdData().getAdSpecs().remove("ctxHash");
            EventTracker.sendTrackingEvent(unit, "click");
            waitFor(() -> tracking.requests.size() == 3);
            assertEquals("c=", tracking.requests.get(2).query);
        } finally {
            adServer.stop();
        }
    }

    @Test
    public void engineTakesOnlyEventsOfEnabledEntries() throws Exception {
        // Only the entry "on" is enabled, so of the two events forwarded, only the one carrying
        // "on" should reach engine.handled.
        AdEngine engine = new AdEngine();
        engine.entries.get("on").enabled = true;
        EngineEventForwarder forwarder = new EngineEventForwarder(engine);
        SdkEvent enabled = new SdkEvent("on");
        forwarder.onEvent(new SdkEvent("off"));
        forwarder.onEvent(enabled);
        waitFor(() -> engine.handled.size() == 1);
        // Waits a little longer so that a late delivery of the "off" event would show up before
        // the exact list is compared.
        Thread.sleep(50);
        assertEquals(List.of(enabled), engine.handled);
    }
}
