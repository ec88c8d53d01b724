/*
 * Checks that TimeoutScheduler calls its listener with an id once that id's delay has passed on
 * the Robolectric shadow clock, that scheduling an id again restarts its delay, and that a
 * cancelled id never fires; the listener records each id and releases the latch.
 */
package com.inmobi.ads.h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimeoutSchedulerTest {
    /**
     * Ids go into a copy-on-write list so the test thread can read them while a callback may still
     * be adding from another thread.
     */
    private final List<Integer> fired = new CopyOnWriteArrayList<>();
    private CountDownLatch latch = new CountDownLatch(1);
    private final TimeoutListener listener = what -> {
        fired.add(what);
        latch.countDown();
    };

    @Test
    public void firesAfterDelayRestartsOnRescheduleAndCancels() throws Exception {
        TimeoutScheduler timeouts = new TimeoutScheduler(listener);
        timeouts.schedule(1, 1000);
        timeouts.schedule(2, 1000);
        timeouts.cancel(2);

        // Trace: id 1 is due at 1000 ms, and rescheduling it at 600 moves it to 1600. The clock
        // then reaches 1200, so nothing may fire within the 300 ms wait.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        timeouts.schedule(1, 1000);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertFalse(latch.await(300, TimeUnit.MILLISECONDS));

        // The clock reaches 1700, past id 1's 1600 deadline; id 2's 1000 ms mark passed long ago,
        // but it was cancelled.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // The pause gives a late or repeated callback time to land, so a second firing of 1 or any
        // firing of 2 would still fail the list check.
        Thread.sleep(200);
        assertEquals(List.of(1), fired);
    }
}
