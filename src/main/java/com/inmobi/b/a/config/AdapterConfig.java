/*
 * Gathers adapter-level settings into one object: network, request, connection-limit and VPAID
 * sub-configs, an ad unit config, a placement list, an event URL template, and the raw
 * configuration JSON that parseConfig parses on demand. The static initializer builds one default
 * for each sub-config from that sub-config's own builder, plus an empty JSONObject and the log
 * tag. AdapterConfigBuilder copies these into its fields, but adUnitConfig starts as null. Callers
 * get a builder from builder(), overwrite any public fields, and call build(), which hands every
 * field to the package-private constructor.
 */
package com.inmobi.b.a.config;

import androidx.annotation.NonNull;

import com.evriria.sdk.utils.EvriRiaLog;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class    AdapterConfig implements Serializable {

    private static JSONObject EMPTY_JSON = null;
    private static AdNetworkConfig DEFAULT_ADAPTER = null;
    private static RequestConfig DEFAULT_REQUEST = null;
    private static NetworkConfig DEFAULT_SETTINGS = null;
    private static ConnectionLimits DEFAULT_LIMITS = null;
    private static VpaidConfig DEFAULT_VPAID = null;
    private static String TAG = null;

    /**
     * Reachable only through parseConfig, which parses it on each call.
     */
    private String json;
    public AdNetworkConfig adapter;
    public String baseEventUrl;
    public AdUnitConfig adUnitConfig;
    public RequestConfig requestConfig;
    public NetworkConfig networkConfig;
    public List<AdPlacement> placements;
    public ConnectionLimits limits;
    private VpaidConfig vpaidConfig;

    // Defaults are only set up while the SDK is enabled.
    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/b/a/d/a/g;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/b/a/d/a/g;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/b/a/d/a/g;-><clinit>()V");
        }
    }

    static void initStatics() {
        EMPTY_JSON = new JSONObject();
        DEFAULT_ADAPTER = new AdNetworkConfig.AdNetworkConfigBuilder().build();
        // RequestConfigBuilder's defaults give timeout 500 with allowCache and allowRetry true.
        DEFAULT_REQUEST = RequestConfig.builder().build();
        DEFAULT_SETTINGS = new NetworkConfig.NetworkConfigBuilder().build();
        DEFAULT_LIMITS = new ConnectionLimits.ConnectionLimitsBuilder().build();
        // Calling VpaidConfig.builder() initializes VpaidConfig first, so its DEFAULT_TIMEOUTS is
        // already set, or left null, before this builder copies it.
        DEFAULT_VPAID = VpaidConfig.builder().build();
        TAG = AdapterConfig.class.getSimpleName();
    }

    public static final class AdapterConfigBuilder {
        public String json = AdapterConfig.EMPTY_JSON.toString();
        public AdNetworkConfig adapter = AdapterConfig.DEFAULT_ADAPTER;
        /**
         * A template with ${...} placeholders such as plc, rid and ev; nothing in this class fills
         * them in.
         */
        public String baseEventUrl = "https://tracking.example/as/ev/?&plc=${plc}&rid=${rid}&adid=${adid}&ev=${ev}&sdkv=${sdkv}&eu=${eu}&gdpr_consent=${gdpr_consent}";
        /**
         * This is one shared instance, and RequestConfig.timeout is a public mutable field, so
         * writing timeout on a config built from defaults changes it for every config that uses
         * this default.
         */
        public RequestConfig requestConfig = AdapterConfig.DEFAULT_REQUEST;
        public AdUnitConfig adUnitConfig = null;
        public NetworkConfig networkConfig = AdapterConfig.DEFAULT_SETTINGS;
        /**
         * A new list for each builder, so separate builders do not share placements.
         */
        public List<AdPlacement> placements = new ArrayList<>();
        public ConnectionLimits limits = AdapterConfig.DEFAULT_LIMITS;
        public VpaidConfig vpaidConfig = AdapterConfig.DEFAULT_VPAID;

        /**
         * Package-private, so builder() is the way in from outside this package.
         */
        AdapterConfigBuilder() {
        }

        @NonNull
        public final AdapterConfig build() {
            // Passes references as they are, so two builds from one builder share the same
            // placements list and sub-config objects.
            return new AdapterConfig(this.json, this.adapter, this.baseEventUrl, this.requestConfig, this.adUnitConfig, this.networkConfig, this.placements, this.limits, this.vpaidConfig);
        }
    }

    AdapterConfig(String json, AdNetworkConfig adapter, String baseEventUrl, RequestConfig requestConfig, AdUnitConfig adUnitConfig, NetworkConfig networkConfig, List<AdPlacement> placements, ConnectionLimits limits, VpaidConfig vpaidConfig) {
        this.json = json;
        this.adapter = adapter;
        this.baseEventUrl = baseEventUrl;
        this.requestConfig = requestConfig;
        this.adUnitConfig = adUnitConfig;
        this.networkConfig = networkConfig;
        this.placements = placements;
        this.limits = limits;
        this.vpaidConfig = vpaidConfig;
    }

    public static AdapterConfigBuilder builder() {
        return new AdapterConfigBuilder();
    }

    @NonNull
    public final JSONObject parseConfig() {
        // Works like AdUnitConfig.parseExtension: valid json gives a fresh object, and invalid
        // json is logged and the shared EMPTY_JSON is returned.
        JSONObject parsedConfig = EMPTY_JSON;
        try {
            parsedConfig = new JSONObject(this.json);
        } catch (JSONException e) {
            logDebug(TAG, "There was a issue when parsing the AdapterConfigurations.");
        }
        return parsedConfig;
    }

    // Logs through EvriRiaLog only while the EvriRia SDK is enabled.
    public static void logDebug(String tag, String message) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // The measurement covers only the EvriRiaLog.d call.
        instance.startMeasure("com.evriria.sdk", "Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
        EvriRiaLog.d(tag, message);
        instance.stopMeasure("Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
    }
}
