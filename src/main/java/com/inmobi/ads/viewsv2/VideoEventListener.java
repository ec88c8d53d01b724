/*
 * Callbacks a NativeVideoView makes from its player's prepared, completion and error events; an
 * error carries the player's what code.
 */
package com.inmobi.ads.viewsv2;

/**
 * Told how a native video's playback goes.
 */
public interface VideoEventListener {
    void onVideoPrepared(NativeVideoView view);

    void onVideoCompleted(NativeVideoView view);

    void onVideoError(NativeVideoView view, int what);
}
