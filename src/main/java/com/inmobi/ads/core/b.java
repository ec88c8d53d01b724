package com.inmobi.ads.core;

/**
 * A downloaded ad asset: its URL and the local file that holds it.
 */
public class b {
    public final String url;
    /** The local file's path. */
    public final String e;

    public b(String url, String filePath) {
        this.url = url;
        this.e = filePath;
    }

    public String getFilePath() {
        return e;
    }
}
