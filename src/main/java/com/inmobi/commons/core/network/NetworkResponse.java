/*
 * Plain holder that NetworkRequest.execute fills: statusCode stays 0 when no reply arrived, and
 * body holds the decoded and, where a session was used, decrypted text.
 */
package com.inmobi.commons.core.network;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The response to a {@link NetworkRequest}: the error (null on success) or the reply's text.
 */
public final class NetworkResponse {
    public NetworkError error;
    public int statusCode;
    public String body;
    public Map<String, List<String>> headers;

    public static String decodeUtf8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
