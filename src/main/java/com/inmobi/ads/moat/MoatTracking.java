/*
 * Static entry points that create the three kinds of viewability tracker by passing each call
 * unchanged to MoatHelper. The three kinds are one for a web view, one for a native view with its
 * map of ad ids, and one for video that takes only the application and a partner code.
 */
package com.inmobi.ads.moat;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import com.moat.analytics.mobile.inm.NativeDisplayTracker;
import com.moat.analytics.mobile.inm.ReactiveVideoTracker;
import com.moat.analytics.mobile.inm.WebAdTracker;

import java.util.Map;

/**
 * Tracks an ad's views with the viewability library: a web ad's web view, a native display ad's
 * view with its ad ids, or a video ad for a partner.
 */
public final class MoatTracking {
    private MoatTracking() {
    }

    public static WebAdTracker trackWebAd(Application app, WebView webView) {
        return MoatHelper.createWebAdTracker(app, webView);
    }

    public static NativeDisplayTracker trackNativeDisplayAd(Application app, String partnerCode, View adView,
            Map<String, String> adIds) {
        return MoatHelper.createNativeDisplayTracker(app, partnerCode, adView, adIds);
    }

    /**
     * No view is passed here, unlike the other two factories.
     */
    public static ReactiveVideoTracker trackVideoAd(Application app, String partnerCode) {
        return MoatHelper.createReactiveVideoTracker(app, partnerCode);
    }
}
