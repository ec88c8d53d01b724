/*
 * Sends a HEAD request for a candidate's URL and stores the reported Content-Length, converted to
 * megabytes, as the candidate's score. The task's latch is counted down on every exit, so a thread
 * waiting on it is released whether the request succeeds, returns an error or throws.
 */
package com.inmobi.ads.loader;

import com.inmobi.commons.core.network.NetworkRequest;
import com.inmobi.commons.core.network.NetworkResponse;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Runs a header fetch: a HEAD request whose Content-Length, in MB, becomes the candidate's score.
 */
public final class HeaderFetchRunnable implements Runnable {
    private final HeaderFetchTask task;

    public HeaderFetchRunnable(HeaderFetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            NetworkRequest request = new NetworkRequest("HEAD", task.candidate.url);
            request.useEncryption = false;
            request.timeout = task.timeout;
            // execute returns the response directly, so the request runs on this runnable's own
            // thread.
            NetworkResponse response = request.execute();
            // An errored response contributes no headers, so the score keeps whatever value it
            // already had.
            for (Map.Entry<String, List<String>> header : response.error == null ? response.headers.entrySet()
                    : Collections.<Map.Entry<String, List<String>>>emptySet()) {
                if ("Content-Length".equalsIgnoreCase(header.getKey())) {
                    // Worked example: a length of 5242880 bytes gives 5242880 / 1048576.0 = 5.0.
                    // Only the first value of the header is read, and a later matching header
                    // overwrites an earlier one.
                    task.candidate.score = Long.parseLong(header.getValue().get(0)) / 1048576.0;
                }
            }
        } catch (NumberFormatException e) {
            // A host that sends no usable length leaves the candidate unscored.
        } finally {
            // Also runs for exceptions other than NumberFormatException, which still propagate
            // after the count-down.
            task.latch.countDown();
        }
    }
}
