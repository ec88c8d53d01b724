/*
 * Tests for PixelChecker run by PixelCheckRunnable with a TimerTask timeout. Each test builds a
 * view and starts the runnable, then waits on the ended latch, which the success callback or the
 * timeout counts down, and checks the ordered calls list. A drawn view succeeds and cancels the
 * timeout, and a transparent one runs into the timeout. An unmeasured one fails repeatedly until
 * the timeout, and a view whose reference is cleared fails once and ends.
 */
package com.inmobi.b.a.visibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PixelCheckTest {
    /**
     * A CopyOnWriteArrayList, because callbacks and the timer add entries from threads other than
     * the test's.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final CountDownLatch ended = new CountDownLatch(1);

    /**
     * Lays out a 20x10 view with the given background so there are pixels to check.
     */
    private View measuredView(int color) {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setBackgroundColor(color);
        view.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 20, 10);
        return view;
    }

    private PixelChecker checker(View view) {
        return new PixelChecker(view, new PixelChecker.PixelCallback() {
            @Override
            public void onSuccess() {
                calls.add("success");
                ended.countDown();
            }

            @Override
            public void onFailure() {
                calls.add("failure");
            }
        });
    }

    private TimerTask timeout() {
        return new TimerTask() {
            @Override
            public void run() {
                calls.add("timeout");
                ended.countDown();
            }
        };
    }

    @Test
    public void drawnViewSucceedsAndCancelsTheTimeout() throws Exception {
        View view = measuredView(Color.RED);
        new PixelCheckRunnable(checker(view), timeout(), 1000).run();
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        // Sleeping past the 1000 ms timeout shows it was canceled: only success is recorded.
        Thread.sleep(1200);
        assertEquals(List.of("success"), calls);
    }

    @Test
    public void blankViewTimesOutAndEndsTheScan() throws Exception {
        View view = measuredView(Color.TRANSPARENT);
        PixelChecker checker = checker(view);
        new PixelCheckRunnable(checker, timeout(), 300).run();
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        // After the timeout the checker is done, and neither success nor failure was recorded.
        Thread.sleep(500);
        assertTrue(checker.done);
        assertEquals(List.of("timeout"), calls);
    }

    @Test
    public void unmeasuredViewFailsEvery200MsUntilTheTimeout() throws Exception {
        // An unmeasured view has no size; with failures every 200 ms and a 300 ms timeout, one or
        // two failures fit before the timeout, allowing for timer jitter.
        PixelChecker checker = checker(new View(RuntimeEnvironment.getApplication()));
        new PixelCheckRunnable(checker, timeout(), 300).run();
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        Thread.sleep(300);
        assertTrue(checker.done);
        assertTrue(calls.contains("timeout"));
        long failures = calls.stream().filter("failure"::equals).count();
        assertTrue("failures: " + failures, failures >= 1 && failures <= 2);
    }

    @Test
    public void lostViewFailsOnceAndEndsTheScan() throws Exception {
        PixelChecker checker = checker(measuredView(Color.RED));
        // With viewRef cleared, one failure ends the scan and the 300 ms timeout never fires;
        // failure does not count down the latch, so the test sleeps instead of awaiting.
        checker.viewRef.clear();
        new PixelCheckRunnable(checker, timeout(), 300).run();
        Thread.sleep(500);
        assertTrue(checker.done);
        assertEquals(List.of("failure"), calls);
    }
}
