/*
 * Exercises NetworkRequest against a local StandInServer. It covers plain GET and POST with
 * headers, HTTP and connection failures turned into NetworkError codes, the encrypted exchange
 * keyed by the static NetworkRequest.passPhrase, CryptoSession's null results on bad input, and
 * the way AdNetworkResponse maps reply codes to ad request status codes. setUp gives the
 * passphrase and a fresh server the same value before each test. tearDown stops whatever server
 * the field holds at the end, so a test that swaps the server stops the old one itself.
 */
package com.inmobi.commons.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.ads.f.AdNetworkRequest;
import com.inmobi.ads.f.AdNetworkResponse;
import com.inmobi.ads.h.CryptoSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The passphrase is static, so it stays set for later tests too. The server gets the same
        // value, which lets it read the encrypted body that the third test checks.
        NetworkRequest.passPhrase = "shared secret";
        server = new StandInServer("shared secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getAndPostWithHeadersReadTheReply() throws Exception {
        // The server field is swapped for one built with null; the old server is stopped here
        // because tearDown only sees the new one.
        server.stop();
        server = new StandInServer(null);
        server.reply(200, "hello");
        NetworkResponse get = new NetworkRequest("GET", server.url("/get")).execute();
        assertNull(get.error);
        assertEquals("hello", get.body);

        NetworkRequest post = new NetworkRequest("POST", server.url("/post"));
        post.useEncryption = false;
        post.body = "{\"k\":1}";
        post.addHeaders(Map.of("X-Test", "yes"));
        assertEquals("hello", post.execute().body);

        // Index 1 is the POST, the GET being index 0. The header was sent as X-Test but is looked
        // up as X-test, so the test expects the recorded headers to match regardless of case.
        StandInServer.Request seen = server.requests.get(1);
        assertEquals("POST", seen.method);
        assertEquals("{\"k\":1}", seen.rawBody);
        assertEquals("yes", seen.headers.get("X-test").get(0));
    }

    @Test
    public void httpErrorsAndUnreachableHostGiveErrorCodes() throws Exception {
        server.reply(503, "busy");
        NetworkResponse busy = new NetworkRequest("GET", server.url("/")).execute();
        // A 503 reply maps to HTTP_SERVER_NOT_AVAILABLE, and the reply body becomes the error
        // message.
        assertEquals(NetworkError.ErrorCode.HTTP_SERVER_NOT_AVAILABLE, busy.error.errorCode);
        assertEquals("busy", busy.error.errorMessage);

        // The server is started and stopped so that its URL names a port nothing listens on; this
        // must give NETWORK_UNAVAILABLE_ERROR rather than an HTTP code.
        StandInServer closed = new StandInServer(null);
        String url = closed.url("/");
        closed.stop();
        assertEquals(NetworkError.ErrorCode.NETWORK_UNAVAILABLE_ERROR, new NetworkRequest("GET", url).execute().error.errorCode);
    }

    @Test
    public void encryptedExchangeHidesBodyAndOpensReply() {
        server.reply(200, "{\"ads\":[]}");
        NetworkRequest request = new NetworkRequest("POST", server.url("/ad"));
        request.body = "{\"placement\":42}";

        NetworkResponse response = request.execute();

        assertNull(response.error);
        assertEquals("{\"ads\":[]}", response.body);
        // body is what the server read after opening the request, and rawBody is what crossed the
        // wire. Equal plaintext with unequal raw text shows that the body was encrypted, and the
        // reply still comes back as the plain JSON.
        StandInServer.Request seen = server.requests.get(0);
        assertEquals("{\"placement\":42}", seen.body);
        assertNotEquals(seen.body, seen.rawBody);
    }

    @Test
    public void cryptoSessionRejectsBadInput() {
        CryptoSession session = new CryptoSession();
        // Each bad input gives null instead of throwing: text that is not Base64 ciphertext, a
        // null ciphertext, and a null second argument to encrypt.
        assertNull(session.decrypt("not base64 ciphertext"));
        assertNull(session.decrypt(null));
        assertNull(session.encrypt("payload", null));
    }

    @Test
    public void networkResultsMapToAdRequestStatus() {
        // Each reply code maps to one status. 400 gives REQUEST_INVALID, carrying the body as its
        // message; 504 gives REQUEST_TIMED_OUT; 503 gives SERVER_ERROR; 418 gives INTERNAL_ERROR;
        // and 200 leaves the status null.
        server.reply(400, "placement unknown");
        AdNetworkResponse invalid = send();
        assertEquals(StatusCode.REQUEST_INVALID, invalid.status.getStatusCode());
        assertEquals("placement unknown", invalid.status.getMessage());

        server.reply(504, "");
        assertEquals(StatusCode.REQUEST_TIMED_OUT, send().status.getStatusCode());
        server.reply(503, "");
        assertEquals(StatusCode.SERVER_ERROR, send().status.getStatusCode());
        server.reply(418, "");
        assertEquals(StatusCode.INTERNAL_ERROR, send().status.getStatusCode());
        server.reply(200, "{}");
        assertNull(send().status);
    }

    /**
     * Posts an empty JSON object to /ads and wraps the request and its raw network response in an
     * AdNetworkResponse, whose status the caller reads.
     */
    private AdNetworkResponse send() {
        AdNetworkRequest request = new AdNetworkRequest(server.url("/ads"), "{}");
        return new AdNetworkResponse(request, request.execute());
    }
}
