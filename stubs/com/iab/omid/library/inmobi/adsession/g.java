package com.iab.omid.library.inmobi.adsession;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;


import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Open Measurement library (outside code): an ad session. It knows its configuration, ad view, obstructions and state; starting it
 * registers it with the lifecycle (starting the screen-state monitor for the first active
 * session) and finishing it unregisters it. Its events go to its web view's bridge through the
 * publisher c. A session measured natively runs the measurement script in a web view of its own.
 */
public final class g extends AdSession {
    public final c a;
    public final com.iab.omid.library.inmobi.f.a c;
    /** Started. */
    public boolean d;
    /** Impression sent. */
    public boolean g;
    public final String adSessionId = UUID.randomUUID().toString();
    public final d context;
    public final List<View> obstructions = new ArrayList<>();
    public WeakReference<View> adView = new WeakReference<>(null);
    private boolean finished;
    /** The web view the session runs the measurement script in when it has none from the ad. */
    private WebView scriptView;

    public g(c config, d context) {
        this.a = config;
        this.context = context;
        WebView view = context.webView;
        Context appContext = com.iab.omid.library.inmobi.lifecycle.c.a().context;
        if (view == null && context.js != null && appContext != null && Looper.myLooper() == Looper.getMainLooper()) {
            view = new WebView(appContext);
            view.getSettings().setJavaScriptEnabled(true);
            StringBuilder html = new StringBuilder("<html><head><script>").append(context.js).append("</script>");
            for (f resource : context.resources) {
                html.append("<script src=\"").append(resource.resourceUrl).append("\"></script>");
            }
            view.loadDataWithBaseURL(null, html.append("</head><body></body></html>").toString(), "text/html", "UTF-8",
                    null);
            scriptView = view;
        }
        this.c = new com.iab.omid.library.inmobi.f.a(view);
    }

    @Override
    public void a() {
        if (d) {
            return;
        }
        d = true;
        com.iab.omid.library.inmobi.lifecycle.a registry = com.iab.omid.library.inmobi.lifecycle.a.a();
        boolean firstActive = !registry.b();
        registry.adSessions.add(this);
        registry.activeAdSessions.add(this);
        JSONObject session = new JSONObject();
        try {
            session.put("adSessionId", adSessionId);
            session.put("impressionOwner", a.a.name().toLowerCase());
            session.put("videoEventsOwner", a.b.name().toLowerCase());
            session.put("partner", context.partner == null ? null : context.partner.name);
            session.put("customReferenceData", context.customReferenceData);
        } catch (JSONException e) {
            // Values are strings: put cannot fail here.
        }
        com.iab.omid.library.inmobi.lifecycle.d.a().a(c.c(), "startSession", session);
        if (firstActive) {
            startMonitor();
        }
    }

    @Override
    public void b() {
        if (!d || finished) {
            return;
        }
        finished = true;
        com.iab.omid.library.inmobi.lifecycle.a registry = com.iab.omid.library.inmobi.lifecycle.a.a();
        registry.adSessions.remove(this);
        registry.activeAdSessions.remove(this);
        if (!registry.b()) {
            stopMonitor();
        }
        com.iab.omid.library.inmobi.lifecycle.d.a().a(c.c(), "finishSession");
    }

    /** Started and not finished. */
    public boolean d() {
        return d && !finished;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Still replaces the view after the session has finished, where the library's session ignores
     * the call once finished.
     */
    @Override
    public void a(View view) {
        com.iab.omid.library.inmobi.d.d.a(view, "AdView is null");
        adView = new WeakReference<>(view);
    }

    @Override
    public void b(View obstruction) {
        if (!finished && !obstructions.contains(obstruction)) {
            obstructions.add(obstruction);
        }
    }

    /**
     * Publishes even after finish and does not check the message, where the library's session
     * throws once finished and rejects a null message.
     */
    @Override
    public void a(ErrorType type, String message) {
        com.iab.omid.library.inmobi.d.d.a(type, "Error type is null");
        com.iab.omid.library.inmobi.lifecycle.d.a().a(c.c(), "error", type.name, message);
    }

    private static void startMonitor() {
        com.iab.omid.library.inmobi.lifecycle.b monitor = com.iab.omid.library.inmobi.lifecycle.b.a();
        if (monitor.started || monitor.context == null) {
            return;
        }
        BroadcastReceiver receiver = new com.iab.omid.library.inmobi.lifecycle.b.ScreenStateReceiver(monitor);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        if (Build.VERSION.SDK_INT >= 33) {
            monitor.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            monitor.context.registerReceiver(receiver, filter);
        }
        monitor.receiver = receiver;
        monitor.started = true;
        monitor.c();
    }

    private static void stopMonitor() {
        com.iab.omid.library.inmobi.lifecycle.b monitor = com.iab.omid.library.inmobi.lifecycle.b.a();
        if (monitor.started && monitor.receiver != null) {
            monitor.context.unregisterReceiver(monitor.receiver);
        }
        monitor.receiver = null;
        monitor.started = false;
    }
}
