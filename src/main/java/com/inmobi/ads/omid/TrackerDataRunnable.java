/*
 * Fetches a measurement script and gives the first good response to the shared OmidJsStore. It
 * stops at the first success, when the thread is interrupted, or when the tries run out; in that
 * last case nothing is stored.
 */
package com.inmobi.ads.omid;

import com.inmobi.commons.core.network.NetworkResponse;

/**
 * Downloads the measurement script of a TrackerData and stores it in OmidJsStore, trying up to
 * maxRetries times with retryInterval milliseconds between tries.
 */
final class TrackerDataRunnable implements Runnable {
    private final TrackerData trackerData;

    TrackerDataRunnable(TrackerData trackerData) {
        this.trackerData = trackerData;
    }

    @Override
    public void run() {
        // Math.max makes at least one try even when maxRetries is zero or negative. With
        // maxRetries 3 and retryInterval 1000 there are at most three requests, with two waits of
        // a second between them.
        for (int attempt = 0; attempt < Math.max(1, trackerData.maxRetries); attempt++) {
            if (attempt > 0) {
                try {
                    Thread.sleep(trackerData.retryInterval);
                } catch (InterruptedException e) {
                    // Sets the interrupt flag again so the thread's owner still sees it, then
                    // gives up without trying again.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            NetworkResponse response = trackerData.request.execute();
            // An empty body counts as a failure, the same as an error, and leads to another try.
            if (response.error == null && response.body != null && !response.body.isEmpty()) {
                OmidJsStore.JsStoreHolder.instance.storeJsString(response.body);
                return;
            }
        }
    }
}
