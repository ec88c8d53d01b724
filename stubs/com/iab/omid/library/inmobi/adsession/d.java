package com.iab.omid.library.inmobi.adsession;

import android.webkit.WebView;

import java.util.List;

/**
 * Stand-in for the Open Measurement library (outside code): a session's context: the partner, and either the ad's web view or the measurement
 * script with its verification resources.
 */
public final class d {
    public final e partner;
    public final WebView webView;
    public final String js;
    public final List<f> resources;
    public final String customReferenceData;

    public d(e partner, WebView webView, String js, List<f> resources, String customReferenceData) {
        this.partner = partner;
        this.webView = webView;
        this.js = js;
        this.resources = resources;
        this.customReferenceData = customReferenceData;
    }
}
