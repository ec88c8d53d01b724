/*
 * Chooses one media url from a list of VastCandidate entries and caches the choice in selectedUrl.
 * selectUrl returns a preset url if there is one. Otherwise it prefers a candidate already
 * downloaded, and failing that it scores each candidate from its bitrate and the ad duration.
 * Scores are ranked in a high band up to twice the optimal size or a low band up to the maximum
 * size. When nothing qualifies and header fetching is enabled, it starts one HeaderFetchTask per
 * candidate, waits on a shared latch up to the configured timeout, and ranks again.
 */
package com.inmobi.ads.loader;

import android.os.SystemClock;
import android.text.TextUtils;

import com.inmobi.ads.core.AdConfigs;
import com.inmobi.ads.modelsv2.NativeTracker;
import com.inmobi.commons.core.configs.AdConfig;
import com.inmobi.commons.core.events.SdkExceptionReport;
import com.inmobi.commons.core.reporting.ErrorReporter;
import com.safedk.android.internal.partials.inMobiThreadBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * AdSelector selects the most appropriate media url among its candidates based on their estimated size.
 *
 */
public final class AdSelector implements CompanionContainer {

    /**
     * The url chosen for download.
     */
    private String selectedUrl;
    private CompanionAd header;
    /**
     * Set together with selectedUrl whenever selectUrl makes a choice.
     */
    private VastCandidate selectedCandidate = null;

    /**
     * A list of {@link VastCandidate}s.
     */
    List<VastCandidate> candidates = new ArrayList<>();

    /**
     * A list of {@link NativeTracker}s.
     */
    public List<NativeTracker> trackers = new ArrayList<>();

    /**
     * A list of {@link CompanionAd}s.
     */
    public List<CompanionAd> headers = new ArrayList<>();

    /**
     * Duration of the ad.
     */
    public String duration;

    /**
     * Media url of the ad.
     */
    public String mediaUrl;

    public int count;

    /**
     * Configuration settings for the AdSelector object.
     */
    private AdConfig.VastVideoConfig config;

    /**
     * Leaves candidates empty and selectedUrl null, so selectUrl ranks whatever candidates are
     * later added through the list from getCandidates.
     */
    public AdSelector(AdConfig.VastVideoConfig config) {
        this.config = config;
        count = 0;
    }

    private AdSelector(List<NativeTracker> trackers, AdConfig.VastVideoConfig config) {
        this(config);

        // trackers must be non-null. A non-empty list is copied and an empty one leaves the
        // field's own list, so addTracker never changes the caller's list.
        if (trackers.size() != 0) {
            this.trackers = new ArrayList<>(trackers);
        }
    }

    public AdSelector(String url, String duration, String mediaUrl, List<NativeTracker> trackers,
                      List<CompanionAd> headers, AdConfig.VastVideoConfig config) {
        this(trackers, config);

        if (headers.size() != 0) {
            this.headers = new ArrayList<>(headers);
        }

        // Presetting selectedUrl makes selectUrl return this url at once and skip all ranking,
        // unless url is null.
        selectedUrl = url;
        candidates.add(new VastCandidate(url));
        this.duration = duration;
        this.mediaUrl = mediaUrl;
    }

    @Override
    public final String getMediaUrl() {
        return mediaUrl;
    }

    @Override
    public final String selectUrl() {
        VastCandidate bestHigh = null;
        VastCandidate bestLow = null;

        // A previous choice is cached, so repeated calls return the same url without scoring
        // again.
        if (selectedUrl != null) {
            return selectedUrl;
        }

        final List<String> downloadedVastUrls = AdConfigs.getDownloadedUrls();
        // The first candidate in list order whose url is in the downloaded list wins outright.
        if (!downloadedVastUrls.isEmpty()) {
            for (VastCandidate candidate : candidates) {
                if (downloadedVastUrls.contains(candidate.url)) {
                    bestHigh = candidate;
                    break;
                }
            }
        }

        if (bestHigh != null) {
            // some vast url has already been downloaded, prioritise that
            selectedCandidate = bestHigh;
            selectedUrl = bestHigh.url;
            return selectedUrl;
        }

        double highRangeStart = 0.0;
        // Band bounds are the configured sizes divided by 1048576. For example, optimalSize
        // 1048576 and maxSize 5242880 give a high band (0, 2.0] and a low band (2.0, 5.0].
        double highRangeEnd = 2.0 * this.config.optimalSize / 1048576.0;
        double lowRangeStart = highRangeEnd;
        double lowRangeEnd = 1.0 * this.config.maxSize / 1048576.0;

        for (VastCandidate candidate : candidates) {
            // duration is "hh:mm:ss" or "hh:mm:ss.mmm"; only minutes and whole seconds are counted
            String[] durationStringSplit = this.duration.split(":");
            int durationInSeconds = 0;
            try {
                // A duration with fewer than three parts is reported and leaves durationInSeconds
                // at 0, giving a score of 0 that lies outside both bands. A non-numeric part
                // throws NumberFormatException, which is not caught here.
                durationInSeconds = Integer.parseInt(durationStringSplit[1]) * 60
                        + (int) Double.parseDouble(durationStringSplit[2]);
            } catch (ArrayIndexOutOfBoundsException exception) {
                ErrorReporter.getInstance().report(new SdkExceptionReport(exception));
            }

            // For example, bitrate 512 over "00:00:30" gives 512*30/8192 = 1.875, in the high band
            // above; bitrate 1024 gives 3.75, in the low band.
            double Kbps = 1.0 * candidate.bitrate * durationInSeconds / 8192;

            candidate.score = Kbps;

            if (isInRange(highRangeStart, highRangeEnd, Kbps)) {
                // The high band keeps the largest score and the low band the smallest, so the pick
                // is the biggest candidate within the optimal bound, or else the smallest one
                // above it.
                bestHigh = pickHigherScore(bestHigh, candidate, Kbps);
            } else if (isInRange(lowRangeStart, lowRangeEnd, Kbps)) {
                bestLow = pickLowerScore(bestLow, candidate, Kbps);
            }
        }

        updateSelection(bestHigh, bestLow);

        // TextUtils.isEmpty also treats an empty url string as no choice. With fetching disabled,
        // the result is returned as it stands, which may be null.
        if (TextUtils.isEmpty(selectedUrl)) {
            final AdConfig.HeaderFetchConfig headerConfig = this.config.headerFetchConfig;
            if (headerConfig.disabled) {
                return selectedUrl;
            }

            if (candidates.size() != 0) {
                // One count per candidate, so the wait ends early only after that many countdowns,
                // and otherwise after headerConfig.timeout milliseconds.
                final CountDownLatch latch = new CountDownLatch(candidates.size());

                try {
                    fetchHeaders(headerConfig, latch);
                    latch.await(headerConfig.timeout, TimeUnit.MILLISECONDS);
                } catch (Exception exception) {
                    ErrorReporter.getInstance().report(new SdkExceptionReport(exception));
                } finally {
                    // Runs even if starting the fetches or waiting throws, and ranks every
                    // candidate again by its score as it stands after the wait. The low band here
                    // starts at highRangeEnd, the same bound as lowRangeStart.
                    for (final VastCandidate candidate : candidates) {
                        double kbps = candidate.score;

                        if (isInRange(highRangeStart, highRangeEnd, kbps)) {
                            bestHigh = pickHigherScore(bestHigh, candidate, kbps);
                        } else if (isInRange(highRangeEnd, lowRangeEnd, kbps)) {
                            bestLow = pickLowerScore(bestLow, candidate, kbps);
                        }
                    }

                    updateSelection(bestHigh, bestLow);
                }
            }
        }

        return selectedUrl;
    }

    /**
     * Starts a header fetch for every candidate, asynchronously.
     *
     * @param config header fetch settings, including the request timeout
     * @param latch  latch of WaitCount= number of VastCandidates
     */
    private void fetchHeaders(final AdConfig.HeaderFetchConfig config, CountDownLatch latch) {
        for (final VastCandidate candidate : candidates) {
            // Each task shares the latch and timeout, and its startTime is stamped with
            // elapsedRealtime before it is queued on the executor shared through HeaderFetchTask.
            HeaderFetchTask task = new HeaderFetchTask(candidate, config.timeout, latch);
            task.startTime = SystemClock.elapsedRealtime();
            inMobiThreadBridge.executorExecute(HeaderFetchTask.executor, new HeaderFetchRunnable(task));
        }
    }

    /**
     * Updates the selected {@link VastCandidate}: the best candidate of the high range if there is one,
     * else the best candidate of the low range.
     */
    private void updateSelection(VastCandidate bestHigh, VastCandidate bestLow) {
        // When both are null, any earlier selection is left unchanged.
        if (bestHigh != null) {
            selectedCandidate = bestHigh;
            selectedUrl = bestHigh.url;
        } else if (bestLow != null) {
            selectedCandidate = bestLow;
            selectedUrl = bestLow.url;
        }
    }

    private static VastCandidate pickHigherScore(VastCandidate previousCandidate,
                                                 VastCandidate newCandidate, double newCandidateScore) {
        double previousScore;
        if (previousCandidate == null) {
            return newCandidate;
        } else {
            previousScore = previousCandidate.score;
            // Strict comparison keeps the earlier candidate on a tie, so list order breaks ties.
            return (newCandidateScore > previousScore) ? newCandidate : previousCandidate;
        }
    }

    private static VastCandidate pickLowerScore(
            VastCandidate previousCandidate, VastCandidate newCandidate, double newCandidateScore) {
        if (previousCandidate == null) {
            return newCandidate;
        } else {
            double previousScore = previousCandidate.score;
            // As with the high band, a tie keeps the earlier candidate.
            return (newCandidateScore < previousScore) ? newCandidate : previousCandidate;
        }
    }

    private static boolean isInRange(double rangeStart, double rangeEnd, double value) {
        // Start is exclusive and end inclusive: a score of exactly highRangeEnd counts as high,
        // and a score of 0 is never in a band.
        return value > rangeStart && value <= rangeEnd;
    }

    @Override
    public final List<VastCandidate> getCandidates() {
        // Returns the live list, so candidates added by callers are ranked by the next selectUrl
        // call that has no cached choice.
        return candidates;
    }

    @Override
    public final List<NativeTracker> getTrackers() {
        return trackers;
    }

    @Override
    public final List<CompanionAd> getHeaders() {
        return headers;
    }

    @Override
    public final void setHeader(CompanionAd header) {
        // Holds one chosen companion, separate from the headers list.
        this.header = header;
    }

    @Override
    public final CompanionAd getHeader() {
        return header;
    }

    final void addTracker(NativeTracker tracker) {
        // Appends to this selector's own list, never the list passed to the constructor, since
        // that list was copied or not kept.
        this.trackers.add(tracker);
    }
}
