package com.inmobi.ads.visibility;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** A class which tracks the visibility of an ad. Not synchronized and not thread safe!!! */
abstract class VisibilityTracker {
  private static final String TAG = "g";
  /** Map that keeps tracks of all the viewInfo. */
  @NonNull private final Map<View, TrackedViewInfo> trackedViews;
  /**
   * Bound to the main looper, so every check and every callback runs on the main thread.
   */
  @NonNull private final Handler handler;
  @NonNull private final VisibilityChecker checkRunnable;
  private long viewCounter;

  @NonNull private final VisibilityPredicate visibilityPredicate;
  @Nullable VisibilityCallback callback;
  private boolean callbackPending;
  boolean paused;
  @NonNull private final ArrayList<View> staleViews;

  static {
    Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/j/a/g;-><clinit>()V");
    if (DexBridge.isSDKEnabled("com.inmobi")) {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/j/a/g;-><clinit>()V");
      initStatics();
      instance.stopMeasure("Lcom/inmobi/ads/j/a/g;-><clinit>()V");
    }
  }

  /** Interface used to take action on the impressed and the non-impressed views array set. */
  interface VisibilityCallback {
    /**
     * This function is called with both the impressed and non-impressed views which can take action
     * defined by the listener.
     *
     * @param visibleViews An array of views which are impressed.
     * @param invisibleViews An array of views which are non-impressed.
     */
    void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews);
  }

  VisibilityTracker(VisibilityPredicate visibilityPredicate) {
    // Views are weak keys, so a garbage-collected view drops out of tracking without a removeView
    // call.
    this(new WeakHashMap<View, TrackedViewInfo>(10), visibilityPredicate, new Handler(Looper.getMainLooper()));
  }

  private VisibilityTracker(@NonNull Map<View, TrackedViewInfo> trackedViews,
                           @NonNull VisibilityPredicate visibilityPredicate,
                           @NonNull Handler handler) {
    viewCounter = 0;
    // Starts paused; the first addView that leaves one view tracked calls resume().
    paused = true;
    this.trackedViews = trackedViews;
    this.visibilityPredicate = visibilityPredicate;
    this.handler = handler;
    checkRunnable = new VisibilityChecker(this);
    staleViews = new ArrayList<>(50);
  }

  /**
   * Pause the visibility checks
   */
  public void pause() {
    // Drain any existing deferred messages and then clear
    checkRunnable.run();
    // The drain runs first because run() ends in onCheckComplete, which may post a new check;
    // clearing afterwards drops that post.
    handler.removeCallbacksAndMessages(null);
    // Cleared so that a later resume() is not blocked by the pending guard in scheduleCheck.
    callbackPending = false;
    paused = true;
  }

  /**
   * Resume visibility checks
   */
  public void resume() {
    paused = false;
    scheduleCheck();
  }

  /**
   * Remove view tracking from the views map.
   *
   * @param view View to be removed.
   */
  protected final void removeView(@NonNull View view) {
    TrackedViewInfo removedItem = trackedViews.remove(view);
    if (removedItem != null) {
      viewCounter--;
      // Removing the last tracked view stops polling.
      if (trackedViews.size() == 0) {
        pause();
      }
    }
  }

  /**
   * Clear views
   */
  protected final void clearViews() {
    trackedViews.clear();
    // We may have enqueued work - stop doing it
    handler.removeMessages(0);
    callbackPending = false;
  }

  /**
   * Remove a view from tracking based on the token used to identify it
   *
   * @param token object with which the view was tagged
   * @return the view that was removed. Also returns null if no view with the given key was found
   */
  final View removeViewByToken(@Nullable Object token) {
    View ret = null;
    // A null token matches nothing; otherwise only the first view whose token equals the given one
    // is removed.
    if(token == null) return ret;
    for(Map.Entry<View, TrackedViewInfo> entry : trackedViews.entrySet()) {
      if(token.equals(entry.getValue().token)) {
        ret = entry.getKey();
        break;
      }
    }
    if (ret != null) {
      removeView(ret);
    }
    return ret;
  }

  /**
   * Determine if this VisibilityTracker currently has any views being tracked
   * @return true if there are views being tracked, false otherwise
   */
  final boolean hasViews() {
    return !trackedViews.isEmpty();
  }

  protected void reset() {
    clearViews();
    callback = null;
    paused = true;
  }

  /**
   * Runnable schedules check, but is cancellable.
   * checkRunnable checks at the interval given by {@link #getPollInterval()}.
   */
  final void scheduleCheck() {
    // This will schedule the pending check after pollInterval;
    if (!callbackPending && !paused) {
      // The pending flag keeps at most one check queued; run() clears it before polling.
      callbackPending = true;
      handler.postDelayed(checkRunnable, getPollInterval());
    }
  }

  /**
   * Adding a view that is already tracked only refreshes its position, token and addedOrder;
   * viewCounter grows only for new views.
   */
  protected final void addView(@NonNull View view, @Nullable Object token, int position) {
    TrackedViewInfo newViewToBeTracked = trackedViews.get(view);
    if (newViewToBeTracked == null) {
      newViewToBeTracked = new TrackedViewInfo();
      trackedViews.put(view, newViewToBeTracked);
      viewCounter++;
    }
    newViewToBeTracked.position = position;
    newViewToBeTracked.addedOrder = viewCounter;
    newViewToBeTracked.view = new WeakReference<>(view);
    newViewToBeTracked.token = token;

    // Every 50 additions, drop the views not added again within the last 50
    if (viewCounter % 50 == 0) {
      // Example: at viewCounter 100, every view whose addedOrder is below 50 is dropped.
      long minTimeToKeep = viewCounter - 50;
      for(Map.Entry<View, TrackedViewInfo> entry : trackedViews.entrySet()) {
        if (entry.getValue().addedOrder < minTimeToKeep) {
          // Collected first and removed afterwards, since removing from trackedViews while
          // iterating its entry set would throw ConcurrentModificationException.
          staleViews.add(entry.getKey());
        }
      }
      for(View staleview : staleViews) {
        removeView(staleview);
      }
      staleViews.clear();
    }

    // Only the step to exactly one tracked view resumes; a repeat call posts nothing while a check
    // is already pending.
    if (1 == trackedViews.size()) {
      resume();
    }
  }

  static void initStatics() {}

  /**
   * Returns the poll interval to be used to check the visibility of the view
   * @return poll interval in integer type
   */
  protected abstract int getPollInterval();

  /**
   * Called after a visibility callback has been completed
   */
  protected abstract void onCheckComplete();

  /**
   * Interface used to calculate whether the an ad is visible or not.
   */
  interface VisibilityPredicate {
    /**
     * This function is called to determine if the {@link android.view.View} is visible.
     *
     * @param containerView   The container {@link android.view.View} which needs to be tracked.
     * @param adView          The {@link android.view.View} which is the actual ad.
     * @param position        The position the view was added with.
     * @param adVisibilityChecks The token the view was added with.
     * @return boolean visible status
     */
    boolean isVisible(@Nullable View containerView, @Nullable View adView, int position, Object adVisibilityChecks);
  }

  /**
   * A class which defines the container and the child {@link android.view.View} to be checked for
   * it's visibility.
   */
  final static class TrackedViewInfo {
    long addedOrder;
    // Weak, since this value is the map's own key: a strong one would keep the weak key alive.
    WeakReference<View> view;
    int position;
    Object token;
  }

  /** A class which calls the visibility predicate and calls the callback. */
  final static class VisibilityChecker implements Runnable {
    /**
     * Weak so a queued check does not keep the tracker alive; if the tracker is gone, run()
     * reports nothing and schedules nothing.
     */
    private WeakReference<VisibilityTracker> trackerRef;
    @NonNull private final ArrayList<View> invisibleViews;
    @NonNull private final ArrayList<View> visibleViews;

    VisibilityChecker(VisibilityTracker tracker) {
      trackerRef = new WeakReference<>(tracker);
      invisibleViews = new ArrayList<>();
      visibleViews = new ArrayList<>();
    }

    @Override
    public final void run() {
      VisibilityTracker tracker = trackerRef.get();
      if (tracker != null) {
        // Cleared before polling so that onCheckComplete can schedule the next check.
        tracker.callbackPending = false;
        for (Map.Entry<View, TrackedViewInfo> item : tracker.trackedViews.entrySet()) {
          View keyView = item.getKey();
          int position = item.getValue().position;
          // addView stores the key view here as well, so the predicate gets the same view as
          // container and ad.
          View containerVw = item.getValue().view.get();
          Object token = item.getValue().token;
          if (tracker.visibilityPredicate
              .isVisible(containerVw, keyView, position, token)) {
            visibleViews.add(keyView);
          } else {
            invisibleViews.add(keyView);
          }
        }
      }

      if (tracker != null && tracker.callback != null) {
        // Both lists are reused and cleared right after this call, so the callback must copy
        // anything it keeps.
        tracker.callback.onVisibilityChanged(visibleViews, invisibleViews);
      }
      visibleViews.clear();
      invisibleViews.clear();
      if (tracker != null) {
        tracker.onCheckComplete();
      }
    }
  }
}
