/*
 * An AdContent extended with the VAST fields that AdFactory resolves and AdDao stores and
 * restores.
 */
package com.inmobi.ads.core;

import com.inmobi.ads.loader.CompanionAd;
import com.inmobi.ads.modelsv2.NativeTracker;

import java.util.List;

/**
 * A VAST ad: the ad with its chosen video file, duration, click-through URL, trackers and
 * companion ads.
 */
public class VastAd extends AdContent {
    public final String videoUrl;
    public final String duration;
    public final String mediaUrl;
    public final List<NativeTracker> trackers;
    public final List<CompanionAd> companionAds;

    public VastAd(AdContent ad, String videoUrl, String duration, String mediaUrl, List<NativeTracker> trackers,
            List<CompanionAd> companionAds) {
        // Rebuilt from the ad's JSON, so its expiry is counted again from now; the lists are kept
        // as given, not copied.
        super(ad.json);
        this.videoUrl = videoUrl;
        this.duration = duration;
        this.mediaUrl = mediaUrl;
        this.trackers = trackers;
        this.companionAds = companionAds;
    }
}
