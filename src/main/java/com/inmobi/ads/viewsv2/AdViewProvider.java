/*
 * Gives a carousel's pages their containers from the shared NativeViewFactory. It also records
 * which page is showing, as mapped by the carousel's index mapper.
 */
package com.inmobi.ads.viewsv2;

import android.view.ViewGroup;

import com.inmobi.ads.modelsv2.NativeAd;

/**
 * Gives the pages of a carousel their views, recycled through the ad's view factory, and keeps the
 * carousel's current page.
 */
public class AdViewProvider {
    /**
     * Written by NativeCarouselContainer when it binds and on every page change.
     */
    public int currentPosition;
    public final NativeViewFactory viewRecycler;

    public AdViewProvider(NativeViewFactory factory) {
        this.viewRecycler = factory;
    }

    /** An empty container for the page's elements. */
    public ViewGroup createView(ViewGroup parent, NativeAd page) {
        // A recycled container when the factory has one, else a new one; parent and page do not
        // change the result.
        return viewRecycler.obtainContainer();
    }

    /** What renders the page's elements. */
    public NativeViewFactory createRendererConfig(NativeAd page) {
        return viewRecycler;
    }
}
