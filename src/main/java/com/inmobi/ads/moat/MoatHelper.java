/*
 * Starts the analytics library once with options drawn from privacy and ad id settings, then
 * builds web, native display and reactive video trackers for ads. Each package-private create
 * method calls init first if the static initialized flag is still false, then works only through
 * the public wrappers below. Each wrapper logs a call string and checks whether DexBridge reports
 * com.moat.analytics enabled. If it is disabled, the wrapper returns early with null, with
 * nothing, or with a DexBridge-generated object. Otherwise it runs its single library call between
 * StartTimeStats startMeasure and stopMeasure.
 */
package com.inmobi.ads.moat;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import com.inmobi.commons.core.events.SdkExceptionReport;
import com.inmobi.commons.core.reporting.ErrorReporter;
import com.inmobi.commons.utils.uid.AdvertisingIdHelper;
import com.inmobi.privacy.PrivacySettings;
import com.moat.analytics.mobile.inm.MoatAnalytics;
import com.moat.analytics.mobile.inm.MoatFactory;
import com.moat.analytics.mobile.inm.MoatOptions;
import com.moat.analytics.mobile.inm.MoatPlugin;
import com.moat.analytics.mobile.inm.NativeDisplayTracker;
import com.moat.analytics.mobile.inm.ReactiveVideoTracker;
import com.moat.analytics.mobile.inm.ReactiveVideoTrackerPlugin;
import com.moat.analytics.mobile.inm.WebAdTracker;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

public class MoatHelper {
    /**
     * Set only at the end of a successful init. It stays false after a caught exception, so the
     * next create call runs init again with its own Application.
     */
    private static boolean initialized;
    private static final String TAG = "a";

    static {
        // The call string is logged on every class load, but initStatics runs, and is timed, only
        // while com.inmobi is reported enabled.
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/j/b/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/j/b/a;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/ads/j/b/a;-><clinit>()V");
        }
    }

    /**
     * Returns at once once initialized. Otherwise it turns logging off, sets location and ad id
     * options, and only then starts the library, because start receives the finished options.
     * PrivacySettings and AdvertisingIdHelper are each initialized just before their values are
     * read.
     */
    public static void init(Application app) {
        if (initialized) {
            return;
        }
        try {
            // Null while the analytics SDK is reported disabled. The setters and start below then
            // pass their own gates and return before touching it, and initialized still ends up
            // true.
            MoatOptions moatOptions = newMoatOptions();
            setLoggingEnabled(moatOptions, false);
            PrivacySettings.initialize();
            // Negated, so a disabled location config gives disableLocationServices true and an
            // enabled one gives false.
            setDisableLocationServices(moatOptions, !PrivacySettings.getLocationConfig().isEnabled());
            AdvertisingIdHelper.initialize();
            Boolean limitAdTracking = AdvertisingIdHelper.isLimitAdTrackingEnabled();
            // Ad id collection stays off unless limit ad tracking is known to be off
            if (limitAdTracking == null || limitAdTracking) {
                setDisableAdIdCollection(moatOptions, true);
            }
            // The instance is fetched here through its wrapper on each call rather than kept in a
            // field.
            moatAnalyticsStart(moatAnalyticsGetInstance(), moatOptions, app);
            initialized = true;
        } catch (Exception exception) {
            // Exceptions from the privacy, ad id and start steps stop here and are reported, so
            // they never reach a create method's caller; initialized is left false.
            ErrorReporter.getInstance().report(new SdkExceptionReport(exception));
        }
    }

    /**
     * Builds a factory on each call and hands it the WebView. The result is null while the
     * analytics SDK is reported disabled.
     */
    static WebAdTracker createWebAdTracker(Application app, WebView webView) {
        if (!initialized) {
            init(app);
        }
        return moatFactoryCreateWebAdTracker(moatFactoryCreate(), webView);
    }

    static NativeDisplayTracker createNativeDisplayTracker(Application app, String uid, View adView, Map<String, String> adIds) {
        if (!initialized) {
            init(app);
        }
        // uid goes to prepareNativeDisplayTracking as the partner code before the factory creates
        // the tracker for adView and adIds. When the SDK is disabled, the null instance is passed
        // in and the wrapper returns before using it.
        moatAnalyticsPrepareNativeDisplayTracking(moatAnalyticsGetInstance(), uid);
        return moatFactoryCreateNativeDisplayTracker(moatFactoryCreate(), adView, adIds);
    }

    /**
     * name becomes the plugin's partner code. createCustomTracker is declared to return Object,
     * which is why the result is cast.
     */
    static ReactiveVideoTracker createReactiveVideoTracker(Application app, String name) {
        if (!initialized) {
            init(app);
        }
        // When the SDK is disabled, both the factory and the plugin are null. The custom-tracker
        // wrapper then returns its DexBridge-generated object instead, and that object is what
        // gets cast.
        return (ReactiveVideoTracker) moatFactoryCreateCustomTracker(moatFactoryCreate(),
                newReactiveVideoTrackerPlugin(name));
    }

    /**
     * Callers pass the possible null result on to other wrappers, which check the same gate before
     * dereferencing it.
     */
    public static MoatAnalytics moatAnalyticsGetInstance() {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/MoatAnalytics;->getInstance()Lcom/moat/analytics/mobile/inm/MoatAnalytics;");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatAnalytics;->getInstance()Lcom/moat/analytics/mobile/inm/MoatAnalytics;");
        MoatAnalytics analytics = MoatAnalytics.getInstance();
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatAnalytics;->getInstance()Lcom/moat/analytics/mobile/inm/MoatAnalytics;");
        return analytics;
    }

    /**
     * analytics is dereferenced only after the gate, so a null argument is touched only while the
     * SDK is reported enabled.
     */
    public static void moatAnalyticsPrepareNativeDisplayTracking(MoatAnalytics analytics, String partnerCode) {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/MoatAnalytics;->prepareNativeDisplayTracking(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatAnalytics;->prepareNativeDisplayTracking(Ljava/lang/String;)V");
        analytics.prepareNativeDisplayTracking(partnerCode);
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatAnalytics;->prepareNativeDisplayTracking(Ljava/lang/String;)V");
    }

    /**
     * An exception thrown by start skips stopMeasure and propagates to init, where it is caught
     * and reported.
     */
    public static void moatAnalyticsStart(MoatAnalytics analytics, MoatOptions options, Application app) {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/MoatAnalytics;->start(Lcom/moat/analytics/mobile/inm/MoatOptions;Landroid/app/Application;)V");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatAnalytics;->start(Lcom/moat/analytics/mobile/inm/MoatOptions;Landroid/app/Application;)V");
        analytics.start(options, app);
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatAnalytics;->start(Lcom/moat/analytics/mobile/inm/MoatOptions;Landroid/app/Application;)V");
    }

    /**
     * Unlike the other factory wrappers, the disabled path returns an object made by
     * DexBridge.generateEmptyObject rather than null.
     */
    public static Object moatFactoryCreateCustomTracker(MoatFactory factory, MoatPlugin plugin) {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/MoatFactory;->createCustomTracker(Lcom/moat/analytics/mobile/inm/MoatPlugin;)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return (ReactiveVideoTracker) DexBridge.generateEmptyObject("Lcom/moat/analytics/mobile/inm/ReactiveVideoTracker;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatFactory;->createCustomTracker(Lcom/moat/analytics/mobile/inm/MoatPlugin;)Ljava/lang/Object;");
        Object tracker = factory.createCustomTracker(plugin);
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatFactory;->createCustomTracker(Lcom/moat/analytics/mobile/inm/MoatPlugin;)Ljava/lang/Object;");
        return tracker;
    }

    /**
     * The raw Map parameter accepts the Map<String, String> of ad ids passed from
     * createNativeDisplayTracker unchanged.
     */
    public static NativeDisplayTracker moatFactoryCreateNativeDisplayTracker(MoatFactory factory, View adView, Map adIds) {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/MoatFactory;->createNativeDisplayTracker(Landroid/view/View;Ljava/util/Map;)Lcom/moat/analytics/mobile/inm/NativeDisplayTracker;");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            // Null when disabled, which createNativeDisplayTracker passes straight back to its
            // caller.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatFactory;->createNativeDisplayTracker(Landroid/view/View;Ljava/util/Map;)Lcom/moat/analytics/mobile/inm/NativeDisplayTracker;");
        NativeDisplayTracker tracker = factory.createNativeDisplayTracker(adView, adIds);
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatFactory;->createNativeDisplayTracker(Landroid/view/View;Ljava/util/Map;)Lcom/moat/analytics/mobile/inm/NativeDisplayTracker;");
        return tracker;
    }

    /**
     * factory is dereferenced only after the gate, so the null factory produced while disabled
     * never reaches it.
     */
    public static WebAdTracker moatFactoryCreateWebAdTracker(MoatFactory factory, WebView webView) {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/MoatFactory;->createWebAdTracker(Landroid/webkit/WebView;)Lcom/moat/analytics/mobile/inm/WebAdTracker;");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatFactory;->createWebAdTracker(Landroid/webkit/WebView;)Lcom/moat/analytics/mobile/inm/WebAdTracker;");
        WebAdTracker tracker = factory.createWebAdTracker(webView);
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatFactory;->createWebAdTracker(Landroid/webkit/WebView;)Lcom/moat/analytics/mobile/inm/WebAdTracker;");
        return tracker;
    }

    /**
     * Nothing is cached: each create method calls this and uses the result for a single tracker.
     */
    public static MoatFactory moatFactoryCreate() {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/MoatFactory;->create()Lcom/moat/analytics/mobile/inm/MoatFactory;");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatFactory;->create()Lcom/moat/analytics/mobile/inm/MoatFactory;");
        MoatFactory factory = MoatFactory.create();
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatFactory;->create()Lcom/moat/analytics/mobile/inm/MoatFactory;");
        return factory;
    }

    /**
     * Built with the no-argument constructor. init fills its fields afterwards through the three
     * setter wrappers.
     */
    public static MoatOptions newMoatOptions() {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/MoatOptions;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics", "Lcom/moat/analytics/mobile/inm/MoatOptions;-><init>()V");
        MoatOptions options = new MoatOptions();
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatOptions;-><init>()V");
        return options;
    }

    /**
     * partnerCode is handed to the plugin constructor as is, with no null or empty check here.
     */
    public static ReactiveVideoTrackerPlugin newReactiveVideoTrackerPlugin(String partnerCode) {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/ReactiveVideoTrackerPlugin;-><init>(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/ReactiveVideoTrackerPlugin;-><init>(Ljava/lang/String;)V");
        ReactiveVideoTrackerPlugin plugin = new ReactiveVideoTrackerPlugin(partnerCode);
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/ReactiveVideoTrackerPlugin;-><init>(Ljava/lang/String;)V");
        return plugin;
    }

    /**
     * Empty body; the static block calls it, inside a timed measure, only when com.inmobi is
     * reported enabled.
     */
    static void initStatics() {}

    /**
     * Assigns the public disableAdIdCollection field directly. init calls this only when limit ad
     * tracking is on or unknown, so the field otherwise keeps its constructor value.
     */
    public static void setDisableAdIdCollection(MoatOptions options, boolean value) {
        Logger.d("MoatAnalytics|SafeDK: Field> Lcom/moat/analytics/mobile/inm/MoatOptions;->disableAdIdCollection:Z");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatOptions;->disableAdIdCollection:Z");
        options.disableAdIdCollection = value;
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatOptions;->disableAdIdCollection:Z");
    }

    /**
     * init passes the negation of the location config's enabled flag as value.
     */
    public static void setDisableLocationServices(MoatOptions options, boolean value) {
        Logger.d("MoatAnalytics|SafeDK: Field> Lcom/moat/analytics/mobile/inm/MoatOptions;->disableLocationServices:Z");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatOptions;->disableLocationServices:Z");
        options.disableLocationServices = value;
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatOptions;->disableLocationServices:Z");
    }

    /**
     * init always passes false here, before any other option is set.
     */
    public static void setLoggingEnabled(MoatOptions options, boolean value) {
        Logger.d("MoatAnalytics|SafeDK: Field> Lcom/moat/analytics/mobile/inm/MoatOptions;->loggingEnabled:Z");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics", "Lcom/moat/analytics/mobile/inm/MoatOptions;->loggingEnabled:Z");
        options.loggingEnabled = value;
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatOptions;->loggingEnabled:Z");
    }
}
