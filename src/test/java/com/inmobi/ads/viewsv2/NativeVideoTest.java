/*
 * Robolectric tests for binding a video element. NativeVideoAd.bind fills a NativeVideoWrapper
 * with a NativeVideoView and a NativeVideoController. The test drives the shadow VideoView by hand
 * to fire prepare, then checks the fitted size, the volume toggle and its tracker request, the
 * progress bar and media keys. The second test checks that a video that was never downloaded does
 * not stop the rest of the ad from rendering. volumeButton and findProgressBar search the
 * controller's first child, the row of controls, for the first CustomView or ProgressBar and
 * return null when there is none.
 */
package com.inmobi.ads.viewsv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inmobi.ads.containers.NativeVideoAd;
import com.inmobi.ads.core.AdAsset;
import com.inmobi.ads.modelsv2.ElementStyle;
import com.inmobi.ads.modelsv2.NativeAd;
import com.inmobi.ads.modelsv2.NativeAdModel;
import com.inmobi.ads.modelsv2.NativeTracker;
import com.inmobi.ads.rendering.CustomView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NativeVideoTest {

    private static CustomView volumeButton(NativeVideoController controller) {
        ViewGroup controls = (ViewGroup) controller.getChildAt(0);
        for (int i = 0; i < controls.getChildCount(); i++) {
            if (controls.getChildAt(i) instanceof CustomView) {
                return (CustomView) controls.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void playsTheVideoElementWithItsControls() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String file = "/sdcard/ad-video.mp4";
        // The shadow metadata retriever reports a 640x480 video for this path, so no real file is
        // needed.
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        // tracking records every request it receives in requests, which the test polls after
        // unmuting.
        StandInServer tracking = new StandInServer(null);
        try {
            // The element box is 160x90 with fill scaling, and its asset points at the file path
            // registered above.
            NativeAdModel element = new NativeAdModel("video", "video",
                    new ElementStyle(0, 0, 160, 90, 0, 0, 160, 90, "fill", "none", "#000000", "#000000", null),
                    null, new AdAsset("https://cdn.test/ad-video.mp4", file));
            element.showVolume = true;
            element.showProgress = true;
            // A single UNMUTE tracker aimed at the tracking server's /unmute path.
            element.addTrackers(List.of(new NativeTracker(tracking.url("/unmute"), 0,
                    NativeTracker.TrackerEventType.TRACKER_EVENT_TYPE_UNMUTE, null)));
            NativeVideoWrapper wrapper = new NativeVideoWrapper(activity);
            List<String> events = new ArrayList<>();
            wrapper.setVideoEventListener(new VideoEventListener() {
                @Override
                public void onVideoPrepared(NativeVideoView view) {
                    events.add("prepared");
                }

                @Override
                public void onVideoCompleted(NativeVideoView view) {
                    events.add("completed");
                }

                @Override
                public void onVideoError(NativeVideoView view, int what) {
                    events.add("error " + what);
                }
            });

            new NativeVideoAd(null).bind(wrapper, element);
            NativeVideoView videoView = wrapper.getVideoView();
            ShadowVideoView video = shadowOf(videoView);
            // bind hands the asset's file path to the VideoView and fits it to the box: height 90
            // is the limit, and 90 × 640 / 480 gives width 120.
            assertEquals(file, video.getVideoPath());
            assertEquals(120, videoView.getLayoutParams().width);
            assertEquals(90, videoView.getLayoutParams().height);

            // The shadow never prepares on its own, so prepare is fired by hand through the
            // listener the view registered, with a 10 s duration set first.
            MediaPlayer player = new MediaPlayer();
            video.setDuration(10000);
            video.getOnPreparedListener().onPrepared(player);
            NativeVideoController controller = wrapper.getVideoController();
            assertEquals(List.of("prepared"), events);
            // Once prepared, the video plays at once and starts muted, with left volume 0.
            assertTrue(videoView.isPlaying());
            assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
            CustomView muteIcon = volumeButton(controller);

            // Clicking the icon sets the volume to 1, marks soundOn on the model, and replaces the
            // icon with a new CustomView.
            muteIcon.performClick();
            assertEquals(1f, shadowOf(player).getLeftVolume(), 0);
            assertTrue(element.soundOn);
            CustomView unmuteIcon = volumeButton(controller);
            assertTrue(unmuteIcon != muteIcon);
            // The tracker request does not arrive on the test thread, so the test waits up to 300
            // × 10 ms for the first one.
            for (int i = 0; i < 300 && tracking.requests.isEmpty(); i++) {
                Thread.sleep(10);
            }
            assertEquals("/unmute", tracking.requests.get(0).path);

            // At 2500 of 10000 ms the progress is 25; while the controls are shown the bar
            // refreshes within 200 ms, reaching 50 after a seek to 5000.
            videoView.seekTo(2500);
            controller.showControls();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, controller.getVisibility());
            android.widget.ProgressBar progress = findProgressBar(controller);
            assertEquals(25, progress.getProgress());
            videoView.seekTo(5000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(50, progress.getProgress());
            // Once hidden, the controller is GONE and the bar stops updating: after seeking to
            // 9000 it still shows 50.
            controller.hideControls();
            videoView.seekTo(9000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals(50, progress.getProgress());
            assertEquals(View.GONE, controller.getVisibility());

            // Both the play-pause media key and the space key toggle playback, and neither
            // rebuilds the volume icon.
            controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
            assertFalse(videoView.isPlaying());
            controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
            assertTrue(videoView.isPlaying());
            assertSame(unmuteIcon, volumeButton(controller));
        } finally {
            tracking.stop();
        }
    }

    @Test
    public void undownloadedVideoLeavesTheRestOfTheAdShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A container with a video whose URL was never downloaded, followed by a text element.
        NativeAd root = (NativeAd) NativeAd.parse(new JSONObject("{\"type\":\"container\",\"children\":["
                + "{\"type\":\"video\",\"url\":\"https://cdn.test/never.mp4\"},{\"type\":\"text\",\"text\":\"Hi\"}]}"));
        // render still returns both children, with the text in second place.
        ViewGroup view = new NativeVideoAd(root).render(activity);
        assertEquals(2, view.getChildCount());
        assertEquals("Hi", ((TextView) view.getChildAt(1)).getText().toString());
    }

    private static android.widget.ProgressBar findProgressBar(NativeVideoController controller) {
        ViewGroup controls = (ViewGroup) controller.getChildAt(0);
        for (int i = 0; i < controls.getChildCount(); i++) {
            if (controls.getChildAt(i) instanceof android.widget.ProgressBar) {
                return (android.widget.ProgressBar) controls.getChildAt(i);
            }
        }
        return null;
    }
}
