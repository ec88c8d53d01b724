/*
 * Checks how AdElement handles NativeTracker objects. addTrackersForEvent keeps only the trackers
 * of the given event type, and addTrackers appends without filtering. fireTrackersForEvent sends
 * HTTP requests only for trackers of the fired type, filling in macros from the given map and
 * sending each tracker's headers.
 */
package com.inmobi.ads.modelsv2;

import static org.junit.Assert.assertEquals;

import com.inmobi.ads.modelsv2.NativeTracker.TrackerEventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdElementTest {

    @Test
    public void keepsAndFiresOnlyTheTrackersOfAnEvent() throws Exception {
        StandInServer tracking = new StandInServer(null);
        try {
            NativeTracker click = new NativeTracker(tracking.url("/click?ts=$TS"), 0, TrackerEventType.TRACKER_EVENT_TYPE_CLICK,
                    Map.of("X-Tracker", "click"));
            NativeTracker impression = new NativeTracker(tracking.url("/imp"), 0,
                    TrackerEventType.TRACKER_EVENT_TYPE_IMPRESSION, null);
            AdElement element = new AdElement("cta", "button", "IMAGE", new ElementStyle());
            // The impression tracker is dropped because only click trackers are kept.
            element.addTrackersForEvent(List.of(click, impression), TrackerEventType.TRACKER_EVENT_TYPE_CLICK);
            assertEquals(List.of(click), element.trackers);

            // The impression tracker is added without filtering, so the firing step must itself
            // filter by event type.
            element.addTrackers(List.of(impression));
            // $TS is replaced by "12 34", which must arrive form-encoded as ts=12+34.
            element.fireTrackersForEvent(TrackerEventType.TRACKER_EVENT_TYPE_CLICK, Map.of("$TS", "12 34"));
            // The loop waits up to three seconds for the first request. The further 200 ms leaves
            // time for a wrongly fired impression request to show up.
            for (int i = 0; i < 300 && tracking.requests.isEmpty(); i++) {
                Thread.sleep(10);
            }
            Thread.sleep(200);
            assertEquals(1, tracking.requests.size());
            assertEquals("/click", tracking.requests.get(0).path);
            assertEquals("ts=12+34", tracking.requests.get(0).query);
            assertEquals("click", tracking.requests.get(0).headers.get("X-tracker").get(0));
        } finally {
            tracking.stop();
        }
    }
}
