/*
 * Models one node of a native ad layout: its name, type and media strings, layout integers, a
 * style, JSON extras and a list of event trackers. The constructors chain down to the
 * five-argument form, which sets every default and copies the given trackers into a new LinkedList
 * that the element owns. Trackers are added through addTrackers or addTrackersForEvent.
 * fireTrackersForEvent later pings each tracker of one event type, filling macros in its URL from
 * a map before handing it to UrlPinger. The static initializer wraps initStatics in SafeDK
 * start-time measurement.
 */
package com.inmobi.ads.modelsv2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.inmobi.ads.core.UrlPinger;
import com.inmobi.commons.utils.NetworkUtils;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdElement {
    private static final String TAG = "a";

    String name;
    public Object content;
    public String typeName;
    public String mediaType;
    public String text;
    public int index;
    public int width;
    public int height;
    public int depth;
    int level;
    public String value;
    public String label;
    public int count;
    public int rank;
    public Object payload;
    public Map<String, Object> attributes;
    String prefix;
    public String title;
    public int position;
    public boolean enabled;
    public AdElement anchor;
    public AdElement parent;
    public ElementStyle style;
    public JSONObject extras;
    public List<NativeTracker> trackers;

    // SafeDK start-time measurement around the class initializer
    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/modelsv2/a;-><clinit>()V");
        // Timing and initStatics run only when DexBridge reports the SDK enabled. Otherwise
        // the initializer only logs.
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/modelsv2/a;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/ads/modelsv2/a;-><clinit>()V");
        }
    }

    public AdElement() {
        // The no-argument element has an empty name, typeName "root" and mediaType "CONTAINER",
        // and gets a fresh ElementStyle and an empty tracker list through the chain below.
        this("", "root", "CONTAINER");
    }

    private AdElement(String name, String typeName, String mediaType) {
        this(name, typeName, mediaType, new ElementStyle());
    }

    public AdElement(String name, String typeName, String mediaType, ElementStyle elementStyle) {
        this(name, typeName, mediaType, elementStyle, new LinkedList<>());
    }

    public AdElement(String name, String typeName, String mediaType, ElementStyle elementStyle, List<NativeTracker> trackers) {
        this.name = name;
        this.typeName = typeName;
        this.mediaType = mediaType;
        this.style = elementStyle;
        this.content = null;
        this.label = "";
        this.enabled = false;
        this.index = 0;
        this.text = "";
        this.width = 0;
        this.height = 0;
        this.depth = 0;
        // level starts at 2 and rank at -1, while the other integer fields start at 0; value and
        // payload are not set here, so they stay null.
        this.level = 2;
        this.count = 0;
        this.rank = -1;
        this.prefix = "";
        this.title = "";
        this.extras = new JSONObject();
        // The caller's list is copied rather than kept, so adding trackers later never changes
        // that list; a null trackers argument throws NullPointerException at addAll.
        this.trackers = new LinkedList<>();
        this.trackers.addAll(trackers);
        this.attributes = new HashMap<>();
    }

    /**
     * Appends only trackers whose eventType matches eventType. Duplicates are not filtered, so a
     * repeated call fires them twice.
     */
    public final void addTrackersForEvent(List<NativeTracker> list, NativeTracker.TrackerEventType eventType) {
        for (NativeTracker nativeTracker : list) {
            if (eventType == nativeTracker.eventType) {
                this.trackers.add(nativeTracker);
            }
        }
    }

    /**
     * Macros in the tracker URL are replaced using map, which may be null, and the resulting URL
     * is pinged with the tracker's own extras; being static, it can be called without an element.
     */
    public static void fireTracker(@NonNull NativeTracker nativeTracker, @Nullable Map<String, String> map) {
        UrlPinger.getInstance().ping(NetworkUtils.replaceMacros(nativeTracker.url, map), nativeTracker.extras);
    }

    public final void fireTrackersForEvent(NativeTracker.TrackerEventType eventType, @Nullable Map<String, String> map) {
        // An empty tracker list returns at once; otherwise every tracker whose eventType equals
        // eventType is fired in list order.
        if (this.trackers.size() != 0) {
            for (NativeTracker nativeTracker : this.trackers) {
                if (eventType == nativeTracker.eventType) {
                    fireTracker(nativeTracker, map);
                }
            }
        }
    }

    public final void addTrackers(List<NativeTracker> list) {
        this.trackers.addAll(list);
    }

    public final void setTitle(String title) {
        // Trims surrounding whitespace, so "  Buy now " is stored as "Buy now"; a null title
        // throws NullPointerException.
        this.title = title.trim();
    }

    public final void setValue(@NonNull String value) {
        // value is null until this is called; a value of " 4.5 " is stored as "4.5".
        this.value = value.trim();
    }

    static void initStatics() {
    }
}
