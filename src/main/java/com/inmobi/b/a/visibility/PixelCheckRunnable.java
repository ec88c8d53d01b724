/*
 * Polls a view's drawn pixels on a background thread until it finds a visible one or a time limit
 * passes. run() reads the callback from the PixelChecker's weak reference once. It then arms a
 * Timer that, after delay, runs the supplied task and sets the checker's done flag, and starts a
 * worker thread that repeatedly draws the view into an ARGB bitmap and scans it. The worker and
 * the timer thread share the checker's done and pixelFound flags, which end the loop. Finding a
 * pixel or losing the view cancels the timer, so a pending supplied task no longer runs.
 */
package com.inmobi.b.a.visibility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evriria.sdk.utils.EvriRiaLog;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.inMobiThreadBridge;
import com.safedk.android.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

public final class PixelCheckRunnable implements Runnable {
    /**
     * Timer.schedule throws IllegalStateException for a TimerTask that was already scheduled, so
     * run() can succeed only once per instance.
     */
    final TimerTask task;
    final PixelChecker pixelChecker;
    /**
     * The delay, in milliseconds, before both the supplied task and the done-setter fire; a
     * negative value makes Timer.schedule throw IllegalArgumentException.
     */
    final long delay;

    public PixelCheckRunnable(PixelChecker pixelChecker, TimerTask task, long delay) {
        this.pixelChecker = pixelChecker;
        this.task = task;
        this.delay = delay;
    }

    @Override
    public final void run() {
        // Holding this local keeps the callback reachable for the whole scan; it is null if the
        // callback was already collected, and every use checks for that.
        final PixelChecker.PixelCallback pixelCallback = this.pixelChecker.listener.get();
        final Timer timer = new Timer();
        // On timeout, only this supplied task reacts; the worker itself calls no callback on that
        // path.
        timer.schedule(this.task, this.delay);
        // The time-out also ends the scan loop below.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                pixelChecker.done = true;
            }
        }, this.delay);

      // For example, with delay 1000 and no matching pixel, each pass sleeps 200 ms, so roughly
      // five scans run before done stops the loop.
      inMobiThreadBridge.threadStart(new Thread(new Runnable() {
            @Override
            public final void run() {
                // The loop exits only when done or pixelFound is set, or on interrupt. A lost view
                // sets done; an unmeasured view reports onFailure every 200 ms and keeps looping.
                do {
                    try {
                        // The view is read again on each pass, so a view collected mid-scan is
                        // noticed.
                        View view = (View) PixelCheckRunnable.this.pixelChecker.viewRef.get();
                        if (view != null) {
                            int width = view.getMeasuredWidth();
                            int height = view.getMeasuredHeight();
                            // A view with no measured size cannot be drawn, so this case waits
                            // 200 ms for layout and reports onFailure through the catch below.
                            if (width <= 0 || height <= 0) {
                                Thread.sleep(200);
                                throw new IllegalStateException();
                            }
                            // The bitmap is allocated again on each pass at the measured size; a
                            // 300x250 view needs 75,000 ints, or 300,000 bytes.
                            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            view.draw(new Canvas(createBitmap));
                            Bitmap bitmap = createBitmap;
                            if (bitmap != null) {
                                int[] pixels = new int[(bitmap.getWidth() * bitmap.getHeight())];
                                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                                for (int pixel : pixels) {
                                    // ARGB_8888 pixels are packed ints, so this accepts exactly
                                    // 0xFF000001 to 0xFFFFFFFF: alpha 255 with any non-zero
                                    // colour. White (-1) passes, while opaque black (-16777216),
                                    // transparent 0 and half-alpha 0x80FFFFFF fail.
                                    if (pixel > -16777216 && pixel < 0) {
                                        logDebug(PixelChecker.TAG, "pixel is: ".concat(String.valueOf(pixel)));
                                        PixelCheckRunnable.this.pixelChecker.pixelFound = true;
                                        // Cancelling stops the supplied task and the done-setter
                                        // if they are still pending.
                                        timer.cancel();
                                        if (pixelCallback != null) {
                                            pixelCallback.onSuccess();
                                        }
                                        // Stops at the first match, so onSuccess fires at most
                                        // once per run.
                                        break;
                                    }
                                }
                                // The sleep happens only after a miss; after a hit, the loop
                                // condition exits at once through pixelFound.
                                if (!PixelCheckRunnable.this.pixelChecker.pixelFound) {
                                    Thread.sleep(200);
                                }
                            }
                        } else {
                            logDebug(PixelChecker.TAG, "Lost reference to the view. Attempting to fail bitmap.");
                            // Cancelling first keeps the supplied task from running after this
                            // failure is reported.
                            timer.cancel();
                            PixelCheckRunnable.this.pixelChecker.done = true;
                            if (pixelCallback != null) {
                                pixelCallback.onFailure();
                            }
                        }
                    } catch (IllegalStateException e) {
                        if (pixelCallback != null) {
                            pixelCallback.onFailure();
                        }
                    } catch (InterruptedException e) {
                        if (pixelCallback != null) {
                            pixelCallback.onFailure();
                            return;
                        }
                        return;
                    }
                } while (!PixelCheckRunnable.this.pixelChecker.done && !PixelCheckRunnable.this.pixelChecker.pixelFound);
            }
        }));
    }

    // Logs through EvriRiaLog only while the EvriRia SDK is enabled.
    public static void logDebug(String tag, String message) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk", "Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
        EvriRiaLog.d(tag, message);
        instance.stopMeasure("Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
    }
}
