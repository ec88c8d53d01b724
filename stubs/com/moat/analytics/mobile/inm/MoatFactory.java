package com.moat.analytics.mobile.inm;

import android.view.View;
import android.webkit.WebView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Moat viewability library (outside code): creates trackers and records every tracker created. */
public class MoatFactory {
    public static final List<Object> created = new CopyOnWriteArrayList<>();

    public static MoatFactory create() {
        return new MoatFactory();
    }

    public WebAdTracker createWebAdTracker(WebView webView) {
        return record(new WebAdTracker(webView));
    }

    public NativeDisplayTracker createNativeDisplayTracker(View adView, Map<String, String> adIds) {
        return record(new NativeDisplayTracker(adView, adIds));
    }

    public <T> T createCustomTracker(MoatPlugin<T> plugin) {
        return record(plugin.create());
    }

    private static <T> T record(T tracker) {
        // Moat's factory keeps no such list; this stub adds each tracker to created.
        created.add(tracker);
        return tracker;
    }
}
