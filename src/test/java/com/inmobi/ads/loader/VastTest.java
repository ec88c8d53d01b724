/*
 * Exercises VAST loading through AdLoader.load(content, config, callback), which turns VAST XML in
 * ad content into a VastAd, picks its media URL, stores the ad in AdDao and reports success or
 * failure to the callback. Other tests drive the parts directly: AdSelector's choice of media URL,
 * CompanionSelector's match of a companion to a slot, and OmidVerificationParser. A loopback
 * HttpServer, started before each test, answers media requests and records every request line in
 * heads, so a test can count how often media was probed.
 */
package com.inmobi.ads.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.inmobi.ads.core.AdConfigs;
import com.inmobi.ads.core.AdContent;
import com.inmobi.ads.core.AdDao;
import com.inmobi.ads.core.VastAd;
import com.inmobi.ads.modelsv2.AdElement;
import com.inmobi.ads.modelsv2.NativeAdModel;
import com.inmobi.ads.modelsv2.NativeTracker;
import com.inmobi.ads.modelsv2.ElementStyle;
import com.inmobi.ads.omid.OmidTracker;
import com.inmobi.commons.core.configs.AdConfig;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VastTest {
    /**
     * Bound to port 0 on loopback so the system picks a free port; media() reads the chosen port
     * back.
     */
    private HttpServer mediaHost;
    /**
     * Stays closed until a test counts it down, so any request to /slow blocks for up to five
     * seconds; this keeps a first load in flight while a second load of the same ad arrives.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Holds one "METHOD /path" entry per request. The tests compare its size to prove that the
     * media was probed only once.
     */
    private final List<String> heads = new ArrayList<>();

    /** A media host that answers HEAD /name?size with that Content-Length; /slow waits for release. */
    @Before
    public void setUp() throws Exception {
        mediaHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets other requests proceed while a /slow request is blocked on release.
        mediaHost.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        mediaHost.createContext("/", exchange -> {
            heads.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            if (exchange.getRequestURI().getPath().startsWith("/slow")) {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // The query is echoed as Content-Length, so media(name, bytes) reports exactly bytes.
            // A response length of -1 tells HttpServer that no body follows.
            exchange.getResponseHeaders().set("Content-Length", exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        mediaHost.start();
    }

    @After
    public void tearDown() {
        mediaHost.stop(0);
    }

    private String media(String name, long bytes) {
        return "http://127.0.0.1:" + mediaHost.getAddress().getPort() + "/" + name + "?" + bytes;
    }

    /**
     * Builds an InLine VAST 3.0 ad with one impression, one start tracking event, a click-through,
     * the given MediaFiles, a 300x250 companion and one omid verification; tests alter it with
     * string replacement.
     */
    private static String vast(String mediaFiles) {
        return "<VAST version=\"3.0\"><Ad id=\"a1\"><InLine><Impression>http://127.0.0.1/imp</Impression>"
                + "<Creatives><Creative><Linear><Duration>00:01:30.000</Duration>"
                + "<TrackingEvents><Tracking event=\"start\">http://127.0.0.1/start</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>http://127.0.0.1/land</ClickThrough></VideoClicks>"
                + "<MediaFiles>" + mediaFiles + "</MediaFiles></Linear></Creative>"
                + "<Creative><CompanionAds><Companion width=\"300\" height=\"250\"/></CompanionAds></Creative>"
                + "</Creatives><AdVerifications><Verification vendor=\"v1\"><JavaScriptResource apiFramework=\"omid\">"
                + "<![CDATA[http://127.0.0.1/omid.js]]></JavaScriptResource></Verification></AdVerifications>"
                + "</InLine></Ad></VAST>";
    }

    private static AdContent content(String id, String data) throws Exception {
        return new AdContent(new JSONObject().put("id", id).put("pubContent", data));
    }

    /**
     * Arguments come in url, bitrate pairs, and duration is fixed at 00:01:30. An odd number of
     * arguments fails on the last i + 1 with ArrayIndexOutOfBoundsException.
     */
    private static AdSelector selector(AdConfig.VastVideoConfig config, String... urlsAndBitrates) {
        AdSelector selector = new AdSelector(config);
        selector.duration = "00:01:30";
        for (int i = 0; i < urlsAndBitrates.length; i += 2) {
            VastCandidate candidate = new VastCandidate(urlsAndBitrates[i]);
            candidate.bitrate = Integer.parseInt(urlsAndBitrates[i + 1]);
            selector.getCandidates().add(candidate);
        }
        return selector;
    }

    @Test
    public void loadsEachAdOnceAndStoresIt() throws Exception {
        // The HEAD response reports 2 * 1048576 = 2097152 bytes.
        String slow = media("slow", 2 * 1048576);
        AdContent ad = content("vast-1", vast("<MediaFile bitrate=\"0\">" + slow + "</MediaFile>"));
        AdContent[] results = new AdContent[3];
        CountDownLatch loaded = new CountDownLatch(2);
        // Two loads of one ad start while the probe of /slow is held. Both callbacks must receive
        // the same object, and heads must hold a single entry, so concurrent loads of one id share
        // one load.
        AdLoader.getInstance().load(ad, new AdConfig(), (c, ok) -> {
            results[0] = ok ? c : null;
            loaded.countDown();
        });
        AdLoader.getInstance().load(ad, new AdConfig(), (c, ok) -> {
            results[1] = ok ? c : null;
            loaded.countDown();
        });
        // The sleep lets both loads reach the loader before the held request is released.
        Thread.sleep(300);
        release.countDown();
        assertTrue(loaded.await(5, TimeUnit.SECONDS));

        assertSame(results[0], results[1]);
        VastAd vastAd = (VastAd) results[0];
        assertEquals(slow, vastAd.videoUrl);
        assertEquals("00:01:30", vastAd.duration);
        // mediaUrl holds the ClickThrough landing URL, not a media file.
        assertEquals("http://127.0.0.1/land", vastAd.mediaUrl);
        assertEquals(300, vastAd.companionAds.get(0).width);
        assertEquals(1, heads.size());
        assertNotNull(AdDao.find("vast-1"));

        CountDownLatch cached = new CountDownLatch(1);
        // A third load after storage must be served without probing the media again, as the
        // unchanged heads size shows.
        AdLoader.getInstance().load(ad, new AdConfig(), (c, ok) -> {
            results[2] = c;
            cached.countDown();
        });
        assertTrue(cached.await(5, TimeUnit.SECONDS));
        VastAd stored = (VastAd) results[2];
        assertEquals(slow, stored.videoUrl);
        // The three trackers match the impression, the start event and the verification in vast(),
        // with the OmidTracker at index 2.
        assertEquals(3, stored.trackers.size());
        assertTrue(stored.trackers.get(2) instanceof OmidTracker);
        assertEquals(1, heads.size());

        // Truncated XML must fail, and the callback gets ok false together with the same AdContent
        // that was passed in.
        AdContent broken = content("vast-2", "<VAST version=\"3.0\"><Ad>");
        AdContent[] failed = new AdContent[1];
        CountDownLatch fails = new CountDownLatch(1);
        AdLoader.getInstance().load(broken, new AdConfig(), (c, ok) -> {
            failed[0] = ok ? null : c;
            fails.countDown();
        });
        assertTrue(fails.await(5, TimeUnit.SECONDS));
        assertSame(broken, failed[0]);
    }

    @Test
    public void nonNumericAttributesReadAsAbsent() throws Exception {
        // A bitrate of "fast" and a width of "wide" cannot be read as numbers; the width is
        // expected to read as 0 while the height of 250 is kept.
        String xml = vast("<MediaFile bitrate=\"fast\">" + media("clip", 1048576) + "</MediaFile>")
                .replace("width=\"300\"", "width=\"wide\"");
        AdContent[] results = new AdContent[1];
        CountDownLatch loaded = new CountDownLatch(1);
        AdLoader.getInstance().load(content("vast-3", xml), new AdConfig(), (c, ok) -> {
            results[0] = ok ? c : null;
            loaded.countDown();
        });
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        VastAd vastAd = (VastAd) results[0];
        assertEquals(media("clip", 1048576), vastAd.videoUrl);
        assertEquals(0, vastAd.companionAds.get(0).width);
        assertEquals(250, vastAd.companionAds.get(0).height);
    }

    @Test
    public void selectsDownloadedThenScoredThenFetchedMedia() throws Exception {
        AdConfig.VastVideoConfig config = new AdConfig().vastVideoConfig;
        // With the default config and a 90 second duration, the expected picks are 512 out of 256,
        // 512 and 3000, and 1000 out of 3000, 1000 and 2000.
        assertEquals("mid", selector(config, "low", "256", "mid", "512", "huge", "3000").selectUrl());
        assertEquals("b", selector(config, "a", "3000", "b", "1000", "c", "2000").selectUrl());
        AdSelector fractional = selector(config, "low", "256", "mid", "512", "huge", "3000");
        // A duration with fractional seconds must parse and give the same pick.
        fractional.duration = "00:01:30.500";
        assertEquals("mid", fractional.selectUrl());
        // A URL recorded as downloaded wins even at bitrate 3000, where a 512 entry would
        // otherwise be the better score.
        AdConfigs.addDownloadedUrl("cached-c");
        assertEquals("cached-c", selector(config, "a", "512", "cached-c", "3000").selectUrl());

        List<StandInServer> hosts = new ArrayList<>();
        try {
            // Three hosts serve bodies of 1500, 3500 and 20000 bytes. With bitrate 0 everywhere,
            // the selector must learn the sizes from the hosts.
            for (int bytes : new int[] {1500, 3500, 20000}) {
                StandInServer host = new StandInServer(null);
                host.reply(200, "v".repeat(bytes));
                hosts.add(host);
            }
            config.optimalSize = 2048;
            AdSelector fetched = selector(config, hosts.get(0).url("/s"), "0", hosts.get(1).url("/m"), "0",
                    hosts.get(2).url("/l"), "0");
            // With optimalSize 2048, the 3500-byte file is expected over the 1500- and 20000-byte
            // ones, and the size is probed with HEAD.
            assertEquals(hosts.get(1).url("/m"), fetched.selectUrl());
            assertEquals("HEAD", hosts.get(2).requests.get(0).method);

            // With header fetching disabled, a bitrate-0 candidate yields null, and host 1
            // receives no request beyond the earlier one.
            config.headerFetchConfig.disabled = true;
            assertNull(selector(config, hosts.get(1).url("/m"), "0").selectUrl());
            assertEquals(1, hosts.get(1).requests.size());
        } finally {
            hosts.forEach(StandInServer::stop);
        }
    }

    @Test
    public void picksTheCompanionThatFillsTheSlotBest() {
        // The slot is 300x250. The candidates are 320x50, 100x100 and an exact 300x250.
        AdElement slot = new AdElement("slot", "companion", "IMAGE", new ElementStyle(0, 0, 300, 250, 0, 0, 300, 250, "fill", "none",
                "#ff000000", "#00000000", null));
        AdSelector companions = new AdSelector(new AdConfig().vastVideoConfig);
        companions.headers.add(new CompanionAd(320, 50));
        companions.headers.add(new CompanionAd(100, 100));
        companions.headers.add(new CompanionAd(300, 250));
        // The AdSelector holding the companions is handed to the video model, which is where
        // CompanionSelector finds them.
        NativeAdModel video = new NativeAdModel("video", "video", new ElementStyle(), companions, null);
        assertEquals(250, CompanionSelector.selectBestCompanion(video, slot).height);

        // Without the exact match, 100x100 is chosen over 320x50. Once 320x50 is the only one
        // left, no companion is returned.
        companions.headers.remove(2);
        assertEquals(100, CompanionSelector.selectBestCompanion(video, slot).height);
        companions.headers.remove(1);
        assertNull(CompanionSelector.selectBestCompanion(video, slot));
    }

    @Test
    public void readsOmidVerificationsOnly() throws Exception {
        // There are three verifications: an omid resource with parameters, a moat resource, and
        // one with no resource at all. Only the first may produce a tracker.
        String xml = "<VAST><AdVerifications>"
                + "<Verification vendor=\"iabtechlab\"><JavaScriptResource apiFramework=\"omid\">https://v.test/omid.js"
                + "</JavaScriptResource><VerificationParameters>p=1</VerificationParameters></Verification>"
                + "<Verification vendor=\"other\"><JavaScriptResource apiFramework=\"moat\">https://v.test/m.js"
                + "</JavaScriptResource></Verification><Verification vendor=\"none\"/></AdVerifications></VAST>";
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        AdSelector selector = new AdSelector(new AdConfig().vastVideoConfig);

        OmidVerificationParser.parseVerifications(document, selector);

        assertEquals(1, selector.trackers.size());
        OmidTracker tracker = (OmidTracker) selector.trackers.get(0);
        assertEquals("iabtechlab", tracker.vendorKey);
        assertEquals("p=1", tracker.verificationParams);
        assertEquals("https://v.test/omid.js", tracker.url);
        assertEquals(NativeTracker.TrackerEventType.TRACKER_EVENT_TYPE_OMID, tracker.eventType);
    }
}
