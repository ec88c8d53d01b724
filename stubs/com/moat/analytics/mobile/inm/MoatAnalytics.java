package com.moat.analytics.mobile.inm;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Moat viewability library (outside code): records its start, its options and the partners prepared for native display tracking. */
public class MoatAnalytics {
    private static final MoatAnalytics INSTANCE = new MoatAnalytics();
    public MoatOptions options;
    public Application application;
    public int starts;
    public final List<String> preparedPartners = new CopyOnWriteArrayList<>();

    public static MoatAnalytics getInstance() {
        return INSTANCE;
    }

    /**
     * Only stores the arguments and counts calls, whereas Moat's start sets up its measurement.
     */
    public synchronized void start(MoatOptions options, Application application) {
        this.options = options;
        this.application = application;
        starts++;
    }

    public void prepareNativeDisplayTracking(String partnerCode) {
        preparedPartners.add(partnerCode);
    }
}
