package com.moat.analytics.mobile.inm;

import android.webkit.WebView;

/** Stand-in for the Moat viewability library (outside code): tracks a web ad's view. */
public class WebAdTracker {
    public final WebView webView;

    WebAdTracker(WebView webView) {
        this.webView = webView;
    }
}
