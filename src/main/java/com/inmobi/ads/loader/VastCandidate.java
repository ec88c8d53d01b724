/*
 * Mutable media-file record with a fixed URL. The bitrate is set by other code, and the score is
 * filled in by HeaderFetchRunnable from Content-Length.
 */
package com.inmobi.ads.loader;

/**
 * A VAST media file: its URL, its bitrate in kbps and its estimated size in MB.
 */
public final class VastCandidate {
    public final String url;
    public int bitrate;
    public double score;

    public VastCandidate(String url) {
        this.url = url;
    }
}
