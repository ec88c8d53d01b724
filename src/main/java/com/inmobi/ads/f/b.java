package com.inmobi.ads.f;

import com.inmobi.commons.core.network.NetworkRequest;

/**
 * An ad request: a POST of the request's parameters to the ad server, answered through
 * {@link c}.
 */
public final class b extends NetworkRequest {

    public b(String url, String body) {
        super("POST", url);
        this.body = body;
    }
}
