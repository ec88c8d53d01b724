/*
 * Holds settings for loading a VPAID player: bridge, HTML, script and poster locations, a version
 * string, a debug flag, and a TimeoutSettings block of seven integer timeouts. VpaidConfigBuilder
 * supplies a default for each of these. It takes timeouts from the static DEFAULT_TIMEOUTS, which
 * initStatics builds from TimeoutSettingsBuilder only when DexBridge reports the SDK enabled.
 * Because builder() is a static method of VpaidConfig, calling it runs the class initializer
 * first, so that default is settled before the builder's fields are read.
 */
package com.inmobi.b.a.config;

import androidx.annotation.NonNull;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.Serializable;

public final class VpaidConfig implements Serializable {
    /**
     * One instance is shared by every VpaidConfig built with the default timeouts.
     */
    private static TimeoutSettings DEFAULT_TIMEOUTS = null;
    private String bridgeUrl;
    private boolean debugMode;
    private String htmlUrl;
    private String posterUrl;
    private String scriptUrl;
    private TimeoutSettings timeouts;
    private String version;

    // Defaults are only set up while the SDK is enabled.
    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/b/a/d/a/i;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/b/a/d/a/i;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/b/a/d/a/i;-><clinit>()V");
        }
    }

    public static final class VpaidConfigBuilder {
        public String bridgeUrl = "https://cdn.example/sdk-vpaid/0.4/VPAIDBridge.js";
        public boolean debugMode = false;
        public String htmlUrl = "https://cdn.example/sdk-vpaid/0.4/VPAID.html";
        public String posterUrl = "https://cdn.example/img/poster.gif";
        public String scriptUrl = "https://cdn.example/sdk-vpaid/0.4/VPAID.js";
        /**
         * Reading this static initializes VpaidConfig if needed, so the builder sees whatever
         * initStatics left: the shared defaults, or null when the SDK is disabled.
         */
        public TimeoutSettings timeouts = DEFAULT_TIMEOUTS;
        public String version = "2.0";

        @NonNull
        public final VpaidConfig build() {
            // The constructor takes scriptUrl before posterUrl, and both are Strings, so swapping
            // them would still compile.
            return new VpaidConfig(this.bridgeUrl, this.debugMode, this.htmlUrl, this.scriptUrl, this.posterUrl, this.timeouts, this.version);
        }
    }

    public static final class TimeoutSettings implements Serializable {
        /**
         * The fields are package-private, so only code in this package can read or change them.
         */
        int connectTimeout;
        int loadTimeout;
        int playTimeout;
        int pollTimeout;
        int readTimeout;
        int renderTimeout;
        int retryDelay;

        public static final class TimeoutSettingsBuilder {
            /**
             * Defaults: connect 3000, read 3000, retryDelay 500, load, render and play 5000 each,
             * and poll 3000.
             */
            public int connectTimeout = 3000;
            public int loadTimeout = 5000;
            public int playTimeout = 5000;
            public int readTimeout = 3000;
            public int renderTimeout = 5000;
            public int retryDelay = 500;
            public int pollTimeout = 3000;

            public final TimeoutSettings build() {
                // The order is connect, read, retryDelay, load, render, play, poll, matching the
                // constructor; all seven are int, so a misplaced argument compiles without error.
                return new TimeoutSettings(this.connectTimeout, this.readTimeout, this.retryDelay, this.loadTimeout, this.renderTimeout, this.playTimeout, this.pollTimeout);
            }
        }

        TimeoutSettings(int connectTimeout, int readTimeout, int retryDelay, int loadTimeout, int renderTimeout, int playTimeout, int pollTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.retryDelay = retryDelay;
            this.loadTimeout = loadTimeout;
            this.renderTimeout = renderTimeout;
            this.playTimeout = playTimeout;
            this.pollTimeout = pollTimeout;
        }

        public static TimeoutSettingsBuilder builder() {
            return new TimeoutSettingsBuilder();
        }
    }

    static void initStatics() {
        // Uses the builder's defaults unchanged.
        DEFAULT_TIMEOUTS = new TimeoutSettings.TimeoutSettingsBuilder().build();
    }

    VpaidConfig(String bridgeUrl, boolean debugMode, String htmlUrl, String scriptUrl, String posterUrl, TimeoutSettings timeouts, String version) {
        this.bridgeUrl = bridgeUrl;
        this.debugMode = debugMode;
        this.htmlUrl = htmlUrl;
        this.scriptUrl = scriptUrl;
        this.posterUrl = posterUrl;
        this.timeouts = timeouts;
        this.version = version;
    }

    @NonNull
    public static VpaidConfigBuilder builder() {
        return new VpaidConfigBuilder();
    }
}
