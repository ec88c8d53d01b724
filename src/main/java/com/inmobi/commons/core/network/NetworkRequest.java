/*
 * Sends one HTTP request on the calling thread and turns every outcome into a NetworkResponse
 * rather than an exception. execute first builds the body, encrypting it through a CryptoSession
 * when useEncryption is on and there is a body. It then opens an HttpURLConnection, writes the
 * body, reads the success or error stream (ungzipping when the reply says so) and opens the reply
 * with the same session. The connection is kept in a volatile field so disconnect, from any
 * thread, can close the one under way; with useSession off, execute closes it itself on the way
 * out. Fields must be set before execute, and passPhrase is shared by every request.
 */
package com.inmobi.commons.core.network;

import com.inmobi.ads.h.CryptoSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * One HTTP request of the SDK. With useEncryption on (the default) a body goes out as the
 * token of an encrypted exchange ({@link CryptoSession}) and the reply is opened with the same
 * session; without a body nothing is encrypted. With useSession off the connection is closed
 * after the reply instead of being kept for later requests.
 */
public class NetworkRequest {
    /** The pass phrase shared with the SDK's servers for the encrypted exchange. */
    public static String passPhrase;

    public boolean useEncryption = true;
    public boolean useSession = true;
    public String body;
    /**
     * Milliseconds, used for both the connect timeout and the read timeout, so the read limit
     * applies to each blocking read rather than to the whole reply.
     */
    public int timeout = 60000;
    final String method;
    final String url;
    /**
     * Extra request headers, applied after the Connection header, so a caller's own "Connection"
     * value replaces it; a later addHeaders call replaces the values of keys already present.
     */
    private final Map<String, String> headers = new HashMap<>();
    private volatile HttpURLConnection connection;

    public NetworkRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    /**
     * Sends the request on the caller's thread and waits for the reply.
     */
    public NetworkResponse execute() {
        NetworkResponse response = new NetworkResponse();
        // A session exists only when there is something to encrypt, so a bodiless request with
        // encryption on also takes its reply as plain text.
        CryptoSession session = useEncryption && body != null ? new CryptoSession() : null;
        try {
            byte[] out = null;
            if (body != null) {
                String sent = session == null ? body : session.encrypt(body, passPhrase);
                // A failed encryption stops before any connection is opened, so statusCode stays
                // 0.
                if (sent == null) {
                    response.error = new NetworkError(NetworkError.ErrorCode.UNKNOWN_ERROR, "Request could not be encrypted");
                    return response;
                }
                out = sent.getBytes(StandardCharsets.UTF_8);
            }
            // A malformed url throws MalformedURLException here, which is an IOException, so it is
            // reported as NETWORK_UNAVAILABLE_ERROR.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Published before the request goes out, so disconnect on another thread can abort it
            // while it blocks.
            this.connection = connection;
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (!useSession) {
                connection.setRequestProperty("Connection", "close");
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (out != null) {
                connection.setDoOutput(true);
                try (OutputStream stream = connection.getOutputStream()) {
                    stream.write(out);
                }
            }
            response.statusCode = connection.getResponseCode();
            response.headers = connection.getHeaderFields();
            // Any status below 400 counts as a reply. For example, 404 takes the error stream and
            // becomes an error whose message is the reply text, or null when there is no error
            // stream.
            boolean ok = response.statusCode < 400;
            String text = read(ok ? connection.getInputStream() : connection.getErrorStream(),
                    "gzip".equalsIgnoreCase(connection.getContentEncoding()));
            if (!ok) {
                response.error = new NetworkError(NetworkError.ErrorCode.fromHttpStatus(response.statusCode), text);
            } else if (session != null) {
                response.body = session.decrypt(text);
                if (response.body == null) {
                    response.error = new NetworkError(NetworkError.ErrorCode.UNKNOWN_ERROR, "Reply could not be decrypted");
                }
            } else {
                response.body = text;
            }
        } catch (IOException e) {
            response.error = new NetworkError(NetworkError.ErrorCode.NETWORK_UNAVAILABLE_ERROR, e.getMessage());
        } catch (RuntimeException e) {
            response.error = new NetworkError(NetworkError.ErrorCode.UNKNOWN_ERROR, e.getMessage());
        } finally {
            // Runs on every exit, including the early return after a failed encryption.
            if (!useSession) {
                disconnect();
            }
        }
        return response;
    }

    /**
     * Closes the connection of the request under way or last sent, if there is one.
     */
    public void disconnect() {
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8; closing the gzip wrapper also
     * closes the connection's stream. A null stream, such as a missing error body, gives null.
     */
    private static String read(InputStream stream, boolean gzip) throws IOException {
        if (stream == null) {
            return null;
        }
        try (InputStream in = gzip ? new GZIPInputStream(stream) : stream) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return NetworkResponse.decodeUtf8(bytes.toByteArray());
        }
    }
}
