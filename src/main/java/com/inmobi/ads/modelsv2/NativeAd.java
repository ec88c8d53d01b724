/*
 * Models a native ad as a tree of AdElement nodes, with NativeAd as the container node. parse
 * walks an element's JSON recursively, building each child before its parent, and chooses the
 * subclass from the type string. render hands each child to NativeViewFactory for the view it is
 * given and remembers that view. destroy first destroys nested containers, then clears the
 * remembered view.
 */
package com.inmobi.ads.modelsv2;

import android.view.ViewGroup;

import com.inmobi.ads.viewsv2.NativeViewFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A container element of a native ad, holding its child elements; rendering it adds the views of
 * its children to a container view.
 */
public class NativeAd extends AdElement {
    /**
     * Set once at construction, and render and destroy visit it in list order.
     */
    public final List<AdElement> children;
    /**
     * The view last passed to render. It is null before the first render and after destroy.
     */
    private ViewGroup renderedInto;

    public NativeAd(String name, ElementStyle style, List<AdElement> children) {
        super(name, "container", "CONTAINER", style);
        this.children = children;
    }

    /** Adds the views of the children to the view. */
    public void render(ViewGroup view, NativeViewFactory factory, ViewGroup parent) {
        // Stored before any child is added, so destroy can clear this view even if adding a child
        // fails partway.
        renderedInto = view;
        for (AdElement child : children) {
            factory.addElementView(view, child);
        }
    }

    /** Removes the views rendered last, and those of the child containers. */
    public void destroy() {
        // Nested containers are cleared first, so their views are removed before the parent's own
        // views.
        for (AdElement child : children) {
            if (child instanceof NativeAd) {
                ((NativeAd) child).destroy();
            }
        }
        // A second destroy, or a destroy without a render, does nothing beyond the recursion.
        if (renderedInto != null) {
            renderedInto.removeAllViews();
            renderedInto = null;
        }
    }

    /**
     * The element tree of an element's JSON. Each element has a "type" (container, scrollable,
     * text, gif, video, timer or icon), a "name", and a "style": its position and size in dp
     * ("x", "y", "w", "h"), their values at the end of its animation ("fx", "fy", "fw", "fh",
     * the start ones by default), its background colour ("bg") and its animation's "start" and
     * "end" in seconds. Containers and scrollables hold "children"; text has "text", "fontSize"
     * and "color"; GIF and video have the "url" of their downloaded asset, video also "soundOn",
     * "showVolume" and "showProgress"; a timer has "seconds" and an icon its "mode". Any element
     * may have "trackers": [{"url", "event"}].
     */
    public static AdElement parse(JSONObject json) throws JSONException {
        // getString throws JSONException when "type" is missing, so every element must declare
        // one. A missing name becomes an empty string.
        String type = json.getString("type");
        String name = json.optString("name");
        JSONObject style = json.optJSONObject("style");
        // A missing style is treated as an empty object, which gives a zero box and the default
        // colour.
        style = style == null ? new JSONObject() : style;
        int x = style.optInt("x");
        int y = style.optInt("y");
        int w = style.optInt("w");
        int h = style.optInt("h");
        // The order is x, y, w, h, fx, fy, fw, fh, and each final value falls back to its start
        // value. Example: {"x":10,"w":50,"fx":30} gives {10, 0, 50, 0, 30, 0, 50, 0}.
        int[] box = {x, y, w, h, style.optInt("fx", x), style.optInt("fy", y), style.optInt("fw", w), style.optInt("fh", h)};
        // A span exists only when "end" is present, and "start" then defaults to 0. Example:
        // {"end":5} gives a span from 0 to 5, while a style with "start" alone gets no span.
        TimeSpan span = style.has("end") ? new TimeSpan(new TimeSpan.TimeValue(style.optLong("start")),
                new TimeSpan.TimeValue(style.getLong("end"))) : null;
        String background = style.optString("bg", "#00000000");
        List<NativeTracker> trackers = new LinkedList<>();
        JSONArray trackerJson = json.optJSONArray("trackers");
        // A missing array adds no trackers. Each entry must have a url, while a missing or
        // unrecognised event maps to the unknown type.
        for (int i = 0; trackerJson != null && i < trackerJson.length(); i++) {
            JSONObject tracker = trackerJson.getJSONObject(i);
            trackers.add(new NativeTracker(tracker.getString("url"), 0,
                    NativeTracker.parseEventType(tracker.optString("event")), null));
        }
        AdElement element;
        switch (type) {
            case "container":
            case "scrollable":
                List<AdElement> children = new ArrayList<>();
                JSONArray childJson = json.optJSONArray("children");
                for (int i = 0; childJson != null && i < childJson.length(); i++) {
                    // Each child is parsed completely before its parent is built, so one bad child
                    // fails the whole parse.
                    children.add(parse(childJson.getJSONObject(i)));
                }
                ElementStyle containerStyle = styleOf(box, background, span);
                // For "scrollable", the same child list becomes the pages of a NativeAdList.
                element = "container".equals(type) ? new NativeAd(name, containerStyle, children)
                        : new NativeAdList(name, containerStyle, children);
                break;
            case "text":
                // Font size defaults to 12, text colour to opaque black, and the text itself to an
                // empty string.
                element = new TextElement(name, type, new TextElement.TextStyle(box[0], box[1], box[2], box[3], box[4],
                        box[5], box[6], box[7], "fill", "none", "#00000000", background, json.optInt("fontSize", 12), 0,
                        Integer.MAX_VALUE, json.optString("color", "#ff000000"), new String[] {"none"}, span),
                        json.optString("text"));
                break;
            case "gif":
                // The url is required here, and getString throws when it is absent.
                element = new GifAsset(name, type, styleOf(box, background, span), json.getString("url"), 0, null);
                break;
            case "video":
                String url = json.getString("url");
                // No companion container is given, and the asset is whatever AssetStore.getAsset
                // returns for the url.
                NativeAdModel video = new NativeAdModel(name, type, styleOf(box, background, span), null,
                        com.inmobi.ads.core.AssetStore.getAsset(url));
                // Sound defaults to off, while the volume button and progress bar default to
                // shown.
                video.soundOn = json.optBoolean("soundOn");
                video.showVolume = json.optBoolean("showVolume", true);
                video.showProgress = json.optBoolean("showProgress", true);
                element = video;
                break;
            case "timer":
                element = new AdElement(name, type, "TIMER", styleOf(box, background, span));
                // getInt throws when "seconds" is missing, so a timer must give its duration.
                element.count = json.getInt("seconds");
                break;
            case "icon":
                element = new AdElement(name, type, "ICON", styleOf(box, background, span));
                // The icon's mode is stored in the element's index field.
                element.index = json.getInt("mode");
                break;
            default:
                // An unknown type aborts the whole tree, because the exception propagates through
                // every recursive call.
                throw new JSONException("Unknown element type " + type);
        }
        // Trackers are attached after the subclass is chosen, so elements of every type carry
        // them.
        element.addTrackers(trackers);
        return element;
    }

    private static ElementStyle styleOf(int[] box, String background, TimeSpan span) {
        // Shared by every type except text. Content mode, border style and a transparent border
        // colour are fixed, and only the box, background and span vary.
        return new ElementStyle(box[0], box[1], box[2], box[3], box[4], box[5], box[6], box[7], "fill", "none", "#00000000",
                background, span);
    }
}
