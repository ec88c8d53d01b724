/*
 * Robolectric tests for visibility tracking, driven by advancing the main looper's clock.
 * ConfigVisibilityTracker polls its views every pollInterval ms and asks the supplied check about
 * each view's token. It reports visible and invisible lists through callback, and record turns
 * each report into a string such as 1/1. The tests cover timing, pause and resume, dropping stale
 * and garbage-collected views, and ViewVisibilityTracker judging visibility from the views on
 * screen.
 */
package com.inmobi.ads.visibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.inmobi.commons.core.configs.tracking.PollConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisibilityTrackingTest {
    /**
     * Each poll adds one visible/invisible count pair, in order.
     */
    private final List<String> polls = new ArrayList<>();

    private void record(List<View> visible, List<View> invisible) {
        polls.add(visible.size() + "/" + invisible.size());
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pollsTrackedViewsAtTheConfiguredInterval() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PollConfig config = new PollConfig();
        config.pollInterval = 250;
        ConfigVisibilityTracker tracker = new ConfigVisibilityTracker(
                (container, adView, position, token) -> "visible".equals(token), config);
        tracker.callback = this::record;
        View a = new View(activity);
        View b = new View(activity);

        tracker.addView(a, "visible", 0);
        tracker.addView(b, "hidden", 1);
        // No poll comes before 250 ms; the first comes at exactly 250, with a visible and b
        // hidden.
        advance(249);
        assertTrue(polls.isEmpty());
        advance(1);
        assertEquals(List.of("1/1"), polls);

        // Removing by token returns the removed view; the next poll, at 500 ms, sees only a.
        assertSame(b, tracker.removeViewByToken("hidden"));
        advance(250);
        tracker.pause();
        // Through a paused second only one more entry arrives, for three in all; after resume, one
        // poll within 250 ms makes four.
        advance(1000);
        assertEquals(List.of("1/1", "1/0", "1/0"), polls);
        tracker.resume();
        advance(250);
        assertEquals(4, polls.size());

        // With the last view gone, a further second adds only one poll, reporting 0/0, and then
        // polling stops.
        tracker.removeView(a);
        assertFalse(tracker.hasViews());
        advance(1000);
        assertEquals(List.of("1/1", "1/0", "1/0", "1/0", "0/0"), polls);

        // reset leaves the tracker paused.
        tracker.reset();
        assertTrue(tracker.paused);
    }

    @Test
    public void dropsViewsNotAddedAgainWithinFiftyAdditions() {
        // With a null config the tracker falls back to a poll interval of 100, asserted at the
        // end.
        ConfigVisibilityTracker tracker = new ConfigVisibilityTracker((c, v, p, t) -> true, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View old = new View(activity);
        // One view goes in under token null, then 99 more under tokens 0 to 98; older additions
        // are dropped, so null and 10 return nothing while 60 and 98 still return their views.
        tracker.addView(old, null, 0);
        List<View> kept = new ArrayList<>();
        for (int i = 0; i < 99; i++) {
            View view = new View(activity);
            kept.add(view);
            tracker.addView(view, i, 0);
        }
        assertEquals(null, tracker.removeViewByToken(null));
        assertSame(kept.get(98), tracker.removeViewByToken(98));
        assertEquals(null, tracker.removeViewByToken(10));
        assertSame(kept.get(60), tracker.removeViewByToken(60));
        assertEquals(100, tracker.getPollInterval());
    }

    @Test
    public void aViewTheAppDropsLeavesTracking() throws Exception {
        ConfigVisibilityTracker tracker = new ConfigVisibilityTracker((c, v, p, t) -> true, null);
        // The view is created inline so nothing but the tracker refers to it; the loop gives the
        // garbage collector up to 50 tries, 20 ms apart, until the tracker reports no views.
        tracker.addView(new View(Robolectric.buildActivity(Activity.class).setup().get()), null, 0);
        for (int i = 0; i < 50 && tracker.hasViews(); i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertFalse(tracker.hasViews());
    }

    @Test
    public void viewsCountAsVisibleWhenEnoughOfThemIsOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View shown = new View(activity);
        View gone = new View(activity);
        // gone is GONE, so it cannot count as on screen despite its 100x100 size.
        gone.setVisibility(View.GONE);
        root.addView(shown, new FrameLayout.LayoutParams(100, 100));
        root.addView(gone, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        List<List<View>> results = new ArrayList<>();
        // The callback copies both lists at the moment of each report.
        ViewVisibilityTracker tracker = new ViewVisibilityTracker(null, (visible, invisible) -> {
            results.add(new ArrayList<>(visible));
            results.add(new ArrayList<>(invisible));
        });
        // Both views are tracked with a threshold of 50; after 100 ms the first report lists shown
        // as visible and gone as invisible.
        tracker.track(shown, 50);
        tracker.track(gone, 50);
        advance(100);

        assertEquals(List.of(shown), results.get(0));
        assertEquals(List.of(gone), results.get(1));
        tracker.destroy();
    }
}
