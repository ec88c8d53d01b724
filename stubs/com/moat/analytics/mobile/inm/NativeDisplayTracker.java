package com.moat.analytics.mobile.inm;

import android.view.View;

import java.util.Map;

/** Stand-in for the Moat viewability library (outside code): tracks a native display ad's view with its ad ids. */
public class NativeDisplayTracker {
    public final View adView;
    public final Map<String, String> adIds;

    NativeDisplayTracker(View adView, Map<String, String> adIds) {
        this.adView = adView;
        this.adIds = adIds;
    }
}
