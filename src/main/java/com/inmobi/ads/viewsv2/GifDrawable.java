/*
 * Contract between a GifView and a GIF implementation. The view prepares the GIF, asks its size,
 * draws it at a position and may pause it. The implementation reports back through a
 * FrameCallback.
 */
package com.inmobi.ads.viewsv2;

import android.graphics.Canvas;

/**
 * The frames of an animated GIF, drawn by a GifView.
 */
public interface GifDrawable {
    /** Readies the GIF for drawing; runs before the first draw. */
    void prepare();

    void setPaused(boolean paused);

    int getWidth();

    int getHeight();

    void draw(Canvas canvas, float left, float top);

    boolean isPlaying();

    /** Moves to the frame of the current time. */
    void updateFrame();

    void setCallback(FrameCallback callback);

    /** Told when the GIF needs drawing again: at the end of each loop and when paused or resumed. */
    interface FrameCallback {
        void requestRedraw();

        /**
         * Defaults to a plain redraw, so implementers only have to write requestRedraw.
         */
        default void onPlaybackStateChanged() {
            requestRedraw();
        }
    }
}
