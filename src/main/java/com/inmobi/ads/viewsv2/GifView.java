/*
 * Displays an animated GIF held by a GifDrawable, shrinking it uniformly to fit the size it is
 * measured against and centering it in the view. Each overridden callback and each setter first
 * passes through a DexBridge gate and a StartTimeStats timing span, then delegates to a matching
 * do-prefixed method that holds the real work; when the gate is closed the View default runs, or
 * nothing runs. Measurement computes the scale and scaled size, layout turns them into centering
 * offsets, and drawing uses both. Animation is a self-rescheduling loop: each draw of a playing
 * GIF advances a frame and posts another redraw while the visible flag is set, and visibility or
 * screen changes update that flag and restart the loop.
 */
package com.inmobi.ads.viewsv2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * A {@link View} that plays an animated GIF provided by a {@link GifDrawable}
 * and scales it to the center inside the bounds of the view itself.
 * Every entry point is traced through SafeDK and falls back to the default
 * {@link View} behaviour when the InMobi SDK is disabled.
 */
public class GifView extends View implements GifDrawable.FrameCallback {

    /**
     * Source of frames, size, play state and drawing; null until setGifImpl is called, and may be
     * set back to null, in which case nothing is drawn and measurement falls back to the suggested
     * minimum size.
     */
    private GifDrawable gifState;

    /**
     * Left and top margins in view pixels that center the scaled image; computed in doLayout from
     * scaledWidth and scaledHeight, so they are only current after a measure pass has run.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Uniform shrink factor from doMeasure, at most 1 so the GIF is never enlarged; it stays 0
     * until the first measure with a GIF set.
     */
    private float scale;
    /**
     * Image size after applying scale, truncated to whole pixels; also reported as the measured
     * size.
     */
    private int scaledWidth;
    private int scaledHeight;

    /**
     * Gates the redraw loop, since doPostInvalidateIfVisible does nothing while this is false;
     * kept in step with view, window and screen state by the handlers below.
     */
    private boolean visible;

    /**
     * Delegates to the two-argument constructor, which already sets the visible flag and the layer
     * type; the timing calls here only open and close a second span.
     */
    public GifView(final Context context) {
        this(context, null);
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/GifView;-><init>(Landroid/content/Context;)V");
        final StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/GifView;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.inmobi|Lcom/inmobi/ads/viewsv2/GifView;-><init>(Landroid/content/Context;)V");
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/GifView;-><init>(Landroid/content/Context;)V");
    }

    public GifView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/GifView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        final StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/GifView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        // The software layer and the initial visible flag are applied only when the gate reports
        // the SDK enabled; otherwise visible starts false.
        if (DexBridge.startMeasureIfSDKEnabled("com.inmobi|Lcom/inmobi/ads/viewsv2/GifView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V")) {
            this.visible = true;
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/GifView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public GifView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/GifView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        final StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/GifView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        // Same setup as the two-argument constructor, gated the same way.
        if (DexBridge.startMeasureIfSDKEnabled("com.inmobi|Lcom/inmobi/ads/viewsv2/GifView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V")) {
            this.visible = true;
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/GifView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * Frame callback registered with the GifDrawable in doSetGifImpl; when the gate is open it
     * invalidates the view so the next onDraw shows the drawable's current frame.
     */
    @Override
    public final void requestRedraw() {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/GifView;->a()V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        final StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/GifView;->a()V");
        this.doRequestRedraw();
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/GifView;->a()V");
    }

    public void doRequestRedraw() {
        this.invalidate();
    }

    /*
     * Override default Android {@link View} methods.
     */

    @Override
    protected void onDraw(final Canvas canvas) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/GifView;->onDraw(Landroid/graphics/Canvas;)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            // InMobi disabled through SafeDK: fall back to the default View behaviour.
            super.onDraw(canvas);
            return;
        }
        final StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/GifView;->onDraw(Landroid/graphics/Canvas;)V");
        this.doDraw(canvas);
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/GifView;->onDraw(Landroid/graphics/Canvas;)V");
    }

    /**
     * Draws nothing when no GIF is set. For a playing GIF the frame is advanced before drawing and
     * another redraw is posted, so each onDraw schedules the next and the animation keeps running
     * until isPlaying turns false or visible becomes false; otherwise the current frame is drawn
     * once with no follow-up.
     */
    protected void doDraw(final Canvas canvas) {
        if (this.gifState != null) {
            if (this.gifState.isPlaying()) {
                // Update frame and draw it to the canvas.
                this.gifState.updateFrame();
                this.drawFrame(canvas);
                this.postInvalidateIfVisible();
                return;
            }
            // Draw the current frame.
            this.drawFrame(canvas);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/GifView;->onLayout(ZIIII)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        final StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/GifView;->onLayout(ZIIII)V");
        // The View pass measures before it lays out, so doLayout sees the scaled size doMeasure
        // just stored.
        this.doLayout(changed, left, top, right, bottom);
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/GifView;->onLayout(ZIIII)V");
    }

    protected void doLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        // Center the image inside the view once its layout is defined.
        super.onLayout(changed, left, top, right, bottom);
        // Example: a 300 px wide view holding a 200 px wide scaled image gives offsetX (300 - 200)
        // / 2 = 50.
        this.offsetX = (this.getWidth() - this.scaledWidth) / 2f;
        this.offsetY = (this.getHeight() - this.scaledHeight) / 2f;
        // Refreshes the flag from this view's own visibility on each layout, so later draws resume
        // or stop scheduling frames accordingly.
        this.visible = this.getVisibility() == VISIBLE;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/GifView;->onMeasure(II)V");
        // With the gate closed the view is forced to 0 by 0 after the default measure, so it takes
        // no space.
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            this.setMeasuredDimension(0, 0);
            return;
        }
        final StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/GifView;->onMeasure(II)V");
        this.doMeasure(widthMeasureSpec, heightMeasureSpec);
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/GifView;->onMeasure(II)V");
    }

    protected void doMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (this.gifState != null) {
            final int width = this.gifState.getWidth();
            final int height = this.gifState.getHeight();
            // We want to be smaller than this image if we are allowed to
            final float scaleWidth;
            // Each axis gets a shrink factor of image size over allowed size, or 1 when the image
            // already fits or the mode is UNSPECIFIED; the larger factor wins, so both axes fit
            // and the aspect ratio is kept.
            if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                final int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                // An allowed size of 0 with a nonzero image width gives an infinite factor, so
                // scale becomes 0 and the view measures 0 by 0.
                scaleWidth = width > maxWidth ? (float) width / (float) maxWidth : 1.0f;
            } else {
                // Any scale will fit inside us.
                scaleWidth = 1.0f;
            }
            final float scaleHeight;
            if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                final int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
                scaleHeight = height > maxHeight ? (float) height / (float) maxHeight : 1.0f;
            } else {
                // Any scale will fit inside us.
                scaleHeight = 1.0f;
            }
            // Example: a 400x200 GIF with 200 px allowed width and unspecified height gives
            // factors 2 and 1, scale 0.5 and a 200x100 scaled size.
            this.scale = 1.0f / Math.max(scaleWidth, scaleHeight);
            this.scaledWidth = (int) ((float) width * this.scale);
            this.scaledHeight = (int) ((float) height * this.scale);
            // EXACTLY and AT_MOST sizes are both treated only as upper limits; the measured size
            // is the scaled image, not the spec size.
            this.setMeasuredDimension(this.scaledWidth, this.scaledHeight);
        } else {
            // Without a GIF the view reports only its suggested minimum size, which is also what
            // follows setGifImpl(null).
            this.setMeasuredDimension(this.getSuggestedMinimumWidth(), this.getSuggestedMinimumHeight());
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(final int screenState) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/GifView;->onScreenStateChanged(I)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            super.onScreenStateChanged(screenState);
            return;
        }
        final StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/GifView;->onScreenStateChanged(I)V");
        this.doScreenStateChanged(screenState);
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/GifView;->onScreenStateChanged(I)V");
    }

    @SuppressLint("NewApi")
    public void doScreenStateChanged(final int screenState) {
        super.onScreenStateChanged(screenState);
        this.visible = screenState == SCREEN_STATE_ON;
        this.postInvalidateIfVisible();
    }

    @Override
    protected void onVisibilityChanged(@NonNull final View view, final int visibility) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/GifView;->onVisibilityChanged(Landroid/view/View;I)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            super.onVisibilityChanged(view, visibility);
            return;
        }
        final StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/viewsv2/GifView;->onVisibilityChanged(Landroid/view/View;I)V");
        this.doVisibilityChanged(view, visibility);
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/GifView;->onVisibilityChanged(Landroid/view/View;I)V");
    }

    /**
     * The visibility argument describes the view that changed, which may be an ancestor; the flag
     * follows it, and a redraw is posted to restart the animation when it becomes VISIBLE.
     */
    protected void doVisibilityChanged(final View view, final int visibility) {
        super.onVisibilityChanged(view, visibility);
        this.visible = visibility == VISIBLE;
        this.postInvalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/GifView;->onWindowVisibilityChanged(I)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            super.onWindowVisibilityChanged(visibility);
            return;
        }
        final StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/GifView;->onWindowVisibilityChanged(I)V");
        this.doWindowVisibilityChanged(visibility);
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/GifView;->onWindowVisibilityChanged(I)V");
    }

    /**
     * Hiding the window stops further frame scheduling; showing it again restarts the loop through
     * the posted redraw.
     */
    protected void doWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.visible = visibility == VISIBLE;
        this.postInvalidateIfVisible();
    }

    /*
     * View specific methods.
     */

    public void setPaused(final boolean paused) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/GifView;->setPaused(Z)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        final StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/GifView;->setPaused(Z)V");
        this.doSetPaused(paused);
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/GifView;->setPaused(Z)V");
    }

    /**
     * Pause state lives in the GifDrawable, and doDraw checks isPlaying on each draw to decide
     * whether to advance frames. With no GIF set the call is ignored.
     */
    public void doSetPaused(final boolean paused) {
        if (this.gifState != null) {
            this.gifState.setPaused(paused);
        }
    }

    public void setGifImpl(final GifDrawable gifState) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/GifView;->setGifImpl(Lcom/inmobi/ads/viewsv2/c;)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        final StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/GifView;->setGifImpl(Lcom/inmobi/ads/viewsv2/c;)V");
        this.doSetGifImpl(gifState);
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/GifView;->setGifImpl(Lcom/inmobi/ads/viewsv2/c;)V");
    }

    /**
     * Passing null clears the GIF. requestLayout forces a new measure and layout so scale, scaled
     * size and offsets are recomputed for the new image's dimensions.
     */
    public void doSetGifImpl(final GifDrawable gifState) {
        this.gifState = gifState;
        if (this.gifState != null) {
            // The callback is registered before prepare() so that frame updates reach this view.
            this.gifState.setCallback(this);
            this.gifState.prepare();
        }
        this.requestLayout();
    }

    /*
     * Helper methods.
     */

    private void drawFrame(final Canvas canvas) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/GifView;->a(Landroid/graphics/Canvas;)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        final StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/GifView;->a(Landroid/graphics/Canvas;)V");
        this.doDrawFrame(canvas);
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/GifView;->a(Landroid/graphics/Canvas;)V");
    }

    /**
     * Only called from doDraw after its null check, so gifState is non-null here. Because the
     * canvas is scaled, coordinates given to draw are in image space; dividing the offsets by
     * scale maps them back, e.g. offsetX 50 at scale 0.5 is passed as 100 and lands at 50 view
     * pixels. save and restore keep the scale from affecting later drawing on the shared canvas.
     */
    private void doDrawFrame(final Canvas canvas) {
        // The gif might not fill the canvas so we use the same scale, so we don't get skewed
        // distortion.
        canvas.save();
        canvas.scale(this.scale, this.scale);
        this.gifState.draw(canvas,
                this.offsetX / this.scale,
                this.offsetY / this.scale);
        canvas.restore();
    }

    /**
     * Gated wrapper used by doDraw and the visibility handlers to continue or restart the
     * animation.
     */
    private void postInvalidateIfVisible() {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/GifView;->b()V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        final StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/GifView;->b()V");
        this.doPostInvalidateIfVisible();
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/GifView;->b()V");
    }

    /**
     * On API 16 and above the redraw is posted for the next animation time step, so repeated calls
     * from doDraw pace the loop to the display's frames; older versions fall back to invalidate.
     * Nothing is scheduled while visible is false.
     */
    private void doPostInvalidateIfVisible() {
        if (this.visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.postInvalidateOnAnimation();
                return;
            }
            this.invalidate();
        }
    }

}
