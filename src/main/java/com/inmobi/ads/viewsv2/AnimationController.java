/*
 * Turns an ad element's start and final style into animators for one view, then plays, pauses and
 * resumes them as a group. createAnimators builds up to four animators per element: one each for
 * the left margin, the top margin, X scale and Y scale. Each is timed from the element's time span
 * and wrapped in an AnimatorHolder. startAnimators starts the holders and registers them in the
 * shared animations list. pause saves each holder's play time and end state, then cancels it, and
 * start replays the list from those saved times.
 */
package com.inmobi.ads.viewsv2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.annotation.Nullable;

import com.inmobi.ads.modelsv2.AdElement;
import com.inmobi.ads.modelsv2.TimeSpan;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AnimationController {
    private static final String TAG = "b";
    /**
     * Every holder passed to startAnimators is added here once; pause and start walk only this
     * list, so a holder built by createAnimators is not paused or resumed until it has been
     * started.
     */
    public List<AnimatorHolder> animations = new ArrayList<>();
    /**
     * Tracks whether the animators are running, so that a second start
     * does not restart them
     */
    private boolean running = false;

    static {
        // Logs class loading and, only when DexBridge reports the SDK enabled, runs initStatics
        // between StartTimeStats start and stop measurements.
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/b;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/b;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/ads/viewsv2/b;-><clinit>()V");
        }
    }

    /**
     * Creates animators for a view from the style of a particular element.
     * Returns null when there is nothing to animate.
     */
    final List<AnimatorHolder> createAnimators(View view, AdElement element) {
        List<AnimatorHolder> animatorHolders = new LinkedList<AnimatorHolder>();

        ValueAnimator valueAnimator;

        // Translate
        try {

            // X motion animates the layout's left margin in pixels from position to finalPosition;
            // no animator is made when both are equal.
            float startTransX = NativeViewFactory.toPixels(element.style.position.x);
            float endTransX = NativeViewFactory.toPixels(element.style.finalPosition.x);

            if (startTransX != endTransX) {

                // Both ends are truncated to whole pixels, e.g. 10.7 to 42.3 becomes 10 to 42, and
                // each frame's value is truncated again when written to the margin.
                valueAnimator = ValueAnimator.ofFloat((int) startTransX, (int) endTransX);

                // The view's layout params must be ContainerLayoutParams; any other type throws
                // here and ends building through the catch below.
                final NativeContainerLayout.ContainerLayoutParams layoutParams = (NativeContainerLayout.ContainerLayoutParams) view.getLayoutParams();

                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float leftMargin = (float) animation.getAnimatedValue();
                        layoutParams.leftMargin = (int) leftMargin;
                        // Setting the params again after changing the margin makes the view lay
                        // out at its new position on this frame.
                        view.setLayoutParams(layoutParams);
                    }
                });

                AnimatorHolder holder = wrapAnimator(valueAnimator, element);
                animatorHolders.add(holder);
            }

            float startTransY = NativeViewFactory.toPixels(element.style.position.y);
            float endTransY = NativeViewFactory.toPixels(element.style.finalPosition.y);

            if (startTransY != endTransY) {
                valueAnimator = ValueAnimator.ofFloat((int) startTransY, (int) endTransY);

                final NativeContainerLayout.ContainerLayoutParams layoutParams = (NativeContainerLayout.ContainerLayoutParams) view.getLayoutParams();

                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float topMargin = (float) animation.getAnimatedValue();
                        layoutParams.topMargin = (int) topMargin;
                        view.setLayoutParams(layoutParams);
                    }
                });

                AnimatorHolder holder = wrapAnimator(valueAnimator, element);
                animatorHolders.add(holder);
            }

            // Scale x
            float scaleStartX = NativeViewFactory.toPixels(element.style.size.x);
            float scaleEndX = NativeViewFactory.toPixels(element.style.finalSize.x);

            // Scale uses the ratio of final size to start size in pixels, so equal sizes skip the
            // animator.
            if (scaleStartX != scaleEndX) {
                valueAnimator = (ValueAnimator) createScaleAnimator(view, "scaleX", scaleStartX, scaleEndX);
                AnimatorHolder holder = wrapAnimator(valueAnimator, element);
                animatorHolders.add(holder);
            }

            // Scale y
            float scaleStartY = NativeViewFactory.toPixels(element.style.size.y);
            float scaleEndY = NativeViewFactory.toPixels(element.style.finalSize.y);

            if (scaleStartY != scaleEndY) {
                valueAnimator = (ValueAnimator) createScaleAnimator(view, "scaleY", scaleStartY, scaleEndY);
                AnimatorHolder holder = wrapAnimator(valueAnimator, element);
                animatorHolders.add(holder);
            }

        } catch (Exception e) {
        }

        // Because the catch above discards any exception, a failure partway returns the holders
        // built before it, or null if none were built.
        if (animatorHolders.isEmpty()) {
            return null;
        }

        return animatorHolders;
    }

    /**
     * Times the animator from the element and wraps it so its play time and end state can be saved
     * across pause and start.
     */
    private AnimatorHolder wrapAnimator(Animator animator, AdElement element) {
        applyTiming(animator, element);

        return new AnimatorHolder(animator);
    }

    /**
     * Example: a time span with start 2 and end 5 gives a 2000 ms start delay and a 5000 ms
     * duration; the end value alone sets the duration.
     */
    private static void applyTiming(Animator animator, AdElement element) {
	    // Zeroed first so a missing time span, start or end leaves the animator with no delay or
	    // no length.
	    animator.setDuration(0L);
	    animator.setStartDelay(0L);
        TimeSpan timeSpan = element.style.getTimeSpan();


        if (null != timeSpan) {
            TimeSpan.TimeValue start = timeSpan.start;
            TimeSpan.TimeValue end = timeSpan.end;


	        if (null != end) {
		        animator.setDuration(end.getValue() * 1000L);
	        }
            if (null != start) {
	            animator.setStartDelay(start.getValue() * 1000L);
            }
        }
    }

    /**
     * Create a scale animator that adjust pivots and computes the final delta
     */
    private static Animator createScaleAnimator(View view, String scaleType, float startValue, float endValue) {
        // Pivots at the top-left corner so scaling grows the view to the right and downward.
        view.setPivotX(0);
        view.setPivotY(0);

        // Example: a start size of 100 px and a final size of 150 px gives a delta of 1.5.
        float delta = endValue / startValue;

        // With one value, ObjectAnimator animates the property from its current value to delta.
        return ObjectAnimator.ofFloat(view, scaleType, delta);
    }

    /**
     * Only the first call after construction or after pause replays the list.
     */
    public final void start() {
        if (!running) {
            running = true;
            startAnimators(this.animations);
        }
    }

    /**
     * This method does not set running, so pause acts only on holders started after a call to
     * start.
     */
    public final void startAnimators(@Nullable List<AnimatorHolder> animatorHolders) {
        if (null == animatorHolders)
	        return;

	    for (AnimatorHolder holder : animatorHolders) {

			// Holders that pause found at their end are skipped and keep their final state instead
			// of replaying.
			if (!holder.finished) {
				ValueAnimator animator = (ValueAnimator) holder.animator;
				// Seeking before start resumes from the saved position; a new holder has playTime
				// 0 and starts from the beginning.
				animator.setCurrentPlayTime(holder.playTime);
				animator.start();
			}

			// AnimatorHolder does not override equals, so this check skips only the same holder
			// object already registered.
			if (!this.animations.contains(holder)) {
				this.animations.add(holder);
			}
		}
    }

    /**
     * Saves each animator's position before cancelling it, so a later start can continue where it
     * stopped.
     */
    public final void pause() {
        if (running) {
            running = false;
            for (AnimatorHolder holder : this.animations) {
                ValueAnimator anim = (ValueAnimator) holder.animator;
                holder.playTime = anim.getCurrentPlayTime();

                // A fraction of exactly 1 means the animator reached its end; marking it finished
                // keeps start from replaying it.
                if (anim.getAnimatedFraction() == 1f) {
                    holder.finished = true;
                }

                anim.cancel();
            }
        }
    }

    static void initStatics() {}

    /**
     * Wraps an animator and keeps track of its play time and whether it finished
     */
    public final class AnimatorHolder {
        /**
         * Position in milliseconds saved by pause and seeked to by startAnimators.
         */
        long playTime;
        public Animator animator;
        /**
         * Set by pause once the animator has reached its end; never cleared.
         */
        boolean finished;

        AnimatorHolder(Animator animator) {
            this.animator = animator;
        }
    }
}
