/*
 * Pairs a remote asset URL with the path of its local copy, as AssetStore builds it.
 */
package com.inmobi.ads.core;

/**
 * A downloaded ad asset: its URL and the local file that holds it.
 */
public class AdAsset {
    public final String url;
    public final String filePath;

    public AdAsset(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
