/*
 * Draws a circular countdown: a light filled disc, a stroked ring, the remaining seconds as
 * centred text, and a black progress ring drawn on an offscreen bitmap. startTimer runs a linear
 * 0-to-1 ValueAnimator over timerValue seconds. Its update listener reaches the view through a
 * weak reference and feeds setProgress, which turns the fraction into a sweep angle and
 * invalidates. onDraw works out the seconds left from the animator's play time and reports
 * completion when the value reaches 1; while the view is hidden, the update listener reports it
 * instead. onSizeChanged must run before onDraw, because it creates the bitmap and the rectangles.
 */
package com.inmobi.ads.modelsv2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.inmobi.commons.utils.display.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class NativeTimerView extends View {
    /**
     * Countdown length in seconds; startTimer converts it to milliseconds, so 5 gives a 5000 ms
     * animation.
     */
    public long timerValue = 0;
    public ValueAnimator timerAnimator;
    private TimerEventsListener timerEventsListener;
    private Paint circlePaint = new Paint();
    private Paint textPaint;
    private Rect textBounds;
    private float sweepAngle;
    private Bitmap bitmap;
    private RectF outerRect;
    private RectF innerRect;
    private Canvas bitmapCanvas;
    private Paint arcPaint;
    private Paint clearPaint;
    private Paint strokePaint;
    /**
     * Animator play time in milliseconds, recorded by pauseTimer just before it cancels the
     * animator.
     */
    public long elapsedPlayTime;

    public NativeTimerView(Context context) {
        this(context, null);
    }

    public NativeTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeTimerView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        circlePaint.setAntiAlias(true);
        circlePaint.setColor(0xfff4f4f4);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xff000000);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        textBounds = new Rect();

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(0xff000000);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(0x00000000);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(0xff000000);
    }

    public interface TimerEventsListener {
        void onTimerFinished();
    }

    public void startTimer() {
        // Each call builds a new animator whose value is the elapsed fraction, kept proportional
        // to time by the linear interpolator.
        timerAnimator = ValueAnimator.ofFloat(0f, 1f);
        timerAnimator.setDuration(TimeUnit.SECONDS.toMillis(timerValue));
        timerAnimator.setInterpolator(new LinearInterpolator());
        timerAnimator.addUpdateListener(new TimerUpdateListener(this));
        timerAnimator.start();
    }


    public void setProgress(float progress) {
        // Sweep Angle
        sweepAngle = 360 * progress;
        invalidate();
    }

    public void pauseTimer() {
        if (timerAnimator != null && timerAnimator.isRunning()) {
            elapsedPlayTime = timerAnimator.getCurrentPlayTime();
            timerAnimator.cancel();
        }
    }

    public static final class TimerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Held weakly so the animator does not keep the view reachable; once the view is
         * collected, get() returns null and updates are ignored.
         */
        public WeakReference<NativeTimerView> viewRef;

        public TimerUpdateListener(NativeTimerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            NativeTimerView view = viewRef.get();
            if (view == null) {
                return;
            }
            final int visibility = view.getVisibility();
            // A hidden view is not drawn, so onDraw's completion check never runs; completion is
            // therefore detected here instead.
            if (visibility == View.INVISIBLE || visibility == View.GONE) {
                if ((Float) animation.getAnimatedValue() >= 1f) {
                    view.notifyTimerFinished();
                }
            } else {
                view.setProgress((Float) animation.getAnimatedValue());
            }
        }
    }


    private void notifyTimerFinished() {
        if (timerEventsListener != null) {
            timerEventsListener.onTimerFinished();
            // Cancelling and clearing the animator makes onDraw skip the countdown branch, so the
            // listener is not notified again on later frames.
            timerAnimator.cancel();
            timerAnimator = null;
        }
    }

    // Measured as a square using the width spec for both dimensions
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The offscreen bitmap is reallocated only when the size actually changes.
        if (w != oldw || h != oldh) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0x00000000);
            bitmapCanvas = new Canvas(bitmap);
        }
        super.onSizeChanged(w, h, oldw, oldh);

        // Sizes scale with width; for a 200 px wide view the padding input is 200 * 4 * 0.007 =
        // 5.6, truncated to 5 before conversion to pixels.
        final float innerPadding = DisplayUtils.toPixels((int) (getWidth() * 4.0f * 0.007f));
        final int textSize = DisplayUtils.toPixels((int) (getWidth() * 14.0f * 0.007f));
        final int margin = DisplayUtils.toPixels((int) (getWidth() * 5.0f * 0.007f));
        final int stroke = DisplayUtils.toPixels((int) (getWidth() * 1.5f * 0.007f));

        outerRect = new RectF(margin, margin, getWidth() - margin, getHeight() - margin);
        // The inner oval is later cleared out of the arc's wedge, leaving a ring innerPadding
        // thick.
        innerRect = new RectF(outerRect.left + innerPadding, outerRect.top + innerPadding,
                outerRect.right - innerPadding, outerRect.bottom - innerPadding);

        strokePaint.setStrokeWidth(stroke);
        textPaint.setTextSize(textSize);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc is redrawn in full every frame, so the bitmap is wiped first to drop the
        // previous sweep.
        bitmapCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

        final int centerX = getWidth() / 2;
        final int centerY = getHeight() / 2;
        final int radius = Math.min(centerX, centerY);
        final int padding = DisplayUtils.toPixels((int) (getWidth() * 7.0f * 0.007f));

        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        canvas.drawCircle(centerX, centerY, radius - padding, strokePaint);

        if (timerAnimator != null) {
            long currentPlayTime = timerAnimator.getCurrentPlayTime();
            // Elapsed milliseconds are divided down to whole seconds; with timerValue 10 and 3500
            // ms played, 10 - 3 = 7 is shown.
            long timeLeftInSeconds = (int) (timerValue - currentPlayTime / 1000);
            // Once the animation is complete, the text is forced to 0 regardless of the computed
            // value.
            if ((float) timerAnimator.getAnimatedValue() >= 1) {
                timeLeftInSeconds = 0;
            }
            final String textToDraw = String.valueOf(timeLeftInSeconds);
            textPaint.getTextBounds(textToDraw, 0, textToDraw.length(), textBounds);
            // Vertical offset that centres the text on the view's middle
            float yPos = (textPaint.descent() - textPaint.ascent()) / 2 - textPaint.descent();
            canvas.drawText(textToDraw, getWidth() / 2, getHeight() / 2 + yPos, textPaint);

            if ((float) timerAnimator.getAnimatedValue() >= 1) {
                notifyTimerFinished();
            }
        }

        if (sweepAngle > 0) {
            // Draw the progress arc
            bitmapCanvas.drawArc(outerRect, 270, sweepAngle, true, arcPaint);
            bitmapCanvas.drawOval(innerRect, clearPaint);
        }
        // The bitmap is composited over the disc and ring drawn directly on the canvas.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    public void setTimerEventsListener(TimerEventsListener timerEvents) {
        this.timerEventsListener = timerEvents;
    }

    /**
     * Value in seconds; it only takes effect on the next startTimer call.
     */
    public void setTimerValue(long calculatedCtaTimer) {
        this.timerValue = calculatedCtaTimer;
    }
}
