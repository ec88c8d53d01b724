/*
 * Forwards the player's prepare, completion and error events to a VideoEventListener. It hands
 * itself to a NativeVideoController once it has both an element tag and a prepared player. The
 * mute state is kept apart from the player, so it can be set before preparation and applied when
 * the player arrives.
 */
package com.inmobi.ads.viewsv2;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.inmobi.ads.modelsv2.NativeAdModel;

/**
 * Plays the video element held in its tag: the element's local file, from the moment the tag is
 * set; an element whose file was never downloaded plays nothing. Once the element is set and the
 * player prepared, it hands itself to its controller and starts, muted if the element starts
 * without sound.
 */
public class NativeVideoView extends VideoView {
    private NativeVideoController controller;
    private VideoEventListener listener;
    private MediaPlayer player;
    private boolean muted;

    public NativeVideoView(Context context) {
        super(context);
        // The prepared player is kept so later mute changes can reach it; isPrepared depends on
        // this field.
        setOnPreparedListener(prepared -> {
            player = prepared;
            applyVolume();
            handOver();
            start();
            if (listener != null) {
                listener.onVideoPrepared(this);
            }
        });
        setOnCompletionListener(completed -> {
            if (listener != null) {
                listener.onVideoCompleted(this);
            }
        });
        setOnErrorListener((failed, what, extra) -> {
            if (listener != null) {
                listener.onVideoError(this, what);
            }
            // Returning true marks the error as handled, so VideoView does not show its own error
            // dialog.
            return true;
        });
    }

    public void setMediaController(NativeVideoController controller) {
        this.controller = controller;
    }

    public void setVideoEventListener(VideoEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (tag instanceof NativeAdModel) {
            NativeAdModel element = (NativeAdModel) tag;
            // Sound starts off only when the element shows a volume control and is not set to
            // sound on. An element without a volume control plays with sound.
            muted = element.showVolume && !element.isSoundOn();
            if (element.getAsset() != null) {
                setVideoPath(element.getAsset().getFilePath());
            }
            // Called here and again on prepare because the tag and the player may arrive in either
            // order. The controller gets the view once both are present, provided the controller
            // was set first.
            handOver();
        }
    }

    /** Prepared and so able to play. */
    public boolean isPrepared() {
        return player != null;
    }

    /** Mutes the sound. */
    public void mute() {
        muted = true;
        applyVolume();
    }

    /** Turns the sound on. */
    public void unmute() {
        muted = false;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            // Full volume or silence on both channels, with no level in between.
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    private void handOver() {
        if (controller != null && player != null && getTag() != null) {
            controller.setMediaPlayer(this);
        }
    }
}
