/*
 * Plays an animated image decoded with android.graphics.Movie from a file, timing playback against
 * the uptime clock. updateFrame picks the frame from the time since startTime, and draw renders
 * that frame and queues frameTask on a one-thread executor. The task posts requestRedraw to the
 * main thread once the frame is within 20 ms of the movie's end. setPaused re-bases startTime on
 * resume so playback continues from the frame it stopped on.
 */
package com.inmobi.ads.viewsv2;

import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.safedk.android.internal.partials.inMobiFilesBridge;
import com.safedk.android.internal.partials.inMobiThreadBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class MovieMedia implements GifDrawable {
	Movie movie;
	private Runnable frameTask;
	private ExecutorService executor;
	int currentTime = 0;

	private volatile boolean paused = false;
	/**
	 * Zero means unset; the first updateFrame sets it to the current uptime.
	 */
	private long startTime;
	private FrameCallback callback;


	public MovieMedia(String filePath) throws IOException {
		File file = new File(filePath);
		byte[] bytes = new byte[(int) inMobiFilesBridge.fileLength(file)];

		// Read in the bytes
		FileInputStream in = inMobiFilesBridge.fileInputStreamCtor(file);
		// Only the len bytes this single read returned are decoded below.
		int len = inMobiFilesBridge.fileInputStreamRead(in, bytes);
		in.close();

		// Create movie from bytes
		movie = Movie.decodeByteArray(bytes, 0, len);
	}


	@Override
	public final void prepare() {
		// prepare() must run before draw(), which submits frameTask to this executor. Its one
		// thread ends after 60 s without work, so a discarded or replaced executor leaves none.
		executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		frameTask = new Runnable() {
			@Override
			public final void run() {
				// Check for end of animation
				if (currentTime + 20 >= movie.duration()) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public final void run() {
							if (callback != null) {
								callback.requestRedraw();
							}
						}
					});
				}
			}
		};
	}

	@Override
	public final void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Example: paused at currentTime 400 and resumed at uptime 10000 gives startTime 9600,
			// so the next frame is at 400 ms or later.
			startTime = SystemClock.uptimeMillis() - currentTime;
		}
		if (callback != null) {
			callback.onPlaybackStateChanged();
		}
	}

	@Override
	public final int getWidth() {
		return movie.width();
	}

	@Override
	public final int getHeight() {
		return movie.height();
	}

	@Override
	public final void draw(Canvas canvas, float left, float top) {
		movie.draw(canvas, left, top);
		inMobiThreadBridge.executorExecute(executor, frameTask);

	}

	@Override
	public final boolean isPlaying() {
		return !paused;
	}

	@Override
	public final void updateFrame() {
		long now = SystemClock.uptimeMillis();
		if (startTime == 0) {
			startTime = now;
		}
		int duration = movie.duration();
		// A zero duration falls back to 1000 ms so the modulo below never divides by zero.
		if (duration == 0) {
			duration = 1000;
		}
		// Example: startTime 1000, now 3500 and duration 1000 give frame time 500, so playback
		// loops.
		currentTime = (int) ((now - startTime) % duration);
		movie.setTime(currentTime);
	}

	@Override
	public final void setCallback(FrameCallback callback) {
		this.callback = callback;
	}
}
