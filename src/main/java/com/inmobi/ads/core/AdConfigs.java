/*
 * Process-wide list of downloaded media URLs, filled by AssetStore after each successful download.
 */
package com.inmobi.ads.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The URLs of the ad media already downloaded to this device.
 */
public final class AdConfigs {
    private static final List<String> downloadedUrls = new CopyOnWriteArrayList<>();

    private AdConfigs() {
    }

    public static void addDownloadedUrl(String url) {
        if (!downloadedUrls.contains(url)) {
            downloadedUrls.add(url);
        }
    }

    /** Never null. */
    public static List<String> getDownloadedUrls() {
        // Returns the live list, not a copy, so callers see later additions.
        return downloadedUrls;
    }
}
