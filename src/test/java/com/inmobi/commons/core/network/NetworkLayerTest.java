package com.inmobi.commons.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.ads.f.b;
import com.inmobi.ads.f.c;
import com.inmobi.ads.h.a;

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
        NetworkRequest.passPhrase = "shared secret";
        server = new StandInServer("shared secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getAndPostWithHeadersReadTheReply() throws Exception {
        server.stop();
        server = new StandInServer(null);
        server.reply(200, "hello");
        d get = new NetworkRequest("GET", server.url("/get")).execute();
        assertNull(get.a);
        assertEquals("hello", get.body);

        NetworkRequest post = new NetworkRequest("POST", server.url("/post"));
        post.useEncryption = false;
        post.body = "{\"k\":1}";
        post.addHeaders(Map.of("X-Test", "yes"));
        assertEquals("hello", post.execute().body);

        StandInServer.Request seen = server.requests.get(1);
        assertEquals("POST", seen.method);
        assertEquals("{\"k\":1}", seen.rawBody);
        assertEquals("yes", seen.headers.get("X-test").get(0));
    }

    @Test
    public void httpErrorsAndUnreachableHostGiveErrorCodes() throws Exception {
        server.reply(503, "busy");
        d busy = new NetworkRequest("GET", server.url("/")).execute();
        assertEquals(NetworkError.ErrorCode.HTTP_SERVER_NOT_AVAILABLE, busy.a.a);
        assertEquals("busy", busy.a.b);

        StandInServer closed = new StandInServer(null);
        String url = closed.url("/");
        closed.stop();
        assertEquals(NetworkError.ErrorCode.NETWORK_UNAVAILABLE_ERROR, new NetworkRequest("GET", url).execute().a.a);
    }

    @Test
    public void encryptedExchangeHidesBodyAndOpensReply() {
        server.reply(200, "{\"ads\":[]}");
        NetworkRequest request = new NetworkRequest("POST", server.url("/ad"));
        request.body = "{\"placement\":42}";

        d response = request.execute();

        assertNull(response.a);
        assertEquals("{\"ads\":[]}", response.body);
        StandInServer.Request seen = server.requests.get(0);
        assertEquals("{\"placement\":42}", seen.body);
        assertNotEquals(seen.body, seen.rawBody);
    }

    @Test
    public void cryptoSessionRejectsBadInput() {
        a session = new a();
        assertNull(session.a("not base64 ciphertext"));
        assertNull(session.a(null));
        assertNull(session.a("payload", null));
    }

    @Test
    public void networkResultsMapToAdRequestStatus() {
        server.reply(400, "placement unknown");
        c invalid = send();
        assertEquals(StatusCode.REQUEST_INVALID, invalid.b.getStatusCode());
        assertEquals("placement unknown", invalid.b.getMessage());

        server.reply(504, "");
        assertEquals(StatusCode.REQUEST_TIMED_OUT, send().b.getStatusCode());
        server.reply(503, "");
        assertEquals(StatusCode.SERVER_ERROR, send().b.getStatusCode());
        server.reply(418, "");
        assertEquals(StatusCode.INTERNAL_ERROR, send().b.getStatusCode());
        server.reply(200, "{}");
        assertNull(send().b);
    }

    private c send() {
        b request = new b(server.url("/ads"), "{}");
        return new c(request, request.execute());
    }
}
