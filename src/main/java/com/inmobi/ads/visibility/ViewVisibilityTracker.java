/*
 * Adapts a ConfigVisibilityTracker to views. Each tracked view carries its minimum percentage as a
 * token, and ON_SCREEN tests it on every poll at the PollConfig interval. The results reach the
 * Listener, and destroy resets the tracker.
 */
package com.inmobi.ads.visibility;

import android.graphics.Rect;
import android.view.View;

import com.inmobi.commons.core.configs.tracking.PollConfig;

import java.util.List;

/**
 * Polls whether ad views are on screen. A view counts as visible while it is shown with at least
 * its minimum percentage of its area on screen.
 */
public final class ViewVisibilityTracker {
    /** Told after each poll which tracked views are visible and which are not. */
    public interface Listener {
        void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews);
    }

    /** Visible when shown with at least the percentage given as token of its area on screen. */
    static final VisibilityTracker.VisibilityPredicate ON_SCREEN = (container, adView, position, minPercent) -> {
        Rect visible = new Rect();
        // A view that is hidden, detached or fully clipped off screen counts as not visible.
        if (adView == null || !adView.isShown() || !adView.getGlobalVisibleRect(visible)) {
            return false;
        }
        // Long arithmetic keeps 100 times the area from overflowing an int. Example: a 200 by 100
        // view with 200 by 50 showing gives 1,000,000 against 50 times 20,000, also 1,000,000, so
        // it passes at 50 percent. A view with zero area is never visible.
        long area = (long) adView.getWidth() * adView.getHeight();
        return area > 0 && 100L * visible.width() * visible.height() >= (Integer) minPercent * area;
    };

    final ConfigVisibilityTracker tracker;

    public ViewVisibilityTracker(PollConfig config, Listener listener) {
        tracker = new ConfigVisibilityTracker(ON_SCREEN, config);
        tracker.callback = listener::onVisibilityChanged;
    }

    public void track(View view, int minPercentVisible) {
        // The third argument is the position handed to the predicate, which ON_SCREEN ignores.
        tracker.addView(view, minPercentVisible, 0);
    }

    public void untrack(View view) {
        tracker.removeView(view);
    }

    public void destroy() {
        tracker.reset();
    }
}
