/*
 * Converts the SDK configuration JSON into an AdapterConfig by filling a builder for each section,
 * and builds the result only after every required section has been read. Sections are fetched with
 * the throwing org.json getters, so a missing or mistyped required key raises JSONException.
 * parseSdkConfiguration catches that exception, logs it and returns null. parseInMobiConfig and
 * parseEvriRiaPlacement handle the nested parts, and each entry of the placement arrays is parsed
 * inside its own try block, so one bad entry is skipped while the rest are kept. Timeouts and
 * limits are clamped to minimum values before they are stored.
 */
package com.inmobi.config.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evriria.sdk.utils.EvriRiaLog;
import com.inmobi.b.a.config.AdNetworkConfig;
import com.inmobi.b.a.config.AdPlacement;
import com.inmobi.b.a.config.AdUnit;
import com.inmobi.b.a.config.AdUnitConfig;
import com.inmobi.b.a.config.AdapterConfig;
import com.inmobi.b.a.config.ConnectionLimits;
import com.inmobi.b.a.config.NetworkConfig;
import com.inmobi.b.a.config.RequestConfig;
import com.inmobi.b.a.config.VpaidConfig;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfigParser {
    /**
     * Tag passed to each logDebug call in this class.
     */
    private static final String logTag = "a";

    static {
        // The execution marker is always logged. initStatics runs, timed, only while "com.inmobi"
        // is enabled.
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/b/b/a/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.inmobi", "Lcom/inmobi/b/b/a/a;-><clinit>()V");
            initStatics();
            stats.stopMeasure("Lcom/inmobi/b/b/a/a;-><clinit>()V");
        }
    }

    /**
     * Parses the given sdkConfig into a value that can be used.
     *
     * @return parsed AdapterConfig, or null if sdkConfig is null or cannot be parsed.
     */
    @Nullable
    public static AdapterConfig parseSdkConfiguration(JSONObject sdkConfig) {
        // A null input returns null at once, the same result as a parse failure, so callers cannot
        // tell the two apart.
        if (sdkConfig == null) {
            return null;
        }
        AdapterConfig.AdapterConfigBuilder adapterConfigBuilder;
        try {
            // All nine top-level sections are fetched before any builder is filled. The getters
            // throw on a missing key or a wrong type, for example "timeouts" given as a string,
            // and that input ends in the catch below with a null result.
            JSONObject baseNetworkConfig = sdkConfig.getJSONObject("adapterConfigurationLists");
            // The "InMobi" entry is removed from the nested object held by sdkConfig itself, so
            // the caller's JSON also loses it. The remaining adapter entries are kept as a JSON
            // string in the next step.
            baseNetworkConfig.remove("InMobi");
            JSONObject adNetworkConfig = sdkConfig.getJSONObject("ad");
            String baseEventUrl = sdkConfig.getString("baseEventUrl");
            JSONObject centralLogging = sdkConfig.getJSONObject("centralLogging");
            JSONObject inMobiConfigurations = sdkConfig.getJSONObject("inMobi");
            JSONObject limitConfig = sdkConfig.getJSONObject("limits");
            JSONArray evririaPlacements = sdkConfig.getJSONArray("placements");
            JSONObject timeoutConfig = sdkConfig.getJSONObject("timeouts");
            JSONObject vpaidConfig = sdkConfig.getJSONObject("vpaid");
            adapterConfigBuilder = AdapterConfig.builder();
            //add ad network configs
            adapterConfigBuilder.json = baseNetworkConfig.toString();
            adapterConfigBuilder.baseEventUrl = baseEventUrl;
            if (adNetworkConfig == null) {
                throw new JSONException("Unable to parse adConfiguration");
            }
            // Both ad fields are required. For example,
            // {"adCacheExpiration":300,"refreshEnabled":true} gives an AdNetworkConfig with 300
            // and true.
            int adCacheExpiration = adNetworkConfig.getInt("adCacheExpiration");
            boolean refreshEnabled = adNetworkConfig.getBoolean("refreshEnabled");
            AdNetworkConfig.AdNetworkConfigBuilder adNetworkConfigBuilder = AdNetworkConfig.builder();
            adNetworkConfigBuilder.adCacheExpiration = adCacheExpiration;
            adNetworkConfigBuilder.refreshEnabled = refreshEnabled;
            adapterConfigBuilder.adapter = adNetworkConfigBuilder.build();
            adapterConfigBuilder.baseEventUrl = baseEventUrl;
            if (centralLogging == null) {
                throw new JSONException("Unable to parse centralLogging field.");
            }
            // The centralLogging keys are stored under other names: enabled becomes allowCache,
            // lineCount becomes timeout and sendStackTrace becomes allowRetry.
            boolean cacheEnabled = centralLogging.getBoolean("enabled");
            int timeout = centralLogging.getInt("lineCount");
            boolean retry = centralLogging.getBoolean("sendStackTrace");
            RequestConfig.RequestConfigBuilder requestConfigBuilder = RequestConfig.builder();
            requestConfigBuilder.allowCache = cacheEnabled;
            requestConfigBuilder.timeout = timeout;
            requestConfigBuilder.allowRetry = retry;
            adapterConfigBuilder.requestConfig = requestConfigBuilder.build();
            //add inMobi configs
            adapterConfigBuilder.adUnitConfig = parseInMobiConfig(inMobiConfigurations);
            //add limit configs
            if (limitConfig == null) {
                throw new JSONException("Unable to parse null limit field.");
            }
            int cellular = limitConfig.getInt("cellular");
            int wifi = limitConfig.getInt("wifi");
            NetworkConfig.NetworkConfigBuilder networkConfigBuilder = NetworkConfig.builder();
            // Negative limits are raised to 0. For example, cellular -5 is stored as 0 while wifi
            // 3 stays 3.
            networkConfigBuilder.cellular = cellular < 0 ? 0 : cellular;
            networkConfigBuilder.wifi = wifi < 0 ? 0 : wifi;
            adapterConfigBuilder.networkConfig = networkConfigBuilder.build();
            //add placement configs
            if (evririaPlacements != null) {
                for (int i = 0; i < evririaPlacements.length(); ++i) {
                    // Each entry has its own try. With three entries where the second lacks "id",
                    // the config keeps the first and third, and only a log line records the loss.
                    try {
                        AdPlacement adPlacement = parseEvriRiaPlacement(evririaPlacements.getJSONObject(i));
                        adapterConfigBuilder.placements.add(adPlacement);
                    } catch (JSONException e) {
                        logDebug(logTag, "Unable to add placements from pre-int");
                    }
                }
            }
            //add timeout configs
            if (timeoutConfig == null) {
                throw new JSONException("Unable to parse nul timeouts field.");
            }
            // The nested "unified" object and all nine timeout values are required. One missing
            // key fails the whole parse rather than falling back to a floor.
            JSONObject unifiedTimeouts = timeoutConfig.getJSONObject("unified");
            int bitMapTimeout = timeoutConfig.getInt("bitmap");
            int loadTimeout = timeoutConfig.getInt("load");
            int showTimeout = timeoutConfig.getInt("show");
            int step1aTimeout = unifiedTimeouts.getInt("step1a");
            int step1bTimeout = unifiedTimeouts.getInt("step1b");
            int step2uTimeout = unifiedTimeouts.getInt("step2u");
            int step3rTimeout = unifiedTimeouts.getInt("step3r");
            int step4sTimeout = unifiedTimeouts.getInt("step4s");
            int requestTimeout = timeoutConfig.getInt("request");
            ConnectionLimits.ConnectionLimitsBuilder connectionLimitsBuilder = ConnectionLimits.builder();
            // Each timeout below 1000 is raised to 1000. For example, a bitmap value of 250
            // becomes 1000, while 3000 is kept as is.
            connectionLimitsBuilder.bitmap = bitMapTimeout < 1000 ? 1000 : bitMapTimeout;
            connectionLimitsBuilder.load = loadTimeout < 1000 ? 1000 : loadTimeout;
            connectionLimitsBuilder.show = showTimeout < 1000 ? 1000 : showTimeout;
            connectionLimitsBuilder.step1a = step1aTimeout < 1000 ? 1000 : step1aTimeout;
            connectionLimitsBuilder.step1b = step1bTimeout < 1000 ? 1000 : step1bTimeout;
            connectionLimitsBuilder.step2u = step2uTimeout < 1000 ? 1000 : step2uTimeout;
            connectionLimitsBuilder.step3r = step3rTimeout < 1000 ? 1000 : step3rTimeout;
            connectionLimitsBuilder.step4s = step4sTimeout < 1000 ? 1000 : step4sTimeout;
            connectionLimitsBuilder.request = requestTimeout < 1000 ? 1000 : requestTimeout;
            adapterConfigBuilder.limits = connectionLimitsBuilder.build();
            if (vpaidConfig == null) {
                throw new JSONException("Unable to parse null VPAID field.");
            }
            // The VPAID timeout object and all six url, debug and version fields must be present
            // before any VPAID value is stored.
            JSONObject vpaidConfigTimeout = vpaidConfig.getJSONObject("timeout");
            String bridgeJsUrl = vpaidConfig.getString("bridgeJSUrl");
            boolean debug = vpaidConfig.getBoolean("debug");
            String htmlUrl = vpaidConfig.getString("htmlUrl");
            String jsUrl = vpaidConfig.getString("jsUrl");
            String posterUrl = vpaidConfig.getString("posterUrl");
            String version = vpaidConfig.getString("version");
            VpaidConfig.VpaidConfigBuilder vpaidConfigBuilder = VpaidConfig.builder();
            vpaidConfigBuilder.bridgeUrl = bridgeJsUrl;
            vpaidConfigBuilder.debugMode = debug;
            vpaidConfigBuilder.htmlUrl = htmlUrl;
            vpaidConfigBuilder.scriptUrl = jsUrl;
            vpaidConfigBuilder.posterUrl = posterUrl;
            vpaidConfigBuilder.version = version;
            if (vpaidConfigTimeout == null) {
                throw new JSONException("Unable to parse null timeout for vpaid.");
            }
            int adLinearChange = vpaidConfigTimeout.getInt("adLinearChange");
            int endcard = vpaidConfigTimeout.getInt("endcard");
            int heartbeat = vpaidConfigTimeout.getInt("heartbeat");
            int initAd = vpaidConfigTimeout.getInt("initAd");
            int ready = vpaidConfigTimeout.getInt("ready");
            int startAd = vpaidConfigTimeout.getInt("startAd");
            int stopAd = vpaidConfigTimeout.getInt("stopAd");
            VpaidConfig.TimeoutSettings.TimeoutSettingsBuilder timeoutSettingsBuilder = VpaidConfig.TimeoutSettings.builder();
            // The VPAID keys map to settings with other names: adLinearChange to connectTimeout,
            // endcard to readTimeout, heartbeat to retryDelay, initAd to loadTimeout, ready to
            // renderTimeout, startAd to playTimeout and stopAd to pollTimeout.
            timeoutSettingsBuilder.connectTimeout = adLinearChange < 1000 ? 1000 : adLinearChange;
            timeoutSettingsBuilder.readTimeout = endcard < 1000 ? 1000 : endcard;
            // heartbeat has a lower floor than the others. A value of 50 becomes 100 and 150 stays
            // 150, where the other settings would raise 150 to 1000.
            timeoutSettingsBuilder.retryDelay = heartbeat < 100 ? 100 : heartbeat;
            timeoutSettingsBuilder.loadTimeout = initAd < 1000 ? 1000 : initAd;
            timeoutSettingsBuilder.renderTimeout = ready < 1000 ? 1000 : ready;
            timeoutSettingsBuilder.playTimeout = startAd < 1000 ? 1000 : startAd;
            timeoutSettingsBuilder.pollTimeout = stopAd < 1000 ? 1000 : stopAd;
            vpaidConfigBuilder.timeouts = timeoutSettingsBuilder.build();
            adapterConfigBuilder.vpaidConfig = vpaidConfigBuilder.build();
        } catch (JSONException e) {
            // Nothing built so far is returned. Any JSONException, whether from this method or
            // from parseInMobiConfig, yields null.
            logDebug(logTag, "Something went wrong while parsing pre-init. Using default.");
            return null;
        }
        // Reached only when every required section parsed. Placements that failed on their own are
        // simply absent.
        return adapterConfigBuilder.build();

    }

    /**
     * Builds the InMobi ad unit config from the "inMobi" section. ext, inMobiAccountId, placements
     * and regs are required, and a missing one throws to the caller; each placement's two ids are
     * optional.
     */
    @NonNull
    private static AdUnitConfig parseInMobiConfig(@Nullable JSONObject inMobiNetworks) throws JSONException {
        if (inMobiNetworks == null) {
            throw new JSONException("Unable to parse null InMobiConfigurations field.");
        }
        // ext is kept only as its JSON string, and the account id becomes the key passed to
        // AdUnitConfig.builder.
        JSONObject ext = inMobiNetworks.getJSONObject("ext");
        String momId = inMobiNetworks.getString("inMobiAccountId");
        AdUnitConfig.AdUnitConfigBuilder adUnitConfigBuilder = AdUnitConfig.builder(momId);
        adUnitConfigBuilder.extensionJson = ext.toString();
        //add subUnit config
        JSONArray inMobiPlacements = inMobiNetworks.getJSONArray("placements");
        if (inMobiPlacements != null) {
            // An entry that is not a JSON object makes getJSONObject throw and is skipped by the
            // catch below. An object with neither id still adds an AdUnit with both ids null.
            for (int i = 0; i < inMobiPlacements.length(); ++i) {
                try {
                    JSONObject inMobiPlacement = inMobiPlacements.getJSONObject(i);
                    if (inMobiPlacement != null) {
                        String evriRiaPlacement = null;
                        Long inMobiPlacementId = null;
                        try {
                            // evriRiaPlacementId is read as a long and stored as a decimal string.
                            // If it is missing or non-numeric it stays null, and the unit is still
                            // added.
                            evriRiaPlacement = Long.toString(inMobiPlacement.getLong("evriRiaPlacementId"));
                        } catch (JSONException ignore) {
                        }
                        try {
                            // The id is read as a long and boxed. A missing or non-numeric value
                            // leaves it null instead of failing the entry.
                            inMobiPlacementId = inMobiPlacement.getLong("inMobiPlacementId");
                        } catch (JSONException ignore) {
                        }
                        AdUnit.AdUnitBuilder adUnitBuilder = AdUnit.builder();
                        adUnitBuilder.evriRiaPlacementId = evriRiaPlacement;
                        adUnitBuilder.inMobiPlacementId = inMobiPlacementId;
                        // The AdUnit is constructed directly from the builder's two fields. For
                        // example, {"evriRiaPlacementId":7,"inMobiPlacementId":99} gives the ids
                        // "7" and 99.
                        AdUnit adUnit = new AdUnit(adUnitBuilder.evriRiaPlacementId, adUnitBuilder.inMobiPlacementId);
                        adUnitConfigBuilder.subUnits.add(adUnit);
                    }
                } catch (JSONException e) {
                    logDebug(logTag, "Unabled to parse InMobiPlacement. Skipping to next placement.");
                }
            }
        }
        // regs is read after the placements loop, so a missing regs object still fails the whole
        // parse even when every placement was valid.
        JSONObject regs = inMobiNetworks.getJSONObject("regs");
        // The regs keys map to options with other names: bssid becomes showClose, cell becomes
        // skipEnabled and location becomes replay.
        boolean showCloseButton = regs.getBoolean("bssid");
        boolean location = regs.getBoolean("location");
        boolean skipButton = regs.getBoolean("cell");
        AdUnitConfig.AdUnitOptions.AdUnitOptionsBuilder adUnitOptionsBuilder = AdUnitConfig.AdUnitOptions.builder();
        adUnitOptionsBuilder.showClose = showCloseButton;
        adUnitOptionsBuilder.skipEnabled = skipButton;
        adUnitOptionsBuilder.replay = location;
        adUnitConfigBuilder.options = adUnitOptionsBuilder.build();
        return new AdUnitConfig(adUnitConfigBuilder.options, adUnitConfigBuilder.extensionJson,
                adUnitConfigBuilder.adUnitKey, adUnitConfigBuilder.subUnits);
    }

    /**
     * Builds one placement from an entry of the top-level "placements" array. id, prefetchEnabled
     * and asplcids are required, and the numeric id is stored as decimal text. For example,
     * {"id":7,"prefetchEnabled":true,"asplcids":[11,12]} gives an AdPlacement with "7", true and
     * [11, 12].
     */
    @NonNull
    private static AdPlacement parseEvriRiaPlacement(@NonNull JSONObject placementConfig) throws JSONException {
        long id = placementConfig.getLong("id");
        boolean prefetchEnabled = placementConfig.getBoolean("prefetchEnabled");
        JSONArray asPlacementIds = placementConfig.getJSONArray("asplcids");
        AdPlacement.AdPlacementBuilder adPlacementBuilder = AdPlacement.builder(String.valueOf(id), prefetchEnabled);
        // A non-numeric entry in asplcids makes getLong throw. That discards this whole placement
        // in the caller's loop, not just the one id.
        for (int i = 0; i < asPlacementIds.length(); i++) {
            Long evriRiaPlacementId = asPlacementIds.getLong(i);
            if (evriRiaPlacementId != null) {
                adPlacementBuilder.asPlacementIds.add(evriRiaPlacementId);
            }
        }
        return new AdPlacement(adPlacementBuilder.id, adPlacementBuilder.prefetchEnabled, adPlacementBuilder.asPlacementIds);
    }

    // Logs through EvriRiaLog only while the EvriRia SDK is enabled, timing the call.
    public static void logDebug(String tag, String message) {
        // The call marker is always logged. EvriRiaLog is reached only while "com.evriria.sdk" is
        // enabled.
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return;
        }
        // startMeasure and stopMeasure bracket only the EvriRiaLog call, under the
        // "com.evriria.sdk" key.
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
        EvriRiaLog.d(tag, message);
        stats.stopMeasure("Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
    }

    // Measured class initialisation step; nothing is needed beyond the tag.
    static void initStatics() {}
}
