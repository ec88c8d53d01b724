package standin;

import com.inmobi.commons.utils.a.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Stand-in for the SDK maker's servers (config, ad, auction and event servers): an HTTP server on
 * 127.0.0.1 that answers every request with the status and document given to it and records what
 * it received. Given the pass phrase of the encrypted exchange, it opens each request body sent
 * as a token and encrypts its reply with that request's session key and IV, as the SDK's servers
 * do.
 */
public final class StandInServer {
    /** One request as received; body is the clear text where the request came encrypted. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String rawBody;
        public final String body;

        Request(String method, String path, String query, Map<String, List<String>> headers, String rawBody,
                String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.rawBody = rawBody;
            this.body = body;
        }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final String passPhrase;
    private final HttpServer server;
    private volatile int status = 200;
    private volatile String document = "";

    /** A server for plain requests, or, with a pass phrase, for encrypted ones. */
    public StandInServer(String passPhrase) throws IOException {
        this.passPhrase = passPhrase;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The document every later request is answered with, and its HTTP status. */
    public void reply(int status, String document) {
        this.status = status;
        this.document = document;
    }

    /** The URL of a path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[][] session = null;
            String body = raw;
            if (passPhrase != null && !raw.isEmpty()) {
                session = new byte[2][];
                body = open(raw, session);
            }
            requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), raw, body));
            String text = document;
            if (session != null && status < 400) {
                text = Base64.getEncoder().encodeToString(
                        CryptoUtils.crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), session[0], session[1]));
            }
            byte[] out = text.getBytes(StandardCharsets.UTF_8);
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (head) {
                // HEAD tells the length of what GET sends, with no body.
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
            }
            exchange.sendResponseHeaders(status, head ? -1 : out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                if (!head) {
                    stream.write(out);
                }
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    /** Opens a token: session receives the key and IV, the payload is returned. */
    private String open(String token, byte[][] session) throws Exception {
        ByteBuffer message = ByteBuffer.wrap(Base64.getUrlDecoder().decode(token.replaceAll("\\s", "")));
        byte[] salt = CryptoUtils.nextFrame(message);
        byte[] wrapped = CryptoUtils.nextFrame(message);
        byte[] payload = CryptoUtils.nextFrame(message);
        byte[] derived = CryptoUtils.deriveKey(passPhrase, salt);
        byte[] blob = CryptoUtils.decrypt(wrapped, java.util.Arrays.copyOf(derived, 16), java.util.Arrays.copyOfRange(derived, 16, 32));
        ByteBuffer frames = ByteBuffer.wrap(blob);
        session[0] = CryptoUtils.nextFrame(frames);
        CryptoUtils.nextFrame(frames);
        session[1] = CryptoUtils.nextFrame(frames);
        return new String(CryptoUtils.decrypt(payload, session[0], session[1]), StandardCharsets.UTF_8);
    }
}
