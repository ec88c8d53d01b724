/*
 * Detects VAST by the "<VAST" marker in the ad's markup; any other content passes through
 * unchanged. VAST markup is parsed as XML, and its Duration, ClickThrough, MediaFile, tracking,
 * Companion and verification nodes are gathered into an AdSelector built from the video config.
 * The selector then picks the video URL, and the result is a VastAd. fromData instead looks up a
 * VastAd that AdDao already holds resolved.
 */
package com.inmobi.ads.core;

import com.inmobi.ads.loader.AdSelector;
import com.inmobi.ads.loader.CompanionAd;
import com.inmobi.ads.loader.OmidVerificationParser;
import com.inmobi.ads.loader.VastCandidate;
import com.inmobi.ads.loader.XmlNodeHelper;
import com.inmobi.ads.modelsv2.NativeTracker;
import com.inmobi.commons.core.configs.AdConfig;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Turns ad content into the ad it holds: a VAST document becomes a VastAd with its media file
 * chosen; any other content is the ad itself.
 */
public final class AdFactory {
    private AdFactory() {
    }

    /**
     * The ad of the content. VAST that cannot be read throws; VAST with no media file to play gives
     * null.
     */
    public static AdContent parse(AdContent content, AdConfig config) throws JSONException {
        if (!content.getData().contains("<VAST")) {
            return content;
        }
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(content.getData().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Any parse failure is rethrown as JSONException, so callers handle one exception type
            // for unreadable ads.
            throw new JSONException("Malformed VAST: " + e.getMessage());
        }
        AdSelector selector = new AdSelector(config.vastVideoConfig);
        // Each node overwrites the value, so the last Duration wins; for example, 00:00:15.500
        // becomes 00:00:15.
        for (Node node : XmlNodeHelper.findNodes(document, "Duration")) {
            // VAST gives HH:MM:SS or HH:MM:SS.mmm; the selector reads whole seconds.
            selector.duration = XmlNodeHelper.getNodeText(node).split("\\.")[0];
        }
        // Likewise, the last ClickThrough wins.
        for (Node node : XmlNodeHelper.findNodes(document, "ClickThrough")) {
            selector.mediaUrl = XmlNodeHelper.getNodeText(node);
        }
        for (Node node : XmlNodeHelper.findNodes(document, "MediaFile")) {
            VastCandidate candidate = new VastCandidate(XmlNodeHelper.getNodeText(node));
            // A MediaFile without a numeric bitrate gets 0.
            candidate.bitrate = intAttribute((Element) node, "bitrate");
            selector.getCandidates().add(candidate);
        }
        addTrackers(selector, document, "Impression", NativeTracker.TrackerEventType.TRACKER_EVENT_TYPE_IMPRESSION);
        addTrackers(selector, document, "ClickTracking", NativeTracker.TrackerEventType.TRACKER_EVENT_TYPE_CLICK);
        addTrackers(selector, document, "Error", NativeTracker.TrackerEventType.TRACKER_EVENT_TYPE_ERROR);
        // Tracking nodes take their type from the event attribute, unlike the three kinds above,
        // which have fixed types.
        for (Node node : XmlNodeHelper.findNodes(document, "Tracking")) {
            selector.trackers.add(new NativeTracker(XmlNodeHelper.getNodeText(node), 0,
                    NativeTracker.parseEventType(((Element) node).getAttribute("event")), null));
        }
        for (Node node : XmlNodeHelper.findNodes(document, "Companion")) {
            Element companion = (Element) node;
            selector.headers.add(new CompanionAd(intAttribute(companion, "width"), intAttribute(companion, "height")));
        }
        OmidVerificationParser.parseVerifications(document, selector);
        // No Duration or no MediaFile means nothing to play, so the result is null rather than an
        // exception.
        if (selector.duration == null || selector.getCandidates().isEmpty()) {
            return null;
        }
        String videoUrl = selector.selectUrl();
        // The selector may reject every candidate under the video config, which also gives null.
        if (videoUrl == null) {
            return null;
        }
        return new VastAd(content, videoUrl, selector.duration, selector.mediaUrl, selector.trackers, selector.headers);
    }

    /** The stored VAST ad whose content is this data, or null. */
    public static AdContent fromData(String data) {
        return AdDao.findByData(data);
    }

    /** The attribute as a whole number; an absent or non-numeric one reads as 0. */
    private static int intAttribute(Element element, String name) {
        try {
            // getAttribute returns an empty string for an absent attribute, and parsing that
            // throws, so a missing width, an empty one and "abc" all give 0.
            return Integer.parseInt(element.getAttribute(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void addTrackers(AdSelector selector, Document document, String name,
            NativeTracker.TrackerEventType type) {
        // Every node with this tag becomes a tracker of the given type, with the node's text as
        // its URL.
        for (Node node : XmlNodeHelper.findNodes(document, name)) {
            selector.trackers.add(new NativeTracker(XmlNodeHelper.getNodeText(node), 0, type, null));
        }
    }
}
