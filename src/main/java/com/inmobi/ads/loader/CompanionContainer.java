/*
 * Contract for a VAST ad's media: its candidate files with a selection step, the chosen URL, its
 * trackers, and its companion headers with one settable choice. How candidates are picked is left
 * to each implementation.
 */
package com.inmobi.ads.loader;

import com.inmobi.ads.modelsv2.NativeTracker;

import java.util.List;

/**
 * A VAST ad's media: its media file candidates and the one chosen, its trackers, and its
 * companion ads (headers) with the one chosen for display.
 */
public interface CompanionContainer {
    String getMediaUrl();

    String selectUrl();

    List<VastCandidate> getCandidates();

    List<NativeTracker> getTrackers();

    List<CompanionAd> getHeaders();

    void setHeader(CompanionAd header);

    CompanionAd getHeader();
}
