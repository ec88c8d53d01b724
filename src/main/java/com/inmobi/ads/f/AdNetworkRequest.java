/*
 * A POST network request carrying the given body to the given URL; adServerUrl holds the default
 * server address as a mutable static.
 */
package com.inmobi.ads.f;

import com.inmobi.commons.core.network.NetworkRequest;

/**
 * An ad request: a POST of the request's parameters to the ad server, answered through
 * {@link AdNetworkResponse}.
 */
public final class AdNetworkRequest extends NetworkRequest {
    /** The ad server's URL: a setting, so that runs and tests can point it at this machine. */
    public static String adServerUrl = "https://ads.example/sdk/ad/";

    public AdNetworkRequest(String url, String body) {
        super("POST", url);
        this.body = body;
    }
}
