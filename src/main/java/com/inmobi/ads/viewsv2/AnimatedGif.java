/*
 * Wraps the platform drawable decoded from a file so that a GifView can draw it at an offset and
 * pause or resume it. The constructor decodes the file, and prepare starts the animation and hooks
 * the end of each loop. The FrameCallback is read only when an event fires, so it may be set at
 * any time before that. The platform owns frame timing, so updateFrame has nothing to do.
 */
package com.inmobi.ads.viewsv2;

import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.IOException;

/**
 * A GIF decoded by the platform's animated-image decoder (API 28 and up), which animates the
 * frames itself.
 */
@RequiresApi(28)
public final class AnimatedGif implements GifDrawable {
    private final Drawable drawable;
    private FrameCallback callback;

    public AnimatedGif(String filePath) throws IOException {
        // Throws IOException for a file that cannot be read. The result is an
        // AnimatedImageDrawable only for an animated image, which is why the other methods check
        // its type.
        drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(filePath)));
        // The bounds stay at the origin at the intrinsic size; draw moves the canvas rather than
        // the bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override
    public void prepare() {
        if (drawable instanceof AnimatedImageDrawable) {
            AnimatedImageDrawable animated = (AnimatedImageDrawable) drawable;
            // The callback field is read at the end of each loop, so a later setCallback still
            // takes effect.
            animated.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable ended) {
                    if (callback != null) {
                        callback.requestRedraw();
                    }
                }
            });
            animated.start();
        }
    }

    @Override
    public void setPaused(boolean paused) {
        if (drawable instanceof AnimatedImageDrawable) {
            if (paused) {
                ((AnimatedImageDrawable) drawable).stop();
            } else {
                ((AnimatedImageDrawable) drawable).start();
            }
        }
        // Notified even for a still image, where pausing changes nothing.
        if (callback != null) {
            callback.onPlaybackStateChanged();
        }
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas, float left, float top) {
        // Save and restore undo the translation, so the caller's canvas is left as it was.
        canvas.save();
        canvas.translate(left, top);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean isPlaying() {
        // A still image reports that it is playing, so callers never treat it as paused.
        return !(drawable instanceof AnimatedImageDrawable) || ((AnimatedImageDrawable) drawable).isRunning();
    }

    /** The platform advances the frames itself. */
    @Override
    public void updateFrame() {
    }

    @Override
    public void setCallback(FrameCallback callback) {
        this.callback = callback;
    }
}
