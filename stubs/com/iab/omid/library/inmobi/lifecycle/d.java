package com.iab.omid.library.inmobi.lifecycle;

import android.webkit.WebView;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Open Measurement library (outside code): the bridge to the measurement script. Each call runs window.omidBridge.method(args) in
 * the web view, if there is one, and is kept in calls, oldest first.
 */
public final class d {
    private static final d INSTANCE = new d();
    public final List<String> calls = new CopyOnWriteArrayList<>();

    private d() {
    }

    public static d a() {
        return INSTANCE;
    }

    public void a(WebView webView, String method, Object... args) {
        StringBuilder call = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ",").append(args[i] instanceof String ? JSONObject.quote((String) args[i]) : args[i]);
        }
        String script = call.append(')').toString();
        calls.add(script);
        if (webView != null) {
            webView.post(() -> webView.evaluateJavascript("window.omidBridge." + script, null));
        }
    }
}
