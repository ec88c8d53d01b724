/*
 * Bundles what one HEAD fetch needs: the candidate whose score it fills, the request timeout, and
 * the latch the fetch counts down when it finishes.
 */
package com.inmobi.ads.loader;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks a media file's host for the file's size, within a time-out, counting the latch down when
 * done.
 */
public final class HeaderFetchTask {
    /**
     * One cached pool for the whole process, which creates threads on demand and reuses idle ones.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    final VastCandidate candidate;
    final int timeout;
    /**
     * HeaderFetchRunnable counts this down exactly once per run, so a latch created with N counts
     * reaches zero after N runs.
     */
    final CountDownLatch latch;
    public long startTime;

    public HeaderFetchTask(VastCandidate candidate, int timeout, CountDownLatch latch) {
        this.candidate = candidate;
        this.timeout = timeout;
        this.latch = latch;
    }
}
