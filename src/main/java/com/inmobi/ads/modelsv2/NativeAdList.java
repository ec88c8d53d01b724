/*
 * Scrollable container whose children are treated as pages. It adds a page count and an index
 * lookup that returns null for any page that is not a container.
 */
package com.inmobi.ads.modelsv2;

import java.util.List;

/**
 * A scrollable element of a native ad: its children are the pages of a carousel.
 */
public class NativeAdList extends NativeAd {

    public NativeAdList(String name, ElementStyle style, List<AdElement> pages) {
        super(name, style, pages);
    }

    public int getAdCount() {
        return children.size();
    }

    /** The page at the index; null for a page that is no container. */
    public NativeAd getAd(int index) {
        // children.get throws IndexOutOfBoundsException for an index outside 0 to getAdCount() -
        // 1.
        AdElement page = children.get(index);
        return page instanceof NativeAd ? (NativeAd) page : null;
    }
}
