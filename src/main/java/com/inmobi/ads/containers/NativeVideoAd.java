/*
 * Adds video to the native container. bind points a wrapper's video controller back at this ad and
 * tags the video view with its element model, and only then updates the wrapper's layout.
 * onVideoMuted and onVideoUnmuted fire the given element's MUTE or UNMUTE trackers.
 */
package com.inmobi.ads.containers;

import com.inmobi.ads.modelsv2.NativeAd;
import com.inmobi.ads.modelsv2.NativeAdModel;
import com.inmobi.ads.modelsv2.NativeTracker.TrackerEventType;
import com.inmobi.ads.viewsv2.NativeVideoWrapper;

/**
 * A native ad container that plays video: it binds a video element to its view and tells the
 * element when the user mutes or unmutes it, firing the element's trackers for that event.
 */
public class NativeVideoAd extends NativeStrandAd {

    public NativeVideoAd(NativeAd root) {
        super(root);
    }

    /** Plays the element in the wrapper, with this container told of its sound. */
    public void bind(NativeVideoWrapper wrapper, NativeAdModel element) {
        wrapper.getVideoController().setVideoAd(this);
        // The view carries its element model as a tag, so code holding only the view can reach the
        // element.
        wrapper.getVideoView().setTag(element);
        wrapper.updateVideoLayout();
    }

    /** The video was muted. */
    public void onVideoMuted(NativeAdModel element) {
        element.fireTrackersForEvent(TrackerEventType.TRACKER_EVENT_TYPE_MUTE, null);
    }

    /** The video was unmuted. */
    public void onVideoUnmuted(NativeAdModel element) {
        element.fireTrackersForEvent(TrackerEventType.TRACKER_EVENT_TYPE_UNMUTE, null);
    }
}
