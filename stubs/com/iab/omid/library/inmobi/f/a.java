package com.iab.omid.library.inmobi.f;

import android.webkit.WebView;

import com.iab.omid.library.inmobi.adsession.AdEvents;
import com.iab.omid.library.inmobi.adsession.video.VideoEvents;
import com.iab.omid.library.inmobi.lifecycle.d;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/** Stand-in for the Open Measurement library (outside code): a session's publisher: its events and the web view whose bridge receives them. */
public final class a {
    public AdEvents b;
    public VideoEvents c;
    public final WeakReference<WebView> webView;

    public a(WebView webView) {
        this.webView = new WeakReference<>(webView);
    }

    public WebView c() {
        return webView.get();
    }

    public void a(String event) {
        d.a().a(c(), "publishVideoEvent", event);
    }

    public void a(String event, JSONObject data) {
        d.a().a(c(), "publishVideoEvent", event, data);
    }
}
