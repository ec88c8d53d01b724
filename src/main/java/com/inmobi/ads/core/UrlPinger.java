/*
 * Queues GET requests to tracking URLs on one background thread, so pings go out one at a time in
 * the order given. Each request runs without encryption or session.
 */
package com.inmobi.ads.core;

import com.inmobi.commons.core.network.NetworkRequest;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pings tracking URLs: a plain GET each, sent in order off the caller's thread.
 */
public final class UrlPinger {
    private static final UrlPinger INSTANCE = new UrlPinger();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private UrlPinger() {
    }

    public static UrlPinger getInstance() {
        return INSTANCE;
    }

    /**
     * Sends a GET to the URL; with retry, a ping that fails is sent once more.
     */
    public void ping(String url, boolean retry) {
        executor.execute(() -> {
            // send returns the network error, or null on success. Only a failed first try is sent
            // again, and the retry's result is ignored.
            if (send(url) != null && retry) {
                send(url);
            }
        });
    }

    /**
     * Sends a GET to a tracker's URL with the tracker's extras as request headers.
     */
    public void ping(String url, Map<String, String> extras) {
        executor.execute(() -> send(url, extras));
    }

    private static Object send(String url) {
        return send(url, null);
    }

    /**
     * Both ping forms end here; the plain form passes null headers.
     */
    private static Object send(String url, Map<String, String> headers) {
        NetworkRequest request = new NetworkRequest("GET", url);
        request.useEncryption = false;
        request.useSession = false;
        request.addHeaders(headers);
        return request.execute().error;
    }
}
